/*
 * Holds the result of one card enquiry as a serializable bean: refund counters, balance, card
 * numbers, add-value and reward details, string payloads, purse limits and a list of
 * TxnHistoryItem rows. Most members are plain getters and setters with no validation. The only
 * derived logic is hasUplift, which compares the old and current purse limits as decimals. The
 * refund fields start with fixed defaults, so a fresh instance reads as no refund found, while
 * most other fields stay null until set.
 */
package com.brabeto.cardoperation.enquiry.pojo;

import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are mutable and unsynchronized. An instance is filled through its setters and then read,
 * and Serializable lets the whole object be stored or passed on.
 */
public class CardData implements Serializable {

    /**
     refund
     */
    private String proactiveFound = "false";
    /**
     * Flags and counts in this block are text rather than boolean or int. Flags hold "false" and
     * counts hold "0" by default, so a reader comparing strings sees no refund until a setter
     * replaces them.
     */
    private String refundCount = "0";
    /**
     * Amounts start at BigDecimal.ZERO rather than null, so callers can add or compare them
     * without a null check unless a setter stores null.
     */
    private BigDecimal refundAmt = BigDecimal.ZERO;
    /**
     * This is a primitive boolean, so it defaults to false and can never be null, unlike the
     * string flags around it.
     */
    private boolean isRefundReminderShow;
    private String proactiveDone = "false";
    private BigDecimal refundDoneAmt = BigDecimal.ZERO;
    private String refundDoneCount = "0";
    private String lastTlogIsRefund = "false";
    private String lastRefundDate;

    private String status;
    /**
     * Unlike the refund amounts, balance has no default and is null until set.
     */
    private BigDecimal balance;
    private String enquiryDate;
    private String octopusNo;
    private String oldOctopusNo;
    private String octopusNoLong;
    private String lastAddValueDate;
    private String lastAddValueType;
    private String autopayAmount;
    private String aavsStatus;
    private String rewardsStatus;
    private Double rewardsDollar;
    private String merino;
    /**
     * Starts as an empty ArrayList, so getTxnHistoryItemList returns a non-null list unless
     * setTxnHistoryItemList is given null. The getter hands out the live list, so adding to it
     * changes this object.
     */
    private List<TxnHistoryItem> txnHistoryItemList = new ArrayList<>();
    private CardOperationResponse.CardOperationResult cardOperationResult;

    private String baymaxHexString;
    private String cardRegHexString;

    private CardOperationResponse.OOSReturnCardType oosReturnCardType;

    private String ptsEnquiryData;
    /**
     * Purse limits are kept as strings and are parsed into BigDecimal only inside hasUplift.
     */
    private String purseLimit;
    private String oldPurseLimit;

    /**
     * A boxed Integer left null means no alert code has been set, which a primitive int could not
     * express.
     */
    private Integer alertCode = null;

    private String transactionString;

    public String getProactiveFound() {
        return proactiveFound;
    }

    public void setProactiveFound(String proactiveFound) {
        this.proactiveFound = proactiveFound;
    }

    public String getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(String refundCount) {
        this.refundCount = refundCount;
    }

    public BigDecimal getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(BigDecimal refundAmt) {
        this.refundAmt = refundAmt;
    }

    public boolean isRefundReminderShow() {
        return isRefundReminderShow;
    }

    /**
     * The field keeps the is prefix, while the accessors isRefundReminderShow and
     * setRefundReminderShow follow the JavaBeans pattern for a boolean property named
     * refundReminderShow.
     */
    public void setRefundReminderShow(boolean refundReminderShow) {
        isRefundReminderShow = refundReminderShow;
    }

    public String getProactiveDone() {
        return proactiveDone;
    }

    public void setProactiveDone(String proactiveDone) {
        this.proactiveDone = proactiveDone;
    }

    public BigDecimal getRefundDoneAmt() {
        return refundDoneAmt;
    }

    public void setRefundDoneAmt(BigDecimal refundDoneAmt) {
        this.refundDoneAmt = refundDoneAmt;
    }

    public String getRefundDoneCount() {
        return refundDoneCount;
    }

    public void setRefundDoneCount(String refundDoneCount) {
        this.refundDoneCount = refundDoneCount;
    }

    public String getLastTlogIsRefund() {
        return lastTlogIsRefund;
    }

    public void setLastTlogIsRefund(String lastTlogIsRefund) {
        this.lastTlogIsRefund = lastTlogIsRefund;
    }

    public String getLastRefundDate() {
        return lastRefundDate;
    }

