/*
 * Unchecked exception whose error code is fixed at INVALID_OCAP_FORMAT in every constructor, so
 * callers pass only a message and cause. Both of its subclasses inherit that code.
 */
package com.brabeto.cardoperation.core.exception;

public class OCAPParseException extends OOSRuntimeException {
	public OCAPParseException() {
		super(ErrorCode.INVALID_OCAP_FORMAT);
	}

	public OCAPParseException(String message, Throwable cause) {
		super(message, cause, ErrorCode.INVALID_OCAP_FORMAT);
	}

	public OCAPParseException(String message) {
		super(message, ErrorCode.INVALID_OCAP_FORMAT);
	}

	public OCAPParseException(Throwable cause) {
		super(cause, ErrorCode.INVALID_OCAP_FORMAT);
	}
}
