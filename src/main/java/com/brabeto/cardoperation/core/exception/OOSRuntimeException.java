/*
 * Unchecked counterpart of OOSException that stores an ErrorCode next to the message and cause.
 * Device.execute declares it, and OCAPParseException extends it with a fixed code.
 */
package com.brabeto.cardoperation.core.exception;

public class OOSRuntimeException extends RuntimeException {

	private ErrorCode errorCode;
	
	public OOSRuntimeException(ErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public OOSRuntimeException(String message, Throwable cause, ErrorCode errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public OOSRuntimeException(String message, ErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public OOSRuntimeException(Throwable cause, ErrorCode errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}
}
