/*
 * Adds nothing to Description but the type, passing all four names to its constructor.
 */
package com.brabeto.cardoperation.payment.pojo;

/**
 * A merchant's name in English, traditional and simplified Chinese, and its default name; the same
 * four texts as a Description.
 */
public class MerchantNames extends Description {

    public MerchantNames(String en, String tc, String sc, String defaultName) {
        super(en, tc, sc, defaultName);
    }
}
