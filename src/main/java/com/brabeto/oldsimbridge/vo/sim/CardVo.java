/*
 * Mutable bean for one card's state: money amounts, dates, status flags, numeric identifiers and a
 * list of TxnVo transactions. It only stores and returns values through paired getters and
 * setters, with no checks or derived fields.
 */
package com.brabeto.oldsimbridge.vo.sim;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CardVo {

    /**
     * The BigDecimal, Date and Boolean fields start null until set, so callers must handle null.
     */
    private BigDecimal balance;
    private Date enquiryDate;
    private Date lastAddValueDate;
    private int lastAddValueType;
    private BigDecimal autoPayAmount;
    /**
     * The boxed Boolean flags can tell "not set" (null) apart from false, which the primitive
     * fields below cannot.
     */
    private Boolean aavsStatus;
    private Boolean rewardsStatus;
    private BigDecimal rewardsDollar;
    
    /**
     * These primitive fields default to 0, so a card whose number was never set reads the same as
     * one set to 0.
     */
    private int cardNumber;
    private int protocolVersion;
    private int maxRv;
    private int concessionType;
    
    /**
     * Null until setTxnVos is called; it is never replaced by an empty list on its own.
     */
    private List<TxnVo> txnVos;

    /**
     * Both product fields are long, unlike the int identifiers above, so values past the int range
     * fit here.
     */
    private long productCode;
    private long productId;
    
    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(final BigDecimal balance) {
        this.balance = balance;
    }

    public Date getEnquiryDate() {
        return enquiryDate;
    }

    /**
     * The caller's Date object is kept as is, so changing that Date later changes what
     * getEnquiryDate returns.
     */
    public void setEnquiryDate(final Date enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public Date getLastAddValueDate() {
        return lastAddValueDate;
    }

    public void setLastAddValueDate(final Date lastAddValueDate) {
        this.lastAddValueDate = lastAddValueDate;
    }

    public int getLastAddValueType() {
        return lastAddValueType;
    }

    public void setLastAddValueType(final int lastAddValueType) {
        this.lastAddValueType = lastAddValueType;
    }

    public BigDecimal getAutoPayAmount() {
        return autoPayAmount;
    }

    public void setAutoPayAmount(final BigDecimal autoPayAmount) {
        this.autoPayAmount = autoPayAmount;
    }

    public Boolean getAavsStatus() {
        return aavsStatus;
    }

    public void setAavsStatus(final Boolean aavsStatus) {
        this.aavsStatus = aavsStatus;
    }

    public Boolean getRewardsStatus() {
        return rewardsStatus;
    }

    public void setRewardsStatus(final Boolean rewardsStatus) {
        this.rewardsStatus = rewardsStatus;
    }

    public BigDecimal getRewardsDollar() {
        return rewardsDollar;
    }
    
    public void setRewardsDollar(final BigDecimal rewardsDollar) {
        this.rewardsDollar = rewardsDollar;
    }
    
    public List<TxnVo> getTxnVos() {
        return txnVos;
    }

    /**
     * Stores the caller's list reference, so adding to or removing from that list afterwards shows
     * through getTxnVos.
     */
    public void setTxnVos(final List<TxnVo> txnVos) {
        this.txnVos = txnVos;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    /**
     * Takes any int, including negatives and 0; no range is enforced.
     */
    public void setCardNumber(final int cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(final int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getMaxRv() {
        return maxRv;
    }

    public void setMaxRv(final int maxRv) {
        this.maxRv = maxRv;
    }

    public int getConcessionType() {
        return concessionType;
    }

    public void setConcessionType(final int concessionType) {
        this.concessionType = concessionType;
    }

    public long getProductCode() {
        return productCode;
    }

    public void setProductCode(final long productCode) {
        this.productCode = productCode;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(final long productId) {
        this.productId = productId;
    }

}
