package com.brabeto.oos.cap.ocap.vm;

/**
 * 
 * Notifies index problem related to Array Parameter register (out of scope...)
 * 
 */
public class ByteRegisterException extends RuntimeException {

    /**
     * Default constructor
     */
    public ByteRegisterException() {
    }

    /**
     * Constructor with message
     * 
     * @param message Message of this exception
     */
    public ByteRegisterException(String message) {
        super(message);
    }

    /**
     * Constructor with message and cause
     * 
     * @param message Message of this exception
     * @param cause Cause of this exception
     */
    public ByteRegisterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause Cause of this exception
     */
    public ByteRegisterException(Throwable cause) {
        super(cause);
    }
}
