/*
 * cardEnquiry builds a CardOpFrameworkImpl without a token and starts it. getCardEnquiryResult
 * waits on that framework in an AsyncTask, converts its CardDataVO with toCardData and passes
 * either the CardData or the exception to the listener. The framework is the only state, replaced
 * by each cardEnquiry.
 */
package com.brabeto.cardoperation.enquiry;

import android.content.Context;
import android.os.AsyncTask;

import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.core.controller.CardOpFrameworkImpl;
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;
import com.brabeto.cardoperation.core.json.pojo.TLogVO;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.enquiry.pojo.TxnHistoryItem;
import com.brabeto.cardoperation.payment.pojo.impl.FastJsonCardOperationResponse;
import com.brabeto.utilities.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an enquiry card operation the way CardUtilImpl runs a payment, and turns the server's
 * result into CardData with its history items.
 */
public class CardEnquiryUtilImpl implements CardEnquiryUtil {

    /**
     * Null until the first cardEnquiry; each call replaces it.
     */
    private CardOpFramework cardOpFramework;

    public CardEnquiryUtilImpl() {
    }

    @Override
    public void cardEnquiry(Context context, CardOpFramework.ApplicationType applicationType, int oosType,
                            Executor executor, String url, Map<String, String> userInputs, String userAgent,
                            String installId, CommandStatesListener commandStatesListener,
                            SetTimeoutInterceptor timeoutInterceptor, TransactionType transactionType, String omnUrl) {
        LogUtil.d("CardEnquiryUtilImpl cardEnquiry");
        // The token argument is null for enquiries.
        cardOpFramework = new CardOpFrameworkImpl(context, applicationType, oosType, executor, url, userInputs,
                userAgent, installId, timeoutInterceptor, transactionType, null, omnUrl);
        cardOpFramework.start(commandStatesListener);
    }

    @Override
    public void getCardEnquiryResult(CardEnquiryResultListener listener) {
        // Captured now, so a later cardEnquiry does not change which operation this call waits
        // for; if cardEnquiry never ran it is null and the resulting NullPointerException reaches
        // the error listener.
        final CardOpFramework framework = cardOpFramework;
        // getCardOpResult blocks, so the task runs on the pool executor rather than the default
        // serial one, where it would hold up other AsyncTasks.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    return toCardData(framework.getCardOpResult());
                } catch (Exception e) {
                    LogUtil.e(e);
                    // The exception is returned as the result so onPostExecute, on the main
                    // thread, can tell the two outcomes apart by type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof CardData) {
                    listener.cardEnquiryResultResponseListener((CardData) result);
                } else {
                    listener.cardEnquiryResultErrorResponseListener((Throwable) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static CardData toCardData(CardDataVO vo) {
        // Built only to derive the operation result and the returned card type from the VO.
        FastJsonCardOperationResponse response = new FastJsonCardOperationResponse(null, vo);
        CardData cardData = new CardData();
        cardData.setStatus(vo.getStatus());
        cardData.setCardOperationResult(response.getResult());
        cardData.setBalance(vo.getBalance());
        cardData.setEnquiryDate(vo.getEnquiryDate());
        cardData.setOctopusNo(vo.getOctopusNo());
        cardData.setOldOctopusNo(vo.getOldOctopusNo());
        cardData.setLastAddValueDate(vo.getLastAddValueDate());
        cardData.setBaymaxHexString(vo.getBaymaxHexString());
        cardData.setCardRegHexString(vo.getCardRegHexString());
        cardData.setAlertCode(vo.getAlertCode());
        cardData.setOosReturnCardType(response.getOosReturnCardType());
        // Limits missing from the VO leave those fields unset; present ones become strings through
        // toPlainString.
        if (vo.getPurseLimit() != null) {
            cardData.setPurseLimit(vo.getPurseLimit().toPlainString());
        }
        if (vo.getOldPurseLimit() != null) {
            cardData.setOldPurseLimit(vo.getOldPurseLimit().toPlainString());
        }
        // The history list is never null: with no transactions it is empty.
        List<TxnHistoryItem> items = new ArrayList<>();
        if (vo.getTransactions() != null) {
            // The map is built once per conversion; a key with no entry leaves spName null.
            Map<String, String> spNames = new SpNameMapping().spMap();
            for (TLogVO log : vo.getTransactions()) {
                TxnHistoryItem item = new TxnHistoryItem();
                item.setTxnDate(log.getTxnDate());
                // The same key, as a string, sets the id and looks up the name.
                item.setSpId(String.valueOf(log.getSpKey()));
                item.setSpName(spNames.get(String.valueOf(log.getSpKey())));
                item.setAmount(log.getTxnAmount());
                item.setTransactionType(TxnHistoryItem.TransactionType.parse(log.getTransactionType()));
                item.setBusinessSubtypeEN(log.getBusinessSubtypeEN());
                item.setBusinessSubtypeTC(log.getBusinessSubtypeTC());
                item.setBusinessSubtypeSC(log.getBusinessSubtypeSC());
                // A null merchant id leaves the field unset instead of becoming the text null.
                if (log.getMerchantId() != null) {
                    item.setMerchantId(String.valueOf(log.getMerchantId()));
                }
                items.add(item);
            }
        }
        cardData.setTxnHistoryItemList(items);
        return cardData;
    }
}
