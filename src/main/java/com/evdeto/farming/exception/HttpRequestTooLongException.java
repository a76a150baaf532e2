/*
 * A checked exception whose four constructors forward an optional detail message and cause to
 * Exception unchanged; it keeps no state of its own.
 */
package com.evdeto.farming.exception;

public class HttpRequestTooLongException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpRequestTooLongException(){}

	public HttpRequestTooLongException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpRequestTooLongException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpRequestTooLongException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
