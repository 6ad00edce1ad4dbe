/*
 * Contract for a card reader channel: lifecycle calls, a readiness check, and command/response
 * exchange with an optional timeout.
 */
package com.brabeto.cardoperation.core.controller.reader;

public interface ReaderWorker {

	void init();

	void start() throws Exception;
	
	void stop() throws Exception;

	boolean isReady() throws Exception;

	byte[] transceive(byte[] cmd, long timeout) throws Exception;

	byte[] transceive(byte[] cmd) throws Exception;
}
