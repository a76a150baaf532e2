/*
 * A checked exception adding nothing beyond Exception; the four constructors cover no arguments, a
 * message, a cause, or both, each forwarded to super.
 */
package com.evdeto.farming.exception;

public class HttpInternalServerErrorException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpInternalServerErrorException(){}

	public HttpInternalServerErrorException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpInternalServerErrorException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpInternalServerErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
