/*
 * A checked exception with four constructors, each passing the supplied message and cause, if any,
 * to the corresponding Exception constructor.
 */
package com.evdeto.farming.exception;

public class HttpNotFoundException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpNotFoundException(){}

	public HttpNotFoundException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpNotFoundException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
