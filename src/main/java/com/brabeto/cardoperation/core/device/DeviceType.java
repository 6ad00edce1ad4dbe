/*
 * Two device categories with byte codes, plus a lookup from a code back to its constant.
 */
package com.brabeto.cardoperation.core.device;

import com.brabeto.cardoperation.core.exception.UnknownDeviceTypeException;

public enum DeviceType {
        READER((byte)0x01), APPLET((byte)0x02);

    private byte value;

    DeviceType(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }

    /**
     * This is an instance method, so it is called on an existing constant:
     * READER.valueOf((byte)0x02) gives APPLET, and any other code throws
     * UnknownDeviceTypeException.
     */
    public DeviceType valueOf(byte value) throws UnknownDeviceTypeException {
        switch (value) {
	        case 0x01:
	        	return DeviceType.READER;
	        case 0x02:
	        	return DeviceType.APPLET;
	        default:
	        	throw new UnknownDeviceTypeException(value);
        }
    }
}
