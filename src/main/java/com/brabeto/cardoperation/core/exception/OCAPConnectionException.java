/*
 * Checked OOSException that wraps a cause, with OCAP_IO_ERROR as the code unless another one is
 * passed in.
 */
package com.brabeto.cardoperation.core.exception;

public class OCAPConnectionException extends OOSException {

	public OCAPConnectionException(Throwable cause) {
		super(cause, ErrorCode.OCAP_IO_ERROR);
	}
	
	public OCAPConnectionException(Throwable cause, ErrorCode errorCode) {
		super(cause, errorCode);
	}
}
