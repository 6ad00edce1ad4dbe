package com.brabeto.cardoperation.payment.pojo;

/**
 * Lifecycle states of a card operation request as reported by the server.
 */
public enum CardOperationStatus {
    INITIAL,
    RETRY,
    SUCCESS,
    CANCELED,
    TIMEOUT,
    IN_PROGRESS,
    UNCONFIRMABLE,
    NOT_FOUND;

    /**
     * similar to {@link #valueOf(String)} but this one won't throw Exception
     *
     * @param status String to convert into {@link CardOperationStatus}
     * @return {@link CardOperationStatus}
     */
    public static CardOperationStatus valueOfQuietly(String status) {
        // A null or unknown name gives null; valueOf throws NullPointerException for null, and
        // that is caught here as well.
        try {
            return CardOperationStatus.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }
}
