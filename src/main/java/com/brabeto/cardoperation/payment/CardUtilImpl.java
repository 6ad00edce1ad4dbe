/*
 * Runs a card operation in two steps. startCardOperation builds a CardOpFrameworkImpl from the
 * caller's settings and starts it with the command listener. getCardOperationResult later runs an
 * AsyncTask on a small private thread pool. That task reads the framework's result, wraps it in a
 * CardOperationResponse and hands either the response or the caught error to the listener on the
 * UI thread. The pool only exists once startCardOperation has run, so start must come first. The
 * message interpreter set here is passed into every response the task builds.
 */
package com.brabeto.cardoperation.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpException;
import com.brabeto.cardoperation.core.controller.CardOpFramework;
import com.brabeto.cardoperation.core.controller.CardOpFrameworkImpl;
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.impl.CardOperationNFCError;
import com.brabeto.cardoperation.payment.pojo.impl.FastJsonCardOperationResponse;
import com.brabeto.utilities.util.LogUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CardUtilImpl implements CardUtil {

    /**
     * Volatile so that an interpreter set on one thread is seen by the pool thread that builds
     * responses in doInBackground.
     */
    volatile MessageInterpretor messageInterpretor;
    /**
     * Replaced on every startCardOperation call, so a result request always reads the most
     * recently started framework.
     */
    private CardOpFramework cardOpFramework;
    private ThreadPoolExecutor threadPoolExecutor;
    private BlockingQueue<Runnable> workQueue;

    @Override
    public MessageInterpretor getMessageInterpretor() {
        return messageInterpretor;
    }

    @Override
    public void setMessageInterpretor(MessageInterpretor messageInterpretor) {
        // Null is rejected, so once set the interpreter cannot go back to null; before the first
        // set, the getter returns null.
        if (messageInterpretor != null) {
            this.messageInterpretor = messageInterpretor;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void startCardOperation(Context context, CardOpFramework.ApplicationType applicationType,
                                   int sdkVersion, Executor executor, String macKey, Map<String, String> octopusIdMap,
                                   String deviceId, String clientId, CommandStatesListener commandStatesListener,
                                   SetTimeoutInterceptor webServiceSetTimeoutInterceptor, TransactionType transactionType,
                                   String orderId, String orderDescription) {
        LogUtil.d("CardUtilImpl startCardOperation");
        // The pool is built once and reused by later start calls.
        if (workQueue == null || threadPoolExecutor == null) {
            workQueue = new LinkedBlockingQueue<>(4);
            // One core thread, up to four threads, idle extra threads die after 10 seconds, and
            // the queue holds four tasks. Extra threads start only when the queue is full. For
            // example, with one task running and four waiting, a sixth submission starts a second
            // thread. Once four threads are busy and four tasks wait, the default policy rejects
            // the next execute with RejectedExecutionException.
            threadPoolExecutor = new ThreadPoolExecutor(1, 4, 10, TimeUnit.SECONDS, workQueue);
            // Set before any task is submitted, so every worker thread comes from this factory.
            threadPoolExecutor.setThreadFactory(new SimpleThreadFactory());
        }
        LogUtil.d("CardUtilImpl finish set threadPoolExecutor");
        cardOpFramework = new CardOpFrameworkImpl(
                context,
                applicationType,
                sdkVersion,
                executor,
                macKey,
                octopusIdMap,
                deviceId,
                clientId,
                webServiceSetTimeoutInterceptor, transactionType,
                orderId,
                orderDescription);
        LogUtil.d("CardUtilImpl finish init CardOpFrameworkImpl");
        // Called after the field is assigned, so a result request made after start reads this
        // framework.
        cardOpFramework.start(commandStatesListener);
    }

    @Override
    public void getCardOperationResult(CardOperationResultListener cardOperationResultListener) {
        LogUtil.cardd("getCardOperationResult");
        // Before any start call there is no pool, so the request is dropped and the listener is
        // never called.
        if (threadPoolExecutor == null) {
            return;
        }
        // executeOnExecutor runs doInBackground on this class's pool instead of AsyncTask's
        // default executor.
        new CardOperationResultAsyncTask(cardOperationResultListener).executeOnExecutor(threadPoolExecutor);
    }


    /**
     * A non-static inner class, so the task reads the enclosing instance's current cardOpFramework
     * and messageInterpretor when it runs.
     */
    public class CardOperationResultAsyncTask extends AsyncTask {

        private CardOperationResultListener mCardOperationResultListener;
        /**
         * Despite its name, this holds the wrapped CardOperationResponse, not the raw CardDataVO.
         */
        private CardOperationResponse cardDataVO;
        private Throwable throwable;

        public CardOperationResultAsyncTask(CardOperationResultListener cardOperationResultListener) {
            LogUtil.cardd("getCardOperationResult 11");
            this.mCardOperationResultListener = cardOperationResultListener;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            LogUtil.cardd("getCardOperationResult 22");
            // The field is null when no start call has assigned a framework.
            if (cardOpFramework == null) {
                LogUtil.cardd("no Octopus present.");
                return new CardOperationNFCError(messageInterpretor);
            }
            // This runs on a pool thread, keeping the result call off the UI thread. Only the
            // three exception types below are caught and stored; any other exception leaves this
            // method uncaught.
            try {
                CardDataVO cardDataVO = cardOpFramework.getCardOpResult();
                this.cardDataVO = new FastJsonCardOperationResponse(messageInterpretor, cardDataVO);
            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
                this.throwable = e;
            } catch (CardOpException e) {
                e.printStackTrace();
                this.throwable = e;
            } catch (NullPointerException e) {
                e.printStackTrace();
                this.throwable = e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            LogUtil.cardd("onPostExecute");
            // onPostExecute runs on the UI thread. Success and error are checked separately. A
            // successful wrap leaves throwable null, and a caught exception leaves the response
            // field null.
            if (cardDataVO != null) {
                mCardOperationResultListener.cardOperationResultResponseListener(cardDataVO);
                cardDataVO = null;
            }
            if (throwable != null) {
                mCardOperationResultListener.cardOperationResultErrorResponseListener(throwable);
                throwable = null;
            }
        }
    }

    static class SimpleThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable r) {
            // Every pool thread gets this same name.
            return new Thread(r, "CardUtilImpl thread ");
        }
    }

}
