/*
 * Holds the fields of one transaction record: timing as both an epoch number and a date string, an
 * amount, type codes, device and merchant identifiers, subtype text in three variants and a
 * preApprovedTime string. It is Serializable with no explicit serialVersionUID, so the JVM
 * computes one from the class shape, and adding or removing a field makes instances serialized
 * before the change unreadable.
 */
package com.brabeto.cardoperation.core.json.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TLogVO implements Serializable {
    /**
     * A long, so it holds counts beyond the int range; this class does not fix the unit.
     */
    private long epochTxnTime;
    /**
     * Kept separately from epochTxnTime; nothing here keeps the two consistent.
     */
    private String txnDate;
    private int spKey;
    private int spValue;
    /**
     * BigDecimal keeps exact decimal amounts without floating-point rounding; it stays null until
     * set.
     */
    private BigDecimal txnAmount;
    /**
     * A byte, so values range from -128 to 127.
     */
    private byte txnType;
    private int deviceId;
    private int addValueType;
    private String businessSubtypeEN;
    private String businessSubtypeTC;
    private String businessSubtypeSC;
    /**
     * merchantId, bankCode and subType are boxed Integers, so they can be null and an absent value
     * differs from 0, unlike the nearby int fields, which default to 0.
     */
    private Integer merchantId;
    private Integer bankCode;
    private String transactionType;
    private Integer subType;
    /**
     * A primitive int, so an unset value reads as 0.
     */
    private int tsn;
    private String preApprovedTime;

    public long getEpochTxnTime() {
        return epochTxnTime;
    }

    public void setEpochTxnTime(long epochTxnTime) {
        this.epochTxnTime = epochTxnTime;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public int getSpKey() {
        return spKey;
    }

    public void setSpKey(int spKey) {
        this.spKey = spKey;
    }

    public int getSpValue() {
        return spValue;
    }

    public void setSpValue(int spValue) {
        this.spValue = spValue;
    }

    public BigDecimal getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(BigDecimal txnAmount) {
        this.txnAmount = txnAmount;
    }

    public byte getTxnType() {
        return txnType;
    }

    public void setTxnType(byte txnType) {
        this.txnType = txnType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getAddValueType() {
        return addValueType;
    }

    public void setAddValueType(int addValueType) {
        this.addValueType = addValueType;
    }

    public String getBusinessSubtypeEN() {
        return businessSubtypeEN;
    }

    public void setBusinessSubtypeEN(String businessSubtypeEN) {
        this.businessSubtypeEN = businessSubtypeEN;
    }

    public String getBusinessSubtypeTC() {
        return businessSubtypeTC;
    }

    public void setBusinessSubtypeTC(String businessSubtypeTC) {
        this.businessSubtypeTC = businessSubtypeTC;
    }

    public String getBusinessSubtypeSC() {
        return businessSubtypeSC;
    }

    public void setBusinessSubtypeSC(String businessSubtypeSC) {
        this.businessSubtypeSC = businessSubtypeSC;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getBankCode() {
        return bankCode;
    }

    public void setBankCode(Integer bankCode) {
        this.bankCode = bankCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public int getTsn() {
        return tsn;
    }

    public void setTsn(int tsn) {
        this.tsn = tsn;
    }

    public String getPreApprovedTime() {
        return preApprovedTime;
    }

    public void setPreApprovedTime(String preApprovedTime) {
        this.preApprovedTime = preApprovedTime;
    }
}
