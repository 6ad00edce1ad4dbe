/*
 * Links each card operation kind to a two-character code and converts in both directions through a
 * map built once when the enum loads.
 */
package com.brabeto.cardoperation.payment.pojo;

import java.util.HashMap;

public enum CardOperationType {

    ADD_TO_CARD("FA"),
    DEDUCT_FROM_CARD("FD"),
    ADHOC_TOPUP("AV"),
    OCTOPUS_DOLLAR("O$"),
    REFUND("OR"),
    REBATE("OB");

    private static final HashMap<String, CardOperationType> STRING_MAP;

    static {
        // Built after all constants exist; two constants sharing a code would leave only the later
        // one.
        STRING_MAP = new HashMap<String, CardOperationType>();
        for (CardOperationType cardOperationType : CardOperationType.values()) {
            STRING_MAP.put(cardOperationType.code, cardOperationType);
        }
    }

    private final String code;

    CardOperationType(String code) {
        this.code = code;
    }

    /**
     * Lookup is exact and case-sensitive. "FA" gives ADD_TO_CARD, while "fa", unknown codes and
     * null all give null.
     */
    public static CardOperationType parse(String code) {
        if (code == null) {
            return null;
        } else {
            return STRING_MAP.get(code);
        }
    }

    /**
     * A null-safe static form of getCode: null gives null.
     */
    public static String getCode(CardOperationType cardOperationType) {
        if (cardOperationType != null) {
            return cardOperationType.getCode();
        } else {
            return null;
        }
    }

    public String getCode() {
        return code;
    }
}
