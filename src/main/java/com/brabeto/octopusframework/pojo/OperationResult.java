/*
 * Mutable holder that a card operation helper fills through its setters and the screen reads back.
 * Nothing is checked or derived, so each field may be set in any order or left unset.
 */
package com.brabeto.octopusframework.pojo;

import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;

/**
 * What a card operation helper posts for the screen: the result, the error text and server
 * status that go with it, whether a failure is to be shown as incomplete (R47), the card number of
 * an incomplete payment, and the response itself.
 */
public class OperationResult {

    private CardOperationResponse.CardOperationResult cardOperationResult;
    private String errorMsg;
    private String status;
    private boolean twistedToR47;
    private String incompletePaymentCardNumber;
    /**
     * Held as a plain Object, so readers must cast it back to whatever type the poster stored.
     */
    private Object response;

    /**
     * Leaves every reference null and twistedToR47 false until a setter runs.
     */
    public OperationResult() {
    }

    public CardOperationResponse.CardOperationResult getCardOperationResult() {
        return cardOperationResult;
    }

    public void setCardOperationResult(CardOperationResponse.CardOperationResult cardOperationResult) {
        this.cardOperationResult = cardOperationResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTwistedToR47() {
        return twistedToR47;
    }

    public void setTwistedToR47(boolean twistedToR47) {
        this.twistedToR47 = twistedToR47;
    }

    public String getIncompletePaymentCardNumber() {
        return incompletePaymentCardNumber;
    }

    public void setIncompletePaymentCardNumber(String incompletePaymentCardNumber) {
        this.incompletePaymentCardNumber = incompletePaymentCardNumber;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
