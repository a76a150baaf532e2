/*
 * A checked exception holding no extra fields; its four constructors forward an optional detail
 * message and cause unchanged to Exception's matching constructors.
 */
package com.evdeto.farming.exception;

public class HttpClientProtocolException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpClientProtocolException(){}

	public HttpClientProtocolException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpClientProtocolException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpClientProtocolException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
