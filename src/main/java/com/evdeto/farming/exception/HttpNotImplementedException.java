/*
 * A checked exception with no added state; its four constructors hand the optional message and
 * cause straight to Exception's matching constructors.
 */
package com.evdeto.farming.exception;

public class HttpNotImplementedException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpNotImplementedException(){}

	public HttpNotImplementedException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpNotImplementedException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpNotImplementedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
