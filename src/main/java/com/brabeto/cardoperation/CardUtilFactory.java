/*
 * Eager singleton that holds one payment util and one enquiry util. Both getters return null until
 * init() is called, and each later init() replaces both with new instances, so callers that kept
 * the old objects keep using those.
 */
package com.brabeto.cardoperation;

import com.brabeto.cardoperation.enquiry.CardEnquiryUtil;
import com.brabeto.cardoperation.enquiry.CardEnquiryUtilImpl;
import com.brabeto.cardoperation.payment.CardUtil;
import com.brabeto.cardoperation.payment.CardUtilImpl;

public final class CardUtilFactory {

    private static CardUtilFactory SINGLETON = new CardUtilFactory();

    private CardUtil cardUtil;

    private CardEnquiryUtil cardEnquiryUtil;

    private CardUtilFactory() {
    }

    public static final CardUtilFactory getInstance() {
        return SINGLETON;
    }

    public CardUtil getCardUtil() {
        return cardUtil;
    }

    public void init() {
        cardUtil = new CardUtilImpl();
        cardEnquiryUtil = new CardEnquiryUtilImpl();
    }

    public CardEnquiryUtil getCardEnquiryUtil() {
        return cardEnquiryUtil;
    }
}
