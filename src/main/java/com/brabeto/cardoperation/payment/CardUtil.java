package com.brabeto.cardoperation.payment;

import android.content.Context;
import android.content.res.Resources;

import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;

import java.util.Map;

public interface CardUtil {

    /**
     * May return null until a non-null interpretor has been set.
     */
    MessageInterpretor getMessageInterpretor();

    /**
     * Rejects null; the interpretor is later handed to every response and error built for a
     * result.
     */
    void setMessageInterpretor(MessageInterpretor messageInterpretor);

    /**
     * Builds a fresh card operation from these arguments and starts it at once; command progress
     * is reported through commandStatesListener.
     */
    void startCardOperation(
            Context context,
            CardOpFramework.ApplicationType applicationType,
            int sdkVersion,
            Executor executor,
            String macKey,
            Map<String,String> octopusIdMap,
            String deviceId,
            String clientId,
            CommandStatesListener commandStatesListener,
            SetTimeoutInterceptor webServiceSetTimeoutInterceptor,
            TransactionType transactionType,
            String orderId,
            String orderDescription);



    /**
     * Fetches the outcome of the last started operation in the background and reports it to the
     * listener on the UI thread.
     */
    void getCardOperationResult(CardOperationResultListener cardOperationResultListener);



    /**
     * Supplies the user-facing text for NFC, device and server error codes.
     */
    interface MessageInterpretor {

        /**
         * get NFC or device related error message for external usage
         *
         * @param resources The Resources object for error message translation
         * @return customized NFC or device related error message
         */
        String getNfcErrorMessage(Resources resources);

        /**
         * Get error message based on error code
         *
         * @param errorCode    error code
         * @param errorMessage error message
         * @param resources    resources
         * @return message per need
         */
        String getErrorMessage(Resources resources, String errorCode,
                                      String errorMessage);

    }

    /**
     * For a given fetch, the response callback and the error callback may each be called at most
     * once, and neither is called when no operation was started.
     */
    interface CardOperationResultListener {
        void cardOperationResultResponseListener(CardOperationResponse cardOperationResponse);

        void cardOperationResultErrorResponseListener(Throwable error);
    }

}
