package com.brabeto.oos.cap.ocap.vm;

/**
 * 
 * Notifies that no operator is registered for the opcode of an instruction
 * 
 */
public class OperatorNotFoundException extends Exception {

    /**
     * Constructor with message
     * 
     * @param message Message of this exception
     */
    public OperatorNotFoundException(String message) {
        super(message);
    }
}
