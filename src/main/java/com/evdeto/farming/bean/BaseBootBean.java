/*
 * Generic envelope pairing a code and a message with a typed payload; getData returns data
 * unchanged, null included.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class BaseBootBean<T> implements Serializable {

    private static final long serialVersionUID = -5498962967736841790L;
    public String code;
    public String message;
    public T data;

    public T getData() {
        return data;
    }
}
