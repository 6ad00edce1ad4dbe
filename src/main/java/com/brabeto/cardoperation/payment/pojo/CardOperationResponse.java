/*
 * Describes the outcome of a card operation as read accessors over card, balance, transaction,
 * subsidy and voucher lists, registration and pass data. setDescription is the only mutator.
 * Nested enums turn text or integer codes into constants. OOSReturnCardType and PMSType return
 * null for empty or unknown text. PMSStatus returns null for empty text but FAIL for unknown text.
 * SoPreferenceType maps integer codes through a static table.
 */
package com.brabeto.cardoperation.payment.pojo;

import android.content.res.Resources;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface CardOperationResponse {




    enum OOSReturnCardType {
        IRON,
        COPPER,
        HUAWEI,
        NON_SO;

        /**
         * similar to {@link #valueOf(String)} but this one won't throw Exception
         *
         * @param status String to convert into {@link OOSReturnCardType}
         * @return {@link OOSReturnCardType}
         */
        public static OOSReturnCardType valueOfQuietly(String status) {
            // TextUtils.isEmpty is true for both null and "", so neither reaches valueOf. valueOf
            // matches names exactly, so "iron" throws and yields null, while "IRON" yields IRON.
            if (!TextUtils.isEmpty(status)) {
                try {
                    return OOSReturnCardType.valueOf(status);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    enum PMSType {
        PASS,
        STD_RENEW;

        /**
         * similar to {@link #valueOf(String)} but this one won't throw Exception
         *
         * @param status String to convert into {@link PMSType}
         * @return {@link PMSType}
         */
        public static PMSType valueOfQuietly(String status) {
            // Same rule as the card type parser: an empty or non-matching name gives null.
            if (!TextUtils.isEmpty(status)) {
                try {
                    return PMSType.valueOf(status);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    enum PMSStatus {
        P1,
        P2,
        P3,
        P4,
        P5,
        P6,
        P7,
        P8,
        P9,
        P10,
        P11,
        P12,
        P13,
        P14,
        FAIL;

        /**
         * similar to {@link #valueOf(String)} but this one won't throw Exception but return FAIL instead
         *
         * @param status String to convert into {@link PMSStatus}
         * @return {@link PMSStatus}
         */
        public static PMSStatus valueOfQuietly(String status) {
            // Callers must handle two failure values. "" or null gives null, "P15" or "p3" gives
            // FAIL, and "P3" gives P3.
            if (!TextUtils.isEmpty(status)) {
                try {
                    return PMSStatus.valueOf(status);
                } catch (Exception e) {
                    return PMSStatus.FAIL;
                }
            } else {
                return null;
            }
        }
    }

    String getOosRefNo();

    enum RequestStatus {
        SUCCESS,
        CANCELED;
    }

    /**
     * A nested type with the same constant names as CardOperationType but without codes; the two
     * are separate enums.
     */
    enum TransactionType {
        ADHOC_TOPUP,
        OCTOPUS_DOLLAR,
        REFUND,
        REBATE,
        ADD_TO_CARD,
        DEDUCT_FROM_CARD
    }

    /**
     * No lenient parser exists for this enum. Adding constants at the end keeps the ordinals of
     * existing ones unchanged.
     */
    enum CardOperationResult {
        SUCCESS,
        ALREADY_SUCCESS_BY_OEPAY,
        ALREADY_SUCCESS_BLOCK_CARD,
        BAD_TAP,
        NETWORK_ISSUE,
        CARD_BLOCKED,
        CARD_INVALID,
        GENERAL_CALL_FAIL,
        INPUT_INCORRECT,
        FAIL,
        NOT_REGISTERED,
        REGISTRATION_IN_PROGRESS,
        REGISTRATION_REMOVED,
        ENQUIRY_TOKEN_INVALID,
        INCOMPLETE,
        UPDATE,
        INVALID_PAYMENT_METHOD,
        BRUTE_FORCE,
        UNCONFIRMABLE,
        TIMEOUT,
        NO_AAVS_RECORD,
        AAVS_NO_UPDATE_REQUIRED,
        AAVS_UPDATE_FAILED,
        AAVS_UNABLE_CREATE_TRANSACTION,
        TOO_MANY_FAIL_ATTEMPT,
        NO_REWARDS_RECORD,
        REWARDS_ALREADY_ACTIVATED,
        PASS_SSP_BLOCK_ENCODE,
        PASS_RECORD_NOT_FOUND,
        CONCESSION_NOT_MATCH,
        PASS_ALREADY_EXIST,
        PASS_CONFLICT_EXCEPTION,
        UPGRADE_AAVS_EXCEPTION,
        UPGRADE_AAVS_NO_RECORD_FOUND_EXCEPTION,
        COUNT_DOWN_TIMEOUT,
        IO_EXCEPTION,
        SOCKET_TIMEOUT_EXCEPTION,
        SSL_PEER_UNVERIFIED_EXCEPTION,
        CARD_OPERATION_EXCEPTION,
        BAYMAX,
        KMB_EXCEPTION,
        EXCEED_LIMIT,
        WRITE_CARD_NETWORK_EXCEPTION,
        OVER_TRANSACTION_MONTHLY_LIMIT,
        DEDUCT_OVER_MAXIMUM_RV,
        CARD_ID_NOT_MATCH,
        PASS_PRIVILEGE_FOUND_EXCEPTION,
        BAYMAX_AFFECTED_AND_INACTIVE,
        INSTANT_AAVS_ALREADY_APPROVED,
        CARD_REG_AND_BIND_REQUIRED,
        CARD_BIND_REQUIRED,
        CARD_BIND_NOT_ALLOWED,
        AO_NEEDS_SYNC,
        AO_RESP_TIME_TOO_LONG,
        AO_EXCEED_LIMIT,
        AO_PAYMENT_AUTH_REQUIRED,;
    }

    CardOperationResult getResult();

    List<SubsidyTransaction> getVoucherDoneList();

    List<SubsidyTransaction> getVoucherUCDoneList();

    List<SubsidyTransaction> getSubsidyDoneList();

    List<SubsidyTransaction> getSubsidyUCDoneList();

    List<SubsidyTransaction> getSubsidyPendingList();

    List<SubsidyTransaction> getVoucherPendingList();

    String getMerchantId();

    String getOctopusNo();

    String getOctopusNoPadded();

    BigDecimal getBalance();

    BigDecimal getPurseLimit();

    BigDecimal getTransactionAmount();

    Date getTransactionTime();

    TransactionType getTransactionType();

    Description getDescription();

    /**
     * The description is the only part of a response that can be changed after it is built.
     */
    void setDescription(Description description);

    /**
     * Takes Resources so the message text can be looked up from app resources.
     */
    String getErrorMessage(Resources resources);

    BigDecimal getAavsAmt();



    OOSReturnCardType getOosReturnCardType();

    String getEnquiryHexString();

    String getPassEnquiryResult();

    String getStatus();

    RequestStatus getRequestStatus();

    boolean isAutopaid();



    String getOldOctopusNo();

    String getOldOctopusNoPadded();

    boolean hasUplift();

    public enum SoPreferenceType {
        PREFERRED(0),
        NOT_PREFERRED(1);

        /**
         * Filled in a static block because enum constructors run before static fields are
         * initialised and cannot register themselves.
         */
        private static final HashMap<Integer, SoPreferenceType> SO_PREFERENCE_TYPES;

        static {
            SO_PREFERENCE_TYPES = new HashMap<>();
            // The loop variable reuses the type's name; .code reads each constant's own field.
            for (SoPreferenceType SoPreferenceType : SoPreferenceType.values()) {
                SO_PREFERENCE_TYPES.put(SoPreferenceType.code, SoPreferenceType);
            }
        }

        private final Integer code;

        SoPreferenceType(Integer code) {
            this.code = code;
        }

        /**
         * Null gives null, 0 gives PREFERRED, 1 gives NOT_PREFERRED, and any other value, such as
         * 2, gives null. HashMap compares Integer keys by value, so a boxed 1 from any source
         * matches.
         */
        public static SoPreferenceType parse(Integer code) {
            if (code == null) {
                return null;
            } else if (SO_PREFERENCE_TYPES.containsKey(code)) {
                return SO_PREFERENCE_TYPES.get(code);
            } else {
                return null;
            }
        }
    }

    SoPreferenceType getSoPreference();


    Date getLastAddValueDate();


    BigDecimal getOldPurseLimit();

    Integer getAlertCode();

    long getRemainingTime();

    String getGateWayId();

    MerchantNames getMerchantNames();


    String getConcessionExpiryDate();

    String getRegType();

    String getRegEffectiveAfter();

    String getRegKeyVer();

    String getRegTime();

    String getRegData();

    String getPassEncodingInfo();

    String getCardRegHexString();
}
