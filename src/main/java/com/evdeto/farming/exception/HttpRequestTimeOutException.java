/*
 * A checked exception adding no fields; the four constructors take nothing, a message, a cause, or
 * both, and forward them to Exception.
 */
package com.evdeto.farming.exception;

public class HttpRequestTimeOutException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpRequestTimeOutException(){}

	public HttpRequestTimeOutException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpRequestTimeOutException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpRequestTimeOutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
