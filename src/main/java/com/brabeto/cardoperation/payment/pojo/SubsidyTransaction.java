package com.brabeto.cardoperation.payment.pojo;

import java.math.BigDecimal;

/**
 * One subsidy or voucher entry of a card operation's result: its sequence number and amount.
 */
public class SubsidyTransaction {

    private int seq;
    private BigDecimal amount;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
