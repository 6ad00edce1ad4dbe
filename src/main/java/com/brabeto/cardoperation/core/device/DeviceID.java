/*
 * Lists the device kinds, each tied to the one-byte code that value() returns.
 */
package com.brabeto.cardoperation.core.device;

public enum DeviceID { 
    CARD_READER((byte) 0x00),
    EYE_PHONE((byte) 0x01),
    USB_OCTOPUS((byte) 0x02),
    APPLET((byte) 0x03),
    ANDROID_NFC((byte) 0x10),
    SIM((byte) 0x30),
    ANDROID_MF67((byte)0x14);


    private byte value;

    DeviceID(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }

}
