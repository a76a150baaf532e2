/*
 * A checked exception holding nothing beyond Exception; each of the four constructors forwards the
 * given message and cause to the superclass.
 */
package com.evdeto.farming.exception;

public class HttpUnauthorizedException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpUnauthorizedException(){}

	public HttpUnauthorizedException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpUnauthorizedException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpUnauthorizedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
