/*
 * Mutable holder for one card operation's details: merchant names, amount, type and status, retry
 * and timeout settings, identifiers, and the resulting remaining value and time. Its fields have
 * package access, so CardOperationResponseImpl in the same package reads them directly when it
 * builds a success response from this object, while other code uses the getters and setters.
 * Nothing sets defaults beyond Java's own: object fields start null and the two primitive booleans
 * start false. The nested RetryCardType can turn a string into an enum value without throwing.
 */
package com.brabeto.octopusframework.pojo;

import com.brabeto.cardoperation.payment.pojo.CardOperationStatus;
import com.brabeto.cardoperation.payment.pojo.CardOperationType;
import com.brabeto.cardoperation.payment.pojo.Description;
import com.brabeto.cardoperation.payment.pojo.MerchantNames;

import java.math.BigDecimal;
import java.util.Date;

public class CardOperationInfo {

    /**
     * Passed to the MerchantNameImpl constructor when a CardOperationResponseImpl is built from
     * this object.
     */
    MerchantNames merchantNames;

    /**
     * Becomes transactionAmount in CardOperationResponseImpl(CardOperationInfo).
     */
    BigDecimal amount;

    CardOperationType transactionType;

    /**
     * Not copied into CardOperationResponseImpl, which sets its own status string instead.
     */
    CardOperationStatus status;

    String retryCardId;

    /**
     * Boxed Long, so it can be null when never set, and any code that unboxes it must check first.
     */
    Long timeout;

    Description description;

    /**
     * Boxed Integer that may be null; CardOperationResponseImpl holds merchantId as a String and
     * does not take this value in its CardOperationInfo constructor.
     */
    Integer merchantId;

    Integer gatewayId;

    /**
     * Primitive flags default to false until their setters are called, unlike the boxed fields,
     * which default to null.
     */
    boolean allowOePay;

    boolean allowCard;

    String beReference;

    /**
     * One of NO_ERROR or PENDING, or null if never set.
     */
    CardOperationSubmissionStatus cardOperationSubmissionStatus;

    RetryCardType retryCardType;

    /**
     * Becomes balance in CardOperationResponseImpl(CardOperationInfo).
     */
    BigDecimal remainingValue;

    /**
     * Becomes octopusNo in CardOperationResponseImpl(CardOperationInfo).
     */
    String cardId;

    String accountId;

    String oosRefNo;

    Date transactionTime;

    /**
     * Builds the text by plain concatenation, so unset fields print as "null", and the String
     * fields are wrapped in single quotes to set them apart from the other values.
     */
    @Override
    public String toString() {
        return "CardOperationInfo{" +
                "merchantNames=" + merchantNames +
                ", amount=" + amount +
                ", transactionType=" + transactionType +
                ", status=" + status +
                ", retryCardId='" + retryCardId + '\'' +
                ", timeout=" + timeout +
                ", description=" + description +
                ", merchantId=" + merchantId +
                ", gatewayId=" + gatewayId +
                ", allowOePay=" + allowOePay +
                ", allowCard=" + allowCard +
                ", beReference='" + beReference + '\'' +
                ", cardOperationSubmissionStatus=" + cardOperationSubmissionStatus +
                ", retryCardType=" + retryCardType +
                ", remainingValue=" + remainingValue +
                ", cardId='" + cardId + '\'' +
                ", oosRefNo='" + oosRefNo + '\'' +
                ", transactionTime=" + transactionTime +
                '}';
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOosRefNo() {
        return oosRefNo;
    }

    public void setOosRefNo(String oosRefNo) {
        this.oosRefNo = oosRefNo;
    }

    public Date getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public MerchantNames getMerchantNames() {
        return merchantNames;
    }

    public void setMerchantNames(MerchantNames merchantNames) {
        this.merchantNames = merchantNames;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public CardOperationType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(CardOperationType transactionType) {
        this.transactionType = transactionType;
    }

    public CardOperationStatus getStatus() {
        return status;
    }

    public void setStatus(CardOperationStatus status) {
        this.status = status;
    }

    public String getRetryCardId() {
        return retryCardId;
    }

    public void setRetryCardId(String retryCardId) {
        this.retryCardId = retryCardId;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public boolean isAllowOePay() {
        return allowOePay;
    }

    public void setAllowOePay(boolean allowOePay) {
        this.allowOePay = allowOePay;
    }

    public boolean isAllowCard() {
        return allowCard;
    }

    public void setAllowCard(boolean allowCard) {
        this.allowCard = allowCard;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getBeReference() {
        return beReference;
    }

    public void setBeReference(String beReference) {
        this.beReference = beReference;
    }

    public CardOperationSubmissionStatus getCardOperationSubmissionStatus() {
        return cardOperationSubmissionStatus;
    }

    public void setCardOperationSubmissionStatus(CardOperationSubmissionStatus cardOperationSubmissionStatus) {
        this.cardOperationSubmissionStatus = cardOperationSubmissionStatus;
    }

    public RetryCardType getRetryCardType() {
        return retryCardType;
    }

    public void setRetryCardType(RetryCardType retryCardType) {
        this.retryCardType = retryCardType;
    }

    public BigDecimal getRemainingValue() {
        return remainingValue;
    }

    public void setRemainingValue(BigDecimal remainingValue) {
        this.remainingValue = remainingValue;
    }

    /**
     * Values that valueOfQuietly can produce; the constant names are the exact strings it accepts.
     */
    public enum RetryCardType {
        CARD,
        SIM,
        SO,
        NOT_REGISTERED;

        /**
         * Matches the exact constant name, so case counts: "SIM" gives SIM, while "sim", "" or
         * null give null.
         */
        public static RetryCardType valueOfQuietly(String string){
            try {
                // Enum.valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for null; both are caught below.
                return RetryCardType.valueOf(string);
            }
            catch (Exception e){
                // Null tells the caller the string matched no constant, so callers must handle
                // null instead of an exception.
                return null;
            }
        }
    }
}
