/*
 * Holds a name, an int image path and a checked flag.
 */
package com.evdeto.farming.bean;

public class Greenhouse {
    public String greenhouse_name;
    public int image_path;
    public boolean is_check;
}
