/*
 * Describes one transaction history row and converts two of its type fields between enum values
 * and stored string codes. The setters for transactionType and txnTypeSim take an enum, turn it
 * into its code with the static getCode, and keep only the string. The getters turn that string
 * back through parse, which looks it up in a per-enum static map filled from values(). The other
 * fields are plain strings and a BigDecimal amount, with no checks.
 */
package com.brabeto.cardoperation.enquiry.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class TxnHistoryItem implements Serializable {

    public TxnHistoryItem() {}

    private String txnDate;
    private String spId;
    private String spName;
    private BigDecimal amount;
    private String addValue;
    private String txnType;
    /**
     * Holds a TransactionType code, not the enum, and the accessors below convert it on each call.
     */
    private String transactionType;
    private String txnTypeSim;
    private String businessSubtypeEN;
    private String businessSubtypeTC;
    private String businessSubtypeSC;
    private String merchantId;

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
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

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAddValue() {
        return addValue;
    }

    public void setAddValue(String addValue) {
        this.addValue = addValue;
    }

    /**
     * parse returns null both when no type was set and when the stored code matches no constant,
     * so a null result does not tell the two cases apart.
     */
    public TransactionType getTransactionType() {
        return TransactionType.parse(transactionType);
    }

    /**
     * Passing null stores null, because the static getCode returns null for a null enum instead of
     * throwing.
     */
    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = TransactionType.getCode(transactionType);
    }

    public TransactionTypeSIM getTxnTypeSim() {
        return TransactionTypeSIM.parse(txnTypeSim);
    }

    public void setTxnTypeSim(TransactionTypeSIM txnTypeSim) {
        this.txnTypeSim = TransactionTypeSIM.getCode(txnTypeSim);
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String toString() {
        // Prints the stored code strings for transactionType and txnTypeSim rather than the parsed
        // enums, and leaves out merchantId.
        return "TxnHistoryItem{" +
                "txnDate='" + txnDate + '\'' +
                ", spId='" + spId + '\'' +
                ", spName='" + spName + '\'' +
                ", amount='" + amount + '\'' +
                ", addValue='" + addValue + '\'' +
                ", txnType='" + txnType + '\'' +
                ", transactionType='" + transactionType + '\'' +
                ", txnTypeSim='" + txnTypeSim + '\'' +
                ", businessSubtypeEN='" + businessSubtypeEN + '\'' +
                ", businessSubtypeTC='" + businessSubtypeTC + '\'' +
                ", businessSubtypeSC='" + businessSubtypeSC + '\'' +
                '}';
    }

    /**
     * Each constant's code is the same text as its name. STRING_MAP is keyed by these codes, so a
     * new constant needs a unique code or it overwrites an earlier map entry.
     */
    public enum TransactionType {

        DEDUCT("DEDUCT"),
        CASH_RELOAD("CASH_RELOAD"),
        ADD_VALUE("ADD_VALUE"),
        REFUND("REFUND"),
        REBATE("REBATE"),
        PROMOTION("PROMOTION"),
        FUND_TRANSFER("FUND_TRANSFER"),
        OAVS("OAVS"),
        SAVS("SAVS"),
        AAVS("AAVS"),
        PROACTIVE_REFUND("PROACTIVE_REFUND"),

        CARD_ACTIVATION("CARD_ACTIVATION"),
        ISSUANCE("ISSUANCE"),
        CARD_TRANSFER("CARD_TRANSFER"),
        ISSUANCE_FEE("ISSUANCE_FEE"),
        ADJUSTMENT("ADJUSTMENT");

        /**
         * Enum constants are constructed before this field is initialised and before the static
         * block below fills it. The constructor therefore must not touch this map, which is still
         * null at that point.
         */
        private static final HashMap<String, TransactionType> STRING_MAP = new HashMap<>();

        static {
            for (TransactionType txnTxt : TransactionType.values())
                STRING_MAP.put(txnTxt.code, txnTxt);
        }

        private final String code;

        TransactionType(String code) {
            this.code = code;
        }

        public static String getCode(TransactionType transactionType) {
            if (transactionType == null)
                return null;
            return transactionType.code;
        }

        public static TransactionType parse(String code) {
            if (code == null)
                return null;
            // Lookup is exact and case-sensitive: "REFUND" gives REFUND, while "Refund" gives
            // null.
            return STRING_MAP.get(code);
        }

        public String getCode(){
            return this.code;
        }

    }

    /**
     * Uses the same code-to-constant scheme as TransactionType, but with mixed-case codes such as
     * "PresetTopup".
     */
    public enum TransactionTypeSIM {

        Deduction("Deduction"), AutoReloadedDeduction("AutoReloadedDeduction"),
        Reload("Reload"), Rebate("Rebate"), PresetTopup("PresetTopup"), AAVS("AAVS");

        private static final HashMap<String, TransactionTypeSIM> STRING_MAP = new HashMap<>();

        static {
            for (TransactionTypeSIM txnTxt : TransactionTypeSIM.values())
                STRING_MAP.put(txnTxt.code, txnTxt);
        }

        private final String code;

        TransactionTypeSIM(String code) {
            this.code = code;
        }

        public static String getCode(TransactionTypeSIM transactionTypeSIM) {
            if (transactionTypeSIM == null)
                return null;
            return transactionTypeSIM.code;
        }

        public static TransactionTypeSIM parse(String code) {
            if (code == null)
                return null;
            // Returns null for null input and for any code not in STRING_MAP: "presettopup" gives
            // null, while "PresetTopup" gives PresetTopup.
            return STRING_MAP.get(code);
        }

        public String getCode(){
            return this.code;
        }

    }

}
