/*
 * A checked exception type; its four constructors forward an optional detail message and cause to
 * Exception, and it holds no other state.
 */
package com.evdeto.farming.exception;

public class HttpNoRemoteException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public HttpNoRemoteException(){}

	public HttpNoRemoteException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpNoRemoteException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpNoRemoteException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
