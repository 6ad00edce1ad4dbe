/*
 * The two calls go in order: cardEnquiry starts the operation and returns at once, and
 * getCardEnquiryResult then waits for it away from the main thread.
 */
package com.brabeto.cardoperation.enquiry;

import android.content.Context;

import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.enquiry.pojo.CardData;

import java.util.Map;

/**
 * Reads a card's balance and history through the server: cardEnquiry starts the card operation,
 * getCardEnquiryResult hands its result to the listener on the main thread.
 */
public interface CardEnquiryUtil {

    void cardEnquiry(Context context, CardOpFramework.ApplicationType applicationType, int oosType, Executor executor,
                     String url, Map<String, String> userInputs, String userAgent, String installId,
                     CommandStatesListener commandStatesListener, SetTimeoutInterceptor timeoutInterceptor,
                     TransactionType transactionType, String omnUrl);

    /**
     * Calls exactly one of the listener's two methods per call.
     */
    void getCardEnquiryResult(CardEnquiryResultListener cardEnquiryResultListener);

    /**
     * The error method receives whatever the operation or the conversion threw.
     */
    interface CardEnquiryResultListener {
        void cardEnquiryResultResponseListener(CardData cardData);

        void cardEnquiryResultErrorResponseListener(Throwable throwable);
    }
}
