package com.brabeto.oos.cap.ocap.device;

/**
 * 
 * 
 * The client side element (to be implemented by client occap device code). Each
 * time a peripheral wants to communicate to PC-SC, it is done using only data.
 * 
 */
public interface OcapDeviceClient {
    /**
     * Handle single command send by a OCAP server and returns its associated
     * answer. If no data must be forwarded to PC-SC, returns an empty byte
     * array.
     * 
     * @param commands The byte array representing the received command
     */
    byte[] handleCommand(byte[] commands);
}
