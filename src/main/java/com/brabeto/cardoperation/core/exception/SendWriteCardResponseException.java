/*
 * OCAPConnectionException that takes only a cause and always carries WRITE_CARD_NETWORK_ERROR.
 */
package com.brabeto.cardoperation.core.exception;

public class SendWriteCardResponseException extends OCAPConnectionException {
	public SendWriteCardResponseException(Throwable cause) {
		super(cause, ErrorCode.WRITE_CARD_NETWORK_ERROR);
	}
}
