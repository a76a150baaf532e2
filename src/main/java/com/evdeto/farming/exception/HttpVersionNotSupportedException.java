/*
 * A checked exception with four constructors that forward an optional detail message and cause to
 * Exception unchanged, adding no fields or behaviour.
 */
package com.evdeto.farming.exception;

public class HttpVersionNotSupportedException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpVersionNotSupportedException(){}

	public HttpVersionNotSupportedException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpVersionNotSupportedException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpVersionNotSupportedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