    public void setLastRefundDate(String lastRefundDate) {
        this.lastRefundDate = lastRefundDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getEnquiryDate() {
        return enquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public String getOctopusNo() {
        return octopusNo;
    }

    public void setOctopusNo(String octopusNo) {
        this.octopusNo = octopusNo;
    }

    public String getOldOctopusNo() {
        return oldOctopusNo;
    }

    public void setOldOctopusNo(String oldOctopusNo) {
        this.oldOctopusNo = oldOctopusNo;
    }

    public String getOctopusNoLong() {
        return octopusNoLong;
    }

    public void setOctopusNoLong(String octopusNoLong) {
        this.octopusNoLong = octopusNoLong;
    }

    public String getLastAddValueDate() {
        return lastAddValueDate;
    }

    public void setLastAddValueDate(String lastAddValueDate) {
        this.lastAddValueDate = lastAddValueDate;
    }

    public String getLastAddValueType() {
        return lastAddValueType;
    }

    public void setLastAddValueType(String lastAddValueType) {
        this.lastAddValueType = lastAddValueType;
    }

    public String getAutopayAmount() {
        return autopayAmount;
    }

    public void setAutopayAmount(String autopayAmount) {
        this.autopayAmount = autopayAmount;
    }

    public String getAavsStatus() {
        return aavsStatus;
    }

    public void setAavsStatus(String aavsStatus) {
        this.aavsStatus = aavsStatus;
    }

    public String getRewardsStatus() {
        return rewardsStatus;
    }

    public void setRewardsStatus(String rewardsStatus) {
        this.rewardsStatus = rewardsStatus;
    }

    public Double getRewardsDollar() {
        return rewardsDollar;
    }

    public void setRewardsDollar(Double rewardsDollar) {
        this.rewardsDollar = rewardsDollar;
    }

    public String getMerino() {
        return merino;
    }

    public void setMerino(String merino) {
        this.merino = merino;
    }

    public List<TxnHistoryItem> getTxnHistoryItemList() {
        return txnHistoryItemList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made by the caller show through.
     */
    public void setTxnHistoryItemList(List<TxnHistoryItem> txnHistoryItemList) {
        this.txnHistoryItemList = txnHistoryItemList;
    }

    public CardOperationResponse.CardOperationResult getCardOperationResult() {
        return cardOperationResult;
    }

    public void setCardOperationResult(CardOperationResponse.CardOperationResult cardOperationResult) {
        this.cardOperationResult = cardOperationResult;
    }

    public String getBaymaxHexString() {
        return baymaxHexString;
    }

    public void setBaymaxHexString(String baymaxHexString) {
        this.baymaxHexString = baymaxHexString;
    }

    public String getCardRegHexString() {
        return cardRegHexString;
    }

    public void setCardRegHexString(String cardRegHexString) {
        this.cardRegHexString = cardRegHexString;
    }

    public String getPtsEnquiryData() {
        return ptsEnquiryData;
    }

    public void setPtsEnquiryData(String ptsEnquiryData) {
        this.ptsEnquiryData = ptsEnquiryData;
    }

    public String getPurseLimit() {
        return purseLimit;
    }

    public void setPurseLimit(String purseLimit) {
        this.purseLimit = purseLimit;
    }

    public String getOldPurseLimit() {
        return oldPurseLimit;
    }

    public void setOldPurseLimit(String oldPurseLimit) {
        this.oldPurseLimit = oldPurseLimit;
    }

    // has uplift if oldPurseLimit < purseLimit
    public boolean hasUplift() {
        // Both limits must be non-null. The && short-circuits before either string is parsed, so a
        // missing limit gives false rather than an exception. A non-numeric string still throws
        // NumberFormatException from the BigDecimal constructor. compareTo ignores scale: old
        // "1000" and new "3000" give -1 and true, while "3000" and "3000.00" give 0 and false.
        return this.getOldPurseLimit() != null &&
                this.getPurseLimit() != null &&
                new BigDecimal(this.getOldPurseLimit()).compareTo(new BigDecimal(this.getPurseLimit())) < 0;
    }

    public Integer getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(Integer alertCode) {
        this.alertCode = alertCode;
    }

    public String getTransactionString() {
        return transactionString;
    }

    public void setTransactionString(String transactionString) {
        this.transactionString = transactionString;
    }

    public CardOperationResponse.OOSReturnCardType getOosReturnCardType() {
        return oosReturnCardType;
    }

    public void setOosReturnCardType(CardOperationResponse.OOSReturnCardType oosReturnCardType) {
        this.oosReturnCardType = oosReturnCardType;
    }

    @Override
    public String toString() {
        // Leaves out octopusNoLong and transactionString. txnHistoryItemList is printed through
        // List.toString, which calls each item's toString, and cardOperationResult and
        // oosReturnCardType print through their own toString.
        return "CardData{" +
                "proactiveFound='" + proactiveFound + '\'' +
                ", refundCount='" + refundCount + '\'' +
                ", refundAmt=" + refundAmt +
                ", isRefundReminderShow=" + isRefundReminderShow +
                ", proactiveDone='" + proactiveDone + '\'' +
                ", refundDoneAmt=" + refundDoneAmt +
                ", refundDoneCount='" + refundDoneCount + '\'' +
                ", lastTlogIsRefund='" + lastTlogIsRefund + '\'' +
                ", lastRefundDate='" + lastRefundDate + '\'' +
                ", status='" + status + '\'' +
                ", cardOperationResult=" + cardOperationResult +
                ", balance=" + balance +
                ", enquiryDate='" + enquiryDate + '\'' +
                ", octopusNo='" + octopusNo + '\'' +
                ", oldOctopusNo='" + oldOctopusNo + '\'' +
                ", lastAddValueDate='" + lastAddValueDate + '\'' +
                ", lastAddValueType='" + lastAddValueType + '\'' +
                ", autopayAmount='" + autopayAmount + '\'' +
                ", aavsStatus='" + aavsStatus + '\'' +
                ", rewardsStatus='" + rewardsStatus + '\'' +
                ", rewardsDollar=" + rewardsDollar +
                ", merino='" + merino + '\'' +
                ", baymaxHexString='" + baymaxHexString + '\'' +
                ", cardRegHexString='" + cardRegHexString + '\'' +
                ", oosReturnCardType=" + oosReturnCardType +
                ", ptsEnquiryData='" + ptsEnquiryData + '\'' +
                ", purseLimit='" + purseLimit + '\'' +
                ", oldPurseLimit='" + oldPurseLimit + '\'' +
                ", alertCode=" + alertCode +
                ", txnHistoryItemList=" + txnHistoryItemList +
                '}';
    }
}
