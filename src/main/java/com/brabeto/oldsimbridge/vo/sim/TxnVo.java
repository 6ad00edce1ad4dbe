/*
 * Mutable bean for one transaction: its time, amount, an Integer spId, a byte add-value type, a
 * TransactionType and three subtype strings. Values are only stored and returned, with no checks
 * or conversion.
 */
package com.brabeto.oldsimbridge.vo.sim;

import com.brabeto.cnn.mobile.TransactionType;

import java.math.BigDecimal;
import java.util.Date;

public class TxnVo {

    private Date txnTime;
    /**
     * Boxed Integer, so spId can be null when unset, unlike the byte addValueType, which defaults
     * to 0.
     */
    private Integer spId;
    private BigDecimal amount;
    /**
     * A byte, so only values from -128 to 127 fit.
     */
    private byte addValueType;
    private TransactionType txnType;
    /**
     * The EN, TC and SC subtype strings are separate fields, each set on its own; setting one
     * leaves the others null.
     */
    private String businessSubtypeEN;
    private String businessSubtypeTC;
    private String businessSubtypeSC;
    
    public Date getTxnTime() {
        return txnTime;
    }

    /**
     * The given Date object is kept by reference, so mutating it later changes this transaction's
     * time.
     */
    public void setTxnTime(final Date txnTime) {
        this.txnTime = txnTime;
    }

    public Integer getSpId() {
        return spId;
    }

    public void setSpId(final Integer spId) {
        this.spId = spId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Null is accepted and stored, so getAmount can return null.
     */
    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    
    public byte getAddValueType() {
        return addValueType;
    }
    
    public void setAddValueType(final byte addValueType) {
        this.addValueType = addValueType;
    }
    
    
    public String getBusinessSubtypeEN() {
        return businessSubtypeEN;
    }
    
    public void setBusinessSubtypeEN(final String businessSubtypeEN) {
        this.businessSubtypeEN = businessSubtypeEN;
    }
    
    public String getBusinessSubtypeTC() {
        return businessSubtypeTC;
    }
    
    public void setBusinessSubtypeTC(final String businessSubtypeTC) {
        this.businessSubtypeTC = businessSubtypeTC;
    }
    
    public String getBusinessSubtypeSC() {
        return businessSubtypeSC;
    }
    
    public void setBusinessSubtypeSC(final String businessSubtypeSC) {
        this.businessSubtypeSC = businessSubtypeSC;
    }
    
    public TransactionType getTxnType() {
        return txnType;
    }

    public void setTxnType(final TransactionType txnType) {
        this.txnType = txnType;
    }
    
}
