package com.brabeto.oos.cap.ocap.device;

/**
 * 
 * The server side element (to be implemented by client occap device code). Each
 * time a smart card wants to communicate to a PC-SC device, it is done using
 * only data. A PC-SC device can be a card reader, a card simulator, etc.
 * 
 */
public interface OcapDeviceServer {
    /**
     * Handle single reply send by a OCAP Card and associated command must be
     * forwarded the corresponding PC/SC peripherals.
     * 
     * @param reply The byte array representing the reply sent by the card
     */
    void handleReply(byte[] reply);
}
