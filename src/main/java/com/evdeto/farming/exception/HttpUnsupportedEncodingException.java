/*
 * A checked exception type with no state of its own, whose four constructors hand any message and
 * cause straight to Exception's matching constructors.
 */
package com.evdeto.farming.exception;

public class HttpUnsupportedEncodingException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpUnsupportedEncodingException(){}

	public HttpUnsupportedEncodingException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpUnsupportedEncodingException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpUnsupportedEncodingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
