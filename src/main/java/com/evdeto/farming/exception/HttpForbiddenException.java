/*
 * A checked exception carrying only what Exception carries; its four constructors forward the
 * optional message and cause to the superclass.
 */
package com.evdeto.farming.exception;

public class HttpForbiddenException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpForbiddenException(){}

	public HttpForbiddenException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpForbiddenException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpForbiddenException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
