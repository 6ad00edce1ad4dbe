/*
 * Checked base exception that pairs the standard message and cause with an ErrorCode. The code is
 * a public mutable field that handlers read directly, and it holds whatever the caller passed,
 * including null.
 */
package com.brabeto.cardoperation.core.exception;

public class OOSException extends Exception {
	public ErrorCode errorCode;
	
	public OOSException(ErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}
	
	public OOSException(String message, Throwable cause, ErrorCode errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}
	
	public OOSException(String message, ErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public OOSException(Throwable cause, ErrorCode errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}
	
}
