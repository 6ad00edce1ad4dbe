/*
 * Stands in for a card operation response when the NFC exchange itself failed, so no card data was
 * read. getResult always reports FAIL, and getErrorMessage passes the lookup to the message
 * interpretor supplied at construction. Most data accessors throw UnsupportedOperationException.
 * Callers should therefore check getResult before reading card fields. The exceptions are
 * getMerchantNames, setDescription and getRemainingTime, which return null, do nothing and return
 * zero.
 */
package com.brabeto.cardoperation.payment.pojo.impl;

import android.content.res.Resources;

import com.brabeto.cardoperation.payment.CardUtil;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.Description;
import com.brabeto.cardoperation.payment.pojo.MerchantNames;
import com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CardOperationNFCError implements CardOperationResponse {
    /**
     * Supplies the NFC-specific error text; it is held only so getErrorMessage can delegate to it.
     */
    private CardUtil.MessageInterpretor mMessageInterpretor;

    /**
     * The interpretor is stored as given; getErrorMessage calls it without a null check, so a null
     * here surfaces only when the message is requested.
     */
    public CardOperationNFCError(CardUtil.MessageInterpretor messageInterpretor) {
        mMessageInterpretor = messageInterpretor;
    }

    /**
     * Like most accessors below, this throws because an NFC failure carries no card record; only
     * getResult, getErrorMessage, getMerchantNames, setDescription and getRemainingTime can be
     * called without an exception.
     */
    @Override
    public String getOosRefNo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOctopusNo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOctopusNoPadded() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOldOctopusNo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOldOctopusNoPadded() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getTransactionAmount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getBalance() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getTransactionTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getAavsAmt() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getLastAddValueDate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CardOperationResult getResult() {
        // Fixed outcome, independent of any status code, so a caller branching on the result never
        // reaches the throwing accessors on success paths.
        return CardOperationResult.FAIL;
    }

    @Override
    public boolean isAutopaid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getErrorMessage(Resources resources) {
        // Unlike the server-backed response, no status or registration date is passed, because
        // this object has none; the interpretor decides the text from resources alone.
        return mMessageInterpretor.getNfcErrorMessage(resources);
    }

    @Override
    public TransactionType getTransactionType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getDescription() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGateWayId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMerchantId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCardRegHexString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getEnquiryHexString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RequestStatus getRequestStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPassEnquiryResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPassEncodingInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getSubsidyDoneList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getSubsidyPendingList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getSubsidyUCDoneList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getVoucherDoneList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getVoucherPendingList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SubsidyTransaction> getVoucherUCDoneList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getPurseLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getOldPurseLimit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasUplift() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer getAlertCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getConcessionExpiryDate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRegKeyVer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRegData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRegType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRegTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRegEffectiveAfter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SoPreferenceType getSoPreference() {
        throw new UnsupportedOperationException();
    }

    @Override
    public OOSReturnCardType getOosReturnCardType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null instead of throwing, so code that reads merchant names for any response must
     * handle a null here.
     */
    @Override
    public MerchantNames getMerchantNames() {
        return null;
    }

    /**
     * Intentionally accepts and discards the value; getDescription still throws afterwards.
     */
    @Override
    public void setDescription(Description description) {

    }

    /**
     * Reports zero remaining time rather than throwing.
     */
    @Override
    public long getRemainingTime() {
        return 0L;
    }
}
