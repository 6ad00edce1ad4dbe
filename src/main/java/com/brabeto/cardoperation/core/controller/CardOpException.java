/*
 * Checked exception thrown by card operations, with the four usual constructor forms that pass a
 * message, a cause or both to Exception.
 */
package com.brabeto.cardoperation.core.controller;

public class CardOpException extends Exception {
    /**
     * A fixed id keeps the serialized form stable as long as the fields stay the same.
     */
    private static final long serialVersionUID = -2870155729661470609L;

    public CardOpException() {
        super();
    }

    public CardOpException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CardOpException(String msg) {
        super(msg);
    }

    public CardOpException(Throwable cause) {
        super(cause);
    }
}
