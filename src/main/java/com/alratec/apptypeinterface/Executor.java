/*
 * Command channel to a card: raw command exchange, power reset and connection control.
 */
package com.alratec.apptypeinterface;

import java.io.IOException;

public interface Executor {
	byte[] transceive(byte[] command)throws IOException;
	void resetPower();
	boolean isConnected();
	void connect() throws Exception;
	void close() throws Exception;
}
