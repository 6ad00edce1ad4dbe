/*
 * Exposes a CardDataVO parsed from a card operation reply through the CardOperationResponse
 * interface, converting raw fields on each call rather than caching them. Most string accessors
 * turn null into an empty string through getNullSafeString, while numeric and list accessors
 * return the VO's values unchanged, nulls included. Status drives both getResult, through
 * CardOperationMapping.RESULT_MAP, and getErrorMessage, through the message interpretor. Time
 * fields arrive as compact digit strings and are parsed by two shared formatters. Language-keyed
 * maps become MerchantNames and Description objects.
 */
package com.brabeto.cardoperation.payment.pojo.impl;

import android.content.res.Resources;
import android.text.TextUtils;

import com.brabeto.cardoperation.core.controller.CardOperationMapping;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;
import com.brabeto.cardoperation.payment.CardUtil;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.Description;
import com.brabeto.cardoperation.payment.pojo.MerchantNames;
import com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;
import com.brabeto.utilities.util.LogUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FastJsonCardOperationResponse implements CardOperationResponse {
    /**
     * Shared by all instances; expects fourteen digits, year through seconds, with no separators.
     */
    private static final DateFormat dateFormatter = new
            SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Same layout as dateFormatter but stopping at minutes, used for the last add-value date.
     */
    private static final DateFormat dateFormatterWithoutSecond = new SimpleDateFormat
            ("yyyyMMddHHmm");
    /**
     * Source of every value returned below; it is never replaced after construction.
     */
    private final CardDataVO cardDataVO;
    /**
     * Holds the value passed to setDescription.
     */
    private Description description;
    private CardUtil.MessageInterpretor messageInterpretor;

    public FastJsonCardOperationResponse(CardUtil.MessageInterpretor messageInterpretor,
                                         CardDataVO map) {
        this.messageInterpretor = messageInterpretor;
        this.cardDataVO = map;
    }

    @Override
    public String getOosRefNo() {
        // getNullSafeString maps a missing value to "", so callers test for emptiness rather than
        // null.
        return getNullSafeString(cardDataVO.getOosRefNo());
    }


    @Override
    public String getOctopusNo() {
        return getNullSafeString(cardDataVO.getOctopusNo());
    }

    @Override
    public String getOctopusNoPadded() {
        // Reads the same field as getOctopusNo, so both methods return identical strings.
        return getNullSafeString(cardDataVO.getOctopusNo());
    }

    @Override
    public String getOldOctopusNo() {
        // Reads getOldOctopusNoLong, whereas getOldOctopusNoPadded below reads getOldOctopusNo.
        return getNullSafeString(cardDataVO.getOldOctopusNoLong());
    }

    @Override
    public String getOldOctopusNoPadded() {
        return getNullSafeString(cardDataVO.getOldOctopusNo());
    }

    @Override
    public MerchantNames getMerchantNames() {
        // Expects language keys "en", "zh-Hant", "zh-Hans" and "default"; a missing key becomes ""
        // while a missing map returns null.
        Map<String, String> merchantNames = cardDataVO.getMerchantNames();
        if (merchantNames != null) {
            String merchantNameEN = getNullSafeString(merchantNames.get("en"));
            String merchantNameZHHant = getNullSafeString(merchantNames.get("zh-Hant"));
            String merchantNameZHHans = getNullSafeString(merchantNames.get("zh-Hans"));
            String merchantNameDefault = getNullSafeString(merchantNames.get("default"));
            return new MerchantNames(merchantNameEN, merchantNameZHHant, merchantNameZHHans, merchantNameDefault);
        }
        return null;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return cardDataVO.getTransactionAmount();
    }

    @Override
    public BigDecimal getBalance() {
        return cardDataVO.getBalance();
    }

    @Override
    public Date getTransactionTime() {
        return formatDate(cardDataVO.getTransactionTime());
    }

    @Override
    public BigDecimal getAavsAmt() {
        Integer autopayAmount = cardDataVO.getAutopayAmount();
        // Widens the integer amount without rounding, for example 50 becomes 50; null stays null
        // instead of defaulting to zero.
        return autopayAmount == null ? null : BigDecimal.valueOf(autopayAmount);
    }

    @Override
    public Date getLastAddValueDate() {
        return formatDateWithoutSecond(cardDataVO.getLastAddValueDate());
    }

    @Override
    public CardOperationResult getResult() {
        // Looks up the status string; an empty status or one absent from the map yields null,
        // which is turned into FAIL below.
        final CardOperationResult cardOperationResult = CardOperationMapping.RESULT_MAP.get
                (getStatus());

        if (cardOperationResult != null) {
            LogUtil.cardd("cardopresult=", cardOperationResult.toString());
        }

        return cardOperationResult == null ? CardOperationResult.FAIL : cardOperationResult;
    }

    @Override
    public boolean isAutopaid() {
        // A missing flag counts as not autopaid.
        return handleNullBoolean(cardDataVO.getAutopaid());
    }

    @Override
    public String getStatus() {
        return getNullSafeString(cardDataVO.getStatus());
    }

    @Override
    public String getRegKeyVer() {
        Integer regKeyVer = cardDataVO.getNewRegKeyVer();
        // The null check keeps a missing version as null rather than ""; a value of 3 becomes "3".
        return regKeyVer == null ? null : getNullSafeString(regKeyVer);
    }

    @Override
    public String getRegData() {
        // Returned unchanged, so this and the next two accessors may yield null, unlike the
        // empty-string accessors.
        return cardDataVO.getNewRegData();
    }

    @Override
    public String getRegType() {
        return cardDataVO.getNewRegKeyType();
    }

    @Override
    public String getRegTime() {
        return cardDataVO.getNewRegTime();
    }

    @Override
    public String getRegEffectiveAfter() {
        return getNullSafeString(cardDataVO.getRegEffectiveAfter());
    }

    @Override
    public long getRemainingTime() {
        // A missing value becomes 0, and the int is widened to long.
        return handleNullInt(cardDataVO.getRemainingTime());
    }

    @Override
    public String getErrorMessage(Resources resources) {
        // Passes the raw status and effective-after date so the interpretor can build a
        // status-specific message.
        return messageInterpretor.getErrorMessage(resources, getStatus(),
                getRegEffectiveAfter());
    }

    @Override
    public TransactionType getTransactionType() {
        String transactionType = cardDataVO.getTransactionType();
        // The code must be non-null, because a switch on a null String throws
        // NullPointerException; unrecognised codes fall through to null.
        switch (transactionType) {
            case "AV":
                return TransactionType.ADHOC_TOPUP;
            case "OR":
                return TransactionType.REFUND;
            case "O$":
                return TransactionType.OCTOPUS_DOLLAR;
            case "OB":
                return TransactionType.REBATE;
            case "FA":
                return TransactionType.ADD_TO_CARD;
            case "FD":
                return TransactionType.DEDUCT_FROM_CARD;
            default:
                return null;
        }
    }

    @Override
    public Description getDescription() {
        // Same key layout and null handling as getMerchantNames, producing a Description instead.
        Map<String, String> descriptions = cardDataVO.getDescriptions();
        if (descriptions != null) {
            String merchantNameEN = getNullSafeString(descriptions.get("en"));
            String merchantNameZHHant = getNullSafeString(descriptions.get("zh-Hant"));
            String merchantNameZHHans = getNullSafeString(descriptions.get("zh-Hans"));
            String merchantNameDefault = getNullSafeString(descriptions.get("default"));
            return new Description(merchantNameEN, merchantNameZHHant,
                    merchantNameZHHans, merchantNameDefault);
        }
        return null;
    }

    @Override
    public String getGateWayId() {
        return getNullSafeString(cardDataVO.getGatewayId());
    }

    @Override
    public String getMerchantId() {
        return getNullSafeString(cardDataVO.getMerchantId());
    }

    @Override
    public String getCardRegHexString() {
        return getNullSafeString(cardDataVO.getCardRegHexString());
    }

    @Override
    public String getEnquiryHexString() {
        // Takes its value from getCardLogicalDataB64String, with "" when absent.
        return getNullSafeString(cardDataVO.getCardLogicalDataB64String());
    }

    @Override
    public RequestStatus getRequestStatus() {
        String status = getNullSafeString(cardDataVO.getRequestStatus());
        if (!TextUtils.isEmpty(status)) {
            try {
                // valueOf needs the exact constant name, so any other text throws
                // IllegalArgumentException, which is caught below and turned into null.
                return RequestStatus.valueOf(status);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getPassEnquiryResult() {
        return getNullSafeString(cardDataVO.getPassEnquiryResult());
    }

    @Override
    public String getPassEncodingInfo() {
        return getNullSafeString(cardDataVO.getPassEncodingInfo());
    }

    @Override
    public List<SubsidyTransaction> getSubsidyDoneList() {
        // This and the other list accessors return the VO's list object directly, possibly null.
        return cardDataVO.getSubsidyDoneList();
    }

    @Override
    public List<SubsidyTransaction> getSubsidyPendingList() {
        return cardDataVO.getSubsidyPendingList();
    }

    @Override
    public List<SubsidyTransaction> getSubsidyUCDoneList() {
        return cardDataVO.getSubsidyUCDoneList();
    }

    @Override
    public List<SubsidyTransaction> getVoucherDoneList() {
        return cardDataVO.getVoucherDoneList();
    }

    @Override
    public List<SubsidyTransaction> getVoucherPendingList() {
        return cardDataVO.getVoucherPendingList();
    }

    @Override
    public List<SubsidyTransaction> getVoucherUCDoneList() {
        return cardDataVO.getVoucherUCDoneList();
    }

    @Override
    public BigDecimal getPurseLimit() {
        return cardDataVO.getPurseLimit();
    }

    @Override
    public BigDecimal getOldPurseLimit() {
        return cardDataVO.getOldPurseLimit();
    }

    @Override
    public boolean hasUplift() {
        // True only when both limits exist and the old one is strictly lower; old 1000 and new
        // 3000 gives true, while equal values give false. compareTo ignores scale, so 1000 and
        // 1000.00 count as equal.
        return getOldPurseLimit() != null && getPurseLimit() != null && getOldPurseLimit().compareTo(getPurseLimit()) < 0;
    }

    @Override
    public Integer getAlertCode() {
        return cardDataVO.getAlertCode();
    }

    @Override
    public String getConcessionExpiryDate() {
        return getNullSafeString(cardDataVO.getConcessionExpiryDate());
    }

    @Override
    public SoPreferenceType getSoPreference() {
        // A missing preference is passed to parse as 0.
        return SoPreferenceType.parse(handleNullInt(cardDataVO.getSoPreference()));
    }

    @Override
    public OOSReturnCardType getOosReturnCardType() {
        // A missing media value reaches valueOfQuietly as "".
        return OOSReturnCardType.valueOfQuietly(getNullSafeString(cardDataVO.getMedia()));
    }

    @Override
    public void setDescription(Description description) {
        this.description = description;
    }

    public CardUtil.MessageInterpretor getMessageInterpretor() {
        return messageInterpretor;
    }

    public void setMessageInterpretor(CardUtil.MessageInterpretor messageInterpretor) {
        // Replaces the interpretor used by getErrorMessage from then on.
        this.messageInterpretor = messageInterpretor;
    }

    private String getNullSafeString(Object value) {
        // Uses toString, so non-string values such as integers convert as well.
        return value == null ? "" : value.toString();
    }

    private Date formatDate(String dateTime) {
        // Stays null when the input is empty or fails to parse, so callers receive null rather
        // than an exception.
        Date res = null;
        try {
            final String dateTimeString = getNullSafeString(dateTime);
            if (!dateTimeString.isEmpty()) {
                // A string shorter than the pattern, such as twelve digits, throws ParseException
                // and ends as null.
                res = dateFormatter.parse(dateTimeString);
            }
        } catch (ParseException ignored) {
            // Do nothing.
        }
        return res;
    }

    private Date formatDateWithoutSecond(String dateTime) {
        Date res = null;
        try {
            final String dateTimeString = getNullSafeString(dateTime);
            if (!dateTimeString.isEmpty()) {
                // Uses the minute-precision pattern, so a twelve-digit value parses here.
                res = dateFormatterWithoutSecond.parse(dateTimeString);
            }
        } catch (ParseException ignored) {
            // Do nothing.
        }
        return res;
    }

    private int handleNullInt(Integer value) {
        // Null becomes 0, so callers cannot tell a missing value from a real zero.
        return value == null ? 0 : value;
    }

    private long handleNullLong(Long value) {
        // Same null-to-zero rule as handleNullInt, for long values.
        return value == null ? 0 : value;
    }

    private boolean handleNullBoolean(Boolean value) {
        // Null is treated as false.
        return value == null ? false : value;
    }
}
