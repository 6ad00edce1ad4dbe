/*
 * Checked exception, an IOException subclass, that can wrap another exception as its cause, carry
 * only a message, or carry neither.
 */
package com.brabeto.cardoperation.payment;

import java.io.IOException;

public final class CardOperationException extends IOException {

    private static final long serialVersionUID = 3059740493717702907L;

    public CardOperationException(Exception e) {
        super(e);
    }

    public CardOperationException(String message) {
        super(message);
    }

    public CardOperationException() {

    }
}
