/*
 * A checked exception with four constructors that pass an optional message and cause straight to
 * the matching Exception constructor, adding no state.
 */
package com.evdeto.farming.exception;

public class HttpBadRequestException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpBadRequestException(){}

	public HttpBadRequestException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpBadRequestException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpBadRequestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
