/*
 * A checked exception type with no state of its own; each of its four constructors hands message
 * and cause to Exception unchanged.
 */
package com.evdeto.farming.exception;

public class HttpConnectionException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpConnectionException(){}

	public HttpConnectionException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpConnectionException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpConnectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
