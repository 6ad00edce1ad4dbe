/*
 * Turns card data read from a SIM-based card into the enquiry CardData model, and supplies the
 * formatting helpers that conversion uses. translateCardVo copies balance and status fields,
 * stamps the enquiry time, and builds the transaction history list, naming each service provider
 * through SpNameMapping with an "xxx" fallback and mapping types through
 * translateSIMTransactionType. The date helpers each build a new SimpleDateFormat per call; two
 * use the device default zone and one fixes GMT+8. isSimApiAvailable and the zero-padding
 * formatters stand on their own.
 */
package com.brabeto.cardoperation.util;

import android.os.Build;

import com.brabeto.cardoperation.enquiry.SpNameMapping;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem;
import com.brabeto.cnn.mobile.TransactionType;
import com.brabeto.oldsimbridge.vo.sim.CardVo;
import com.brabeto.oldsimbridge.vo.sim.TxnVo;
import com.brabeto.utilities.util.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class SIMUtil {

    /**
     * At least one integer digit and exactly one decimal, e.g. 7 gives "7.0" and 12.34 gives
     * "12.3"; the HKD variant adds a literal "HKD " prefix.
     */
    public static final String DECIMAL_FORMAT = "###0.0";
    public static final String HKD_DECIMAL_FORMAT = "HKD ###0.0";

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_WITH_TIME = "yyyy-MM-dd HH:mm";

    /**
     * Detects the secure-element API by class presence: from API level 28 the platform
     * android.se.omapi.SEService, below it the SIMalliance Open Mobile API class, which exists
     * only if the device provides that library.
     */
    public static boolean isSimApiAvailable() {
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= 28) { // Android P and above
            try {
                Class.forName("android.se.omapi.SEService");
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        } else {
            try {
                Class.forName("org.simalliance.openmobileapi.SEService");
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    public static CardData translateCardVo(CardVo cardVo) {
        CardData cardData = new CardData();
        cardData.setBalance(cardVo.getBalance());

        // The enquiry date is the device's current time in its default zone, not a value read from
        // the card.
        Date date = new Date();

        cardData.setEnquiryDate(dateTimeFormatter(date));
        cardData.setLastAddValueDate(dateFormatter(cardVo.getLastAddValueDate()));
        cardData.setLastAddValueType(String.valueOf(cardVo.getLastAddValueType()));

        // A null auto-pay amount leaves the autopay field unset instead of writing a string.
        if( cardVo.getAutoPayAmount() != null ){
            cardData.setAutopayAmount(cardVo.getAutoPayAmount().toPlainString());
        }

        cardData.setAavsStatus(cardVo.getAavsStatus().toString());
        cardData.setRewardsStatus(cardVo.getRewardsStatus().toString());

        cardData.setRewardsDollar(cardVo.getRewardsDollar().doubleValue());

        cardData.setOctopusNo(String.valueOf(cardVo.getCardNumber()));

        // A max value of -1 leaves the purse limit unset.
        if( cardVo.getMaxRv() != -1 ){
            cardData.setPurseLimit(String.valueOf(cardVo.getMaxRv()));
        }

        // Keys are service provider id strings; the "xxx" entry is the fallback name and must
        // exist, since an unknown id calls toString on its lookup.
        HashMap spMapping = new SpNameMapping().spMap();

        List<TxnHistoryItem> txnHistoryItemList = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_FORMAT);

        // Each TxnVo gives one history row, except AutoReloadedDeduction, which gives two: an
        // extra Deduction row with addValue "0" added first, then the row typed
        // AutoReloadedDeduction, both with the same provider, time and amount. Rows keep the order
        // of getTxnVos().
        for (TxnVo tv : cardVo.getTxnVos()) {
            TxnHistoryItem txnHistoryItem = new TxnHistoryItem();
            txnHistoryItem.setSpId(tv.getSpId().toString());

            // Unknown provider ids are rewritten to "xxx" so the stored id matches the fallback
            // name.
            if( spMapping.get(tv.getSpId().toString()) == null ){
                txnHistoryItem.setSpId("xxx");
                txnHistoryItem.setSpName(spMapping.get("xxx").toString());

            } else {
                txnHistoryItem.setSpName(spMapping.get(tv.getSpId().toString()).toString());

            }
            // Transaction times are shown in GMT+8 whatever the device zone, while the enquiry
            // date above uses the device zone.
            txnHistoryItem.setTxnDate(dateTimeFormatterGMT8(tv.getTxnTime()).toString());
            txnHistoryItem.setAmount(tv.getAmount());
            txnHistoryItem.setAddValue(Byte.toString(tv.getAddValueType()));

            txnHistoryItem.setTxnTypeSim(SIMUtil.translateSIMTransactionType(tv.getTxnType()));
            txnHistoryItem.setBusinessSubtypeEN(null);
            txnHistoryItem.setBusinessSubtypeTC(null);
            txnHistoryItem.setBusinessSubtypeSC(null);

            TxnHistoryItem txnHistoryAddtionalItem;
            if (tv.getTxnType() == TransactionType.AutoReloadedDeduction) {
                txnHistoryAddtionalItem = new TxnHistoryItem();
                txnHistoryAddtionalItem.setSpId(tv.getSpId().toString());

                if( spMapping.get(tv.getSpId().toString()) == null ){
                    txnHistoryAddtionalItem.setSpId("xxx");
                    txnHistoryAddtionalItem.setSpName(spMapping.get("xxx").toString());

                } else {
                    txnHistoryAddtionalItem.setSpName(spMapping.get(tv.getSpId().toString()).toString());

                }

                txnHistoryAddtionalItem.setTxnDate(dateTimeFormatterGMT8(tv.getTxnTime()).toString());
                txnHistoryAddtionalItem.setAmount(tv.getAmount());
                txnHistoryAddtionalItem.setAddValue("0");

                txnHistoryAddtionalItem.setTxnTypeSim(TxnHistoryItem.TransactionTypeSIM.Deduction);
                txnHistoryAddtionalItem.setBusinessSubtypeEN(null);
                txnHistoryAddtionalItem.setBusinessSubtypeTC(null);
                txnHistoryAddtionalItem.setBusinessSubtypeSC(null);
                txnHistoryItemList.add(txnHistoryAddtionalItem);
            }

            txnHistoryItemList.add(txnHistoryItem);
        }
        cardData.setTxnHistoryItemList(txnHistoryItemList);
        return cardData;
    }

    /**
     * %08d pads with zeros to eight characters and never truncates: 123 gives "00000123",
     * 123456789 stays nine digits, and -5 gives "-0000005".
     */
    public static String leadingEightZeroFormatter(int input) {
        String result = "";

        try {
            result = String.format("%08d", input);
        } catch (Exception ex) {
        }

        return result;
    }

    public static String leadingEightZeroFormatter(long input) {
        String result = "";

        try {
            result = String.format("%08d", input);
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Null, empty and the literal text "null" give ""; other text is left-padded with '0' to eight
     * characters without a numeric check, e.g. "4567" gives "00004567".
     */
    public static String leadingEightZeroFormatter(String input) {
        String result = "";

        try {
            if (input != null && !input.equals("") && !input.equals("null")) {
                result = StringUtils.leftPad(input,8,'0');
            }
        } catch (Exception ex) {
            LogUtil.e("Input number: " + input);

            ex.printStackTrace();
        }

        return result;
    }

    public static String dateFormatter(Date date) {
        String resultDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        resultDate=formatter.format(date);
        return resultDate;
    }

    public static String dateTimeFormatter(Date date) {
        String resultDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_WITH_TIME);
        resultDate=formatter.format(date);
        return resultDate;
    }

    /**
     * Fixed to GMT+8, so an instant at midnight UTC formats with the time 08:00.
     */
    public static String dateTimeFormatterGMT8(Date date) {
        String resultDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        resultDate = formatter.format(date);
        return resultDate;
    }

    /**
     * Types outside these five map to null, leaving the history row without a SIM transaction
     * type.
     */
    private static TxnHistoryItem.TransactionTypeSIM translateSIMTransactionType(TransactionType txnType) {
        if (txnType == TransactionType.AutoReloadedDeduction) {
            return TxnHistoryItem.TransactionTypeSIM.AutoReloadedDeduction;
        } else if (txnType == TransactionType.Deduction) {
            return TxnHistoryItem.TransactionTypeSIM.Deduction;
        } else if (txnType == TransactionType.Rebate) {
            return TxnHistoryItem.TransactionTypeSIM.Rebate;
        } else if (txnType == TransactionType.Reload) {
            return TxnHistoryItem.TransactionTypeSIM.Reload;
        } else if (txnType == TransactionType.AAVS) {
            return TxnHistoryItem.TransactionTypeSIM.AAVS;
        }
        return null;
    }
}
