/*
 * A checked exception with no extra fields; its four constructors pass the optional message and
 * cause directly on to the matching Exception constructors.
 */
package com.evdeto.farming.exception;

public class HttpServiceUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public HttpServiceUnavailableException(){}

	public HttpServiceUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpServiceUnavailableException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpServiceUnavailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
