/*
 * Checked exception whose message names the unrecognised type byte in signed decimal, so 0xFF
 * shows as -1.
 */
package com.brabeto.cardoperation.core.exception;

public class UnknownDeviceTypeException extends Exception {

	public UnknownDeviceTypeException(byte deviceType) {
		super("Unknown device type [type=" + deviceType + "]");
	}
}
