/*
 * Serializable holder that pairs one image content id with its URL; both fields are public and are
 * read and written directly.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ImageConentInfo implements Serializable{
    private static final long serialVersionUID = -438019582217462688L;

    public int image_content_id;
    public String image_content_url;
}
