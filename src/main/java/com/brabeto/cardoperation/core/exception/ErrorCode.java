/*
 * Failure categories carried by OOSException, OOSRuntimeException and their subclasses.
 */
package com.brabeto.cardoperation.core.exception;

public enum ErrorCode {
	CARD_READER_EXECUTE_ERROR,
	INVALID_OCAP_FORMAT,
	OCAP_IO_ERROR,
	WRITE_CARD_NETWORK_ERROR;
}
