/*
 * Sibling of OCAPDataParseException with the same constructors. Catch blocks can tell the two
 * apart even though both carry INVALID_OCAP_FORMAT.
 */
package com.brabeto.cardoperation.core.exception;

public class OCAPInstructionParseException extends OCAPParseException {
	public OCAPInstructionParseException() {
	}

	public OCAPInstructionParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public OCAPInstructionParseException(String message) {
		super(message);
	}

	public OCAPInstructionParseException(Throwable cause) {
		super(cause);
	}
}
