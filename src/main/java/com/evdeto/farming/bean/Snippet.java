/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.evdeto.farming.bean;

public class Snippet {
}
