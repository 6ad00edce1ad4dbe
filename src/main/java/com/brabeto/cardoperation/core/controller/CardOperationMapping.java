/*
 * Lookup table that turns server result codes such as "R0" into CardOperationResult values. It is
 * filled once in a static initializer when the class loads. Many codes share one outcome, and one
 * local code from Constants is included.
 */
package com.brabeto.cardoperation.core.controller;

import com.brabeto.cardoperation.constants.Constants;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;

import java.util.HashMap;

public class CardOperationMapping {
    /**
     * Codes not listed here, for example "R4" or "R8", make get return null, so callers must
     * handle a missing entry. The map is written only during class initialization.
     */
    public static final HashMap<String, CardOperationResponse.CardOperationResult> RESULT_MAP = new HashMap<>();

    static {
        // SUCCESS is shared by R0, R66 and R92.
        RESULT_MAP.put("R0", CardOperationResponse.CardOperationResult.SUCCESS);
        // BAD_TAP is shared by R1, R2 and R10.
        RESULT_MAP.put("R1", CardOperationResponse.CardOperationResult.BAD_TAP);
        RESULT_MAP.put("R2", CardOperationResponse.CardOperationResult.BAD_TAP);
        RESULT_MAP.put("R3", CardOperationResponse.CardOperationResult.NETWORK_ISSUE);
        // CARD_BLOCKED is shared by R5 and R7. CARD_INVALID comes from R9, R119 and R121.
        RESULT_MAP.put("R5", CardOperationResponse.CardOperationResult.CARD_BLOCKED);
        RESULT_MAP.put("R7", CardOperationResponse.CardOperationResult.CARD_BLOCKED);
        RESULT_MAP.put("R9", CardOperationResponse.CardOperationResult.CARD_INVALID);
        RESULT_MAP.put("R10", CardOperationResponse.CardOperationResult.BAD_TAP);
        RESULT_MAP.put("R26", CardOperationResponse.CardOperationResult.NO_AAVS_RECORD);
        RESULT_MAP.put("R27", CardOperationResponse.CardOperationResult.AAVS_NO_UPDATE_REQUIRED);
        RESULT_MAP.put("R28", CardOperationResponse.CardOperationResult.AAVS_UPDATE_FAILED);
        RESULT_MAP.put("R29", CardOperationResponse.CardOperationResult.AAVS_UNABLE_CREATE_TRANSACTION);
        // INPUT_INCORRECT is reached from R30, R71, R110 and R111.
        RESULT_MAP.put("R30", CardOperationResponse.CardOperationResult.INPUT_INCORRECT);
        RESULT_MAP.put("R33", CardOperationResponse.CardOperationResult.NO_REWARDS_RECORD);
        RESULT_MAP.put("R37", CardOperationResponse.CardOperationResult.REWARDS_ALREADY_ACTIVATED);
        RESULT_MAP.put("R43", CardOperationResponse.CardOperationResult.DEDUCT_OVER_MAXIMUM_RV);
        RESULT_MAP.put("R45", CardOperationResponse.CardOperationResult.CARD_ID_NOT_MATCH);
        RESULT_MAP.put("R46", CardOperationResponse.CardOperationResult.TOO_MANY_FAIL_ATTEMPT);
        RESULT_MAP.put("R47", CardOperationResponse.CardOperationResult.INCOMPLETE);
        // UNCONFIRMABLE is shared by R49, R51 and R59.
        RESULT_MAP.put("R49", CardOperationResponse.CardOperationResult.UNCONFIRMABLE);
        // NOT_REGISTERED is shared by R60 and R62. R61 and R63 keep their own outcomes.
        RESULT_MAP.put("R60", CardOperationResponse.CardOperationResult.NOT_REGISTERED);
        RESULT_MAP.put("R61", CardOperationResponse.CardOperationResult.REGISTRATION_IN_PROGRESS);
        RESULT_MAP.put("R62", CardOperationResponse.CardOperationResult.NOT_REGISTERED);
        RESULT_MAP.put("R63", CardOperationResponse.CardOperationResult.REGISTRATION_REMOVED);
        RESULT_MAP.put("R64", CardOperationResponse.CardOperationResult.ENQUIRY_TOKEN_INVALID);
        RESULT_MAP.put("R66", CardOperationResponse.CardOperationResult.SUCCESS);
        RESULT_MAP.put("R51", CardOperationResponse.CardOperationResult.UNCONFIRMABLE);
        RESULT_MAP.put("R52", CardOperationResponse.CardOperationResult.TIMEOUT);
        RESULT_MAP.put("R57", CardOperationResponse.CardOperationResult.BRUTE_FORCE);
        RESULT_MAP.put("R58", CardOperationResponse.CardOperationResult.OVER_TRANSACTION_MONTHLY_LIMIT);
        RESULT_MAP.put("R59", CardOperationResponse.CardOperationResult.UNCONFIRMABLE);
        RESULT_MAP.put("R68", CardOperationResponse.CardOperationResult.BAYMAX_AFFECTED_AND_INACTIVE);
        RESULT_MAP.put("R71", CardOperationResponse.CardOperationResult.INPUT_INCORRECT);
        RESULT_MAP.put("R90", CardOperationResponse.CardOperationResult.UPDATE);
        RESULT_MAP.put("R91", CardOperationResponse.CardOperationResult.INVALID_PAYMENT_METHOD);
        RESULT_MAP.put("R92", CardOperationResponse.CardOperationResult.SUCCESS);
        RESULT_MAP.put("R93", CardOperationResponse.CardOperationResult.ALREADY_SUCCESS_BY_OEPAY);
        RESULT_MAP.put("R96", CardOperationResponse.CardOperationResult.ALREADY_SUCCESS_BLOCK_CARD);
        // Each code from R101 through R105 has its own pass-related outcome.
        RESULT_MAP.put("R101", CardOperationResponse.CardOperationResult.PASS_SSP_BLOCK_ENCODE);
        RESULT_MAP.put("R102", CardOperationResponse.CardOperationResult.PASS_RECORD_NOT_FOUND);
        RESULT_MAP.put("R103", CardOperationResponse.CardOperationResult.CONCESSION_NOT_MATCH);
        RESULT_MAP.put("R104", CardOperationResponse.CardOperationResult.PASS_ALREADY_EXIST);
        RESULT_MAP.put("R105", CardOperationResponse.CardOperationResult.PASS_CONFLICT_EXCEPTION);

        RESULT_MAP.put("R110", CardOperationResponse.CardOperationResult.INPUT_INCORRECT);
        RESULT_MAP.put("R111", CardOperationResponse.CardOperationResult.INPUT_INCORRECT);
        // UPGRADE_AAVS_EXCEPTION covers R112 through R118 and R120. R119 and R121, which fall
        // among them, map to CARD_INVALID instead, and R123 has its own no-record outcome.
        RESULT_MAP.put("R112", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R113", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R114", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R115", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R116", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R117", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R118", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R119", CardOperationResponse.CardOperationResult.CARD_INVALID);
        RESULT_MAP.put("R120", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_EXCEPTION);
        RESULT_MAP.put("R121", CardOperationResponse.CardOperationResult.CARD_INVALID);
        RESULT_MAP.put("R123", CardOperationResponse.CardOperationResult.UPGRADE_AAVS_NO_RECORD_FOUND_EXCEPTION);

        // R124 through R127 all collapse into one KMB_EXCEPTION outcome.
        RESULT_MAP.put("R124", CardOperationResponse.CardOperationResult.KMB_EXCEPTION);
        RESULT_MAP.put("R125", CardOperationResponse.CardOperationResult.KMB_EXCEPTION);
        RESULT_MAP.put("R126", CardOperationResponse.CardOperationResult.KMB_EXCEPTION);
        RESULT_MAP.put("R127", CardOperationResponse.CardOperationResult.KMB_EXCEPTION);

        RESULT_MAP.put("R129", CardOperationResponse.CardOperationResult.PASS_PRIVILEGE_FOUND_EXCEPTION);

        RESULT_MAP.put("R131", CardOperationResponse.CardOperationResult.INSTANT_AAVS_ALREADY_APPROVED);

        // R151 through R153 give three distinct card registration and binding outcomes.
        RESULT_MAP.put("R151", CardOperationResponse.CardOperationResult.CARD_REG_AND_BIND_REQUIRED);
        RESULT_MAP.put("R152", CardOperationResponse.CardOperationResult.CARD_BIND_REQUIRED);
        RESULT_MAP.put("R153", CardOperationResponse.CardOperationResult.CARD_BIND_NOT_ALLOWED);

        // R160 through R163 each map to their own AO outcome.
        RESULT_MAP.put("R160", CardOperationResponse.CardOperationResult.AO_NEEDS_SYNC);
        RESULT_MAP.put("R161", CardOperationResponse.CardOperationResult.AO_RESP_TIME_TOO_LONG);
        RESULT_MAP.put("R162", CardOperationResponse.CardOperationResult.AO_EXCEED_LIMIT);
        RESULT_MAP.put("R163", CardOperationResponse.CardOperationResult.AO_PAYMENT_AUTH_REQUIRED);

        // Uses the shared constant rather than a literal, so the key stays in step with where the
        // code is produced.
        RESULT_MAP.put(Constants.WRITE_CARD_NETWORK_ERROR, CardOperationResponse.CardOperationResult.WRITE_CARD_NETWORK_EXCEPTION);
    }
}
