package com.brabeto.oos.cap.ocap.vm;

/**
 * 
 * An OCAP VM executor is a processing element handling specific code.
 * 
 */
public interface OcapVmExecutor {

    /**
     * This standard method is the starting point of the instruction code
     * execution. Returns the data to use in the reply
     * (to forward to the Smart Card)
     * 
     * @param data The data to process
     */
    byte[] execute(byte[] data) throws RuntimeException;
}
