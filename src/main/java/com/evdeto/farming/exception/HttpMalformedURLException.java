/*
 * A checked exception with no fields of its own, whose four constructors pass any given message
 * and cause directly on to Exception.
 */
package com.evdeto.farming.exception;

public class HttpMalformedURLException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpMalformedURLException(){}

	public HttpMalformedURLException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpMalformedURLException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpMalformedURLException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
