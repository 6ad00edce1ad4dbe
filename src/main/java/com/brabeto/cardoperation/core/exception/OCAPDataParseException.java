/*
 * Unchecked subtype of OCAPParseException that adds nothing, so every constructor produces the
 * INVALID_OCAP_FORMAT code. Catching OCAPParseException also catches this exception.
 */
package com.brabeto.cardoperation.core.exception;

public class OCAPDataParseException extends OCAPParseException {
	public OCAPDataParseException() {
	}

	public OCAPDataParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public OCAPDataParseException(String message) {
		super(message);
	}

	public OCAPDataParseException(Throwable cause) {
		super(cause);
	}
}
