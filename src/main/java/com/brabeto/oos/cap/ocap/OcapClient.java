package com.brabeto.oos.cap.ocap;

import com.brabeto.oos.cap.ocap.device.OcapDeviceClient;

/**
 * An OCAP client is the equivalent to a Smart Card reader capable to receive
 * OCAP Program
 * 
 */
public interface OcapClient {
    /**
     * Registers a peripheral that will receive the commands handled by this client.
     */
    void addDevice(OcapDeviceClient peripheral);

    void run();
}
