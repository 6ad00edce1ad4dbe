/*
 * Holds the handshake's devices as an array; toString prefixes DINF and prints null when no array
 * is set.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

import java.util.Arrays;

/**
 * The device information (DINF) section of a handshake.
 */
public class OCAPDeviceInfo {
    private OCAPDevice[] device;

    public OCAPDevice[] getDevice() {
        return device;
    }

    public void setDevice(OCAPDevice[] device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "DINF " + Arrays.toString(device);
    }
}
