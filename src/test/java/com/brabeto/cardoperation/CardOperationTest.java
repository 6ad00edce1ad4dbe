/*
 * Robolectric tests that run the payment, enquiry and SIM-bridge flows end to end against a local
 * PaymentServer and a card object that keeps its own balance. setUp sets up the JSON codegen,
 * starts the server, initialises the CardUtilFactory singleton and builds a live Activity, and
 * tearDown stops the server after each test. For a tap-based payment, tap turns the card's tag
 * into an executor, pay starts a deduct operation with it, and resultOf waits until the listener
 * has reported back. SIM payments skip the tap, and the card is reached through a SIM installed
 * into the application.
 */
package com.brabeto.cardoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.alratec.apptypeinterface.DetectResults;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpException;
import com.brabeto.cardoperation.core.controller.CardOpFramework.ApplicationType;
import com.brabeto.cardoperation.core.json.jsoniter.JsonCodegenConfig;
import com.brabeto.cardoperation.enquiry.CardEnquiryUtil;
import com.brabeto.cardoperation.enquiry.pojo.CardData;
import com.brabeto.cardoperation.payment.CardUtil;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse.CardOperationResult;
import com.brabeto.cardoperation.util.DetectorExecutorFactory;
import com.brabeto.cardoperation.util.SIMUtil;
import com.brabeto.oldsimbridge.service.sim.CallBack;
import com.brabeto.oldsimbridge.service.sim.SimBridgeService;
import com.brabeto.oldsimbridge.vo.sim.CardVo;
import com.brabeto.simbridge.service.sim.SimBridgeServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PaymentServer;
import standin.StandInCard;
import standin.StandInSim;

@RunWith(RobolectricTestRunner.class)
public class CardOperationTest {

    /**
     * A new server is made for every test, so payments added in one test are never seen by
     * another.
     */
    private PaymentServer server;
    /**
     * Built by Robolectric and taken through its lifecycle; every detector, executor and card
     * operation in these tests gets this activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Done before anything else, presumably so the JSON encoders are registered before the
        // first operation encodes or decodes a message.
        JsonCodegenConfig.doSetup();
        server = new PaymentServer();
        // The same factory instance hands out the CardUtil and CardEnquiryUtil used later, so it
        // has to be initialised first.
        CardUtilFactory.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card tapped on the phone, as F1Detector finds it, and the executor the app builds for it. */
    private Executor tap(StandInCard card, TransactionType transactionType) {
        // Holds whatever the detector passes to its found callback, which the executor factory
        // then reads.
        AtomicReference<EngineAndDetectResults<?, ? extends DetectResults>> found = new AtomicReference<>();
        // The default detector for TYPE_1 is cast to NfcAdapter.ReaderCallback below, so the tag
        // can be delivered directly and no NFC hardware is involved.
        Detector detector = DetectorExecutorFactory.getDetectorByApplicationTypeWithDefault(activity, ApplicationType.TYPE_1,
                found::set, transactionType);
        // Polling is switched on before the tag is delivered.
        detector.allowPolling(true);
        ((NfcAdapter.ReaderCallback) detector).onTagDiscovered(card.tag());
        // found.get() is read as soon as onTagDiscovered returns, so this relies on the detector
        // reporting the card before that call returns.
        return DetectorExecutorFactory.getExecutorByApplicationTypeWithDefault(activity, found.get(), ApplicationType.TYPE_1);
    }

    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Waits at most 1000 rounds of about 10 ms each, roughly ten seconds plus the time spent
        // idling; on timeout it returns null, and the callers' casts and assertions then fail.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            // Idling the main looper runs every task queued on the main thread, so listener
            // callbacks posted there get delivered while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /** The operation's response, or the error it ended in, as the app's listener gets it. */
    private static Object resultOf(CardUtil cardUtil) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // Both listener methods write to the same reference, so the caller gets either a
        // CardOperationResponse or a Throwable and tells them apart by type.
        cardUtil.getCardOperationResult(new CardUtil.CardOperationResultListener() {
            @Override
            public void cardOperationResultResponseListener(CardOperationResponse response) {
                result.set(response);
            }

            @Override
            public void cardOperationResultErrorResponseListener(Throwable error) {
                result.set(error);
            }
        });
        return await(result);
    }

    /**
     * oosType is handed to startCardOperation as it is; the JSON-named tests pass 2 and the
     * OCAP-named tests pass 0.
     */
    private Object pay(int oosType, StandInCard card, String token) throws InterruptedException {
        Executor executor = tap(card, TransactionType.Deduct);
        // Hashtable throws on a null key or value, so token must not be null.
        Map<String, String> inputs = new Hashtable<>();
        inputs.put("token", token);
        CardUtil cardUtil = CardUtilFactory.getInstance().getCardUtil();
        // The token is sent twice, once inside inputs and once as its own argument, and events go
        // to the server's /monitoring path.
        cardUtil.startCardOperation(activity, ApplicationType.TYPE_1, oosType, executor, server.baseUrl() + "/json/deductv2",
                inputs, "CardOpSDK/test", "install-1", null, null, TransactionType.Deduct, token, server.baseUrl() + "/monitoring");
        return resultOf(cardUtil);
    }

    private void assertPaid(Object result, StandInCard card) {
        CardOperationResponse response = (CardOperationResponse) result;
        assertEquals(CardOperationResult.SUCCESS, response.getResult());
        // compareTo ignores scale, so a balance of 74.5 passes as well as 74.50; the card starts
        // at 10000 cents, and 10000 minus 2550 leaves 7450, that is 74.50.
        assertEquals(0, new BigDecimal("74.50").compareTo(response.getBalance()));
        assertEquals(0, new BigDecimal("25.50").compareTo(response.getTransactionAmount()));
        assertEquals("12345678", response.getOctopusNo());
        // Checks that the card itself was written and not only that the server reported success.
        assertEquals(7450, card.balanceCents());
    }

    @Test
    public void payByFeliCaTapOverJson() throws Exception {
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        server.addPayment("token-json", 2550, "Tea House");
        // true as the card's first argument gives the FeliCa case, and 2550 cents is the 25.50
        // that assertPaid expects to be taken.
        assertPaid(pay(2, card, "token-json"), card);
    }

    @Test
    public void payByIsoDepTapOverOcap() throws Exception {
        // false gives the IsoDep card, which the OCAP tests use.
        StandInCard card = new StandInCard(false, 12345678, 87654321, 10000);
        server.addPayment("token-ocap", 2550, "Tea House");
        assertPaid(pay(0, card, "token-ocap"), card);
    }

    @Test
    public void ocapRepliesSentWithoutALengthArePaid() throws Exception {
        StandInCard card = new StandInCard(false, 12345678, 87654321, 10000);
        server.addPayment("token-chunked", 2550, "Tea House");
        // Makes the server send its OCAP replies without a length, and the payment must still
        // finish with the same result.
        server.ocapChunked = true;
        assertPaid(pay(0, card, "token-chunked"), card);
    }

    /** Pays 25.50 with the card behind the installed SIM, through DefSimWorker. */
    private Object payBySim(String token) throws InterruptedException {
        server.addPayment(token, 2550, "Tea House");
        Map<String, String> inputs = new Hashtable<>();
        inputs.put("token", token);
        CardUtil cardUtil = CardUtilFactory.getInstance().getCardUtil();
        // The executor is null because no tap happens here.
        cardUtil.startCardOperation(activity, ApplicationType.TYPE_S1, 2, null, server.baseUrl() + "/json/deductv2",
                inputs, "CardOpSDK/test", "install-1", null, null, TransactionType.Deduct, token, server.baseUrl() + "/monitoring");
        return resultOf(cardUtil);
    }

    @Test
    public void payByTheSimThroughItsSecureElement() throws Exception {
        StandInCard card = new StandInCard(false, 12345678, 87654321, 10000);
        // The SIM has to be installed in the application before the operation starts, because the
        // payment reaches the card through it.
        new StandInSim(card).install(RuntimeEnvironment.getApplication());
        assertPaid(payBySim("token-sim"), card);
    }

    /** What the SIM bridge's readCard hands its callback: the CardVo, or the name of the failure. */
    private Object readSimCard() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // A dynamic proxy implements the callback without naming its methods: a call with
        // arguments stores the first argument, such as the CardVo, and a call without arguments
        // stores the method's name, so failures come back as strings.
        SimBridgeService.ReadCardCallback callback = (SimBridgeService.ReadCardCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SimBridgeService.ReadCardCallback.class},
                (proxy, method, args) -> {
                    result.set(args == null ? method.getName() : args[0]);
                    // Returning null suits the callback's void methods.
                    return null;
                });
        SimBridgeServiceFactory.buildService(activity, new CallBack() {
            @Override
            public void serviceConnected(SimBridgeService simBridgeService) {
                simBridgeService.readCard(callback);
            }

            @Override
            public void serviceConnectFailed() {
                // A failed bind is reported as a string, in the same form as the proxy's failure
                // names.
                result.set("serviceConnectFailed");
            }
        });
        return await(result);
    }

    @Test
    public void simBridgeReadsTheSimsCardWithItsPayment() throws Exception {
        StandInCard card = new StandInCard(false, 12345678, 87654321, 10000);
        new StandInSim(card).install(RuntimeEnvironment.getApplication());
        // The payment runs first, so the read below must show its result: a balance of 74.50 and
        // exactly one 25.50 deduction.
        assertPaid(payBySim("token-sim-read"), card);

        CardVo cardVo = (CardVo) readSimCard();
        assertEquals(12345678, cardVo.getCardNumber());
        assertEquals(0, new BigDecimal("74.50").compareTo(cardVo.getBalance()));
        assertEquals(1, cardVo.getTxnVos().size());
        assertEquals(0, new BigDecimal("25.50").compareTo(cardVo.getTxnVos().get(0).getAmount()));
        assertEquals(com.brabeto.cnn.mobile.TransactionType.Deduction, cardVo.getTxnVos().get(0).getTxnType());

        // The translation turns the int card number 12345678 into the string "12345678" and keeps
        // the balance and the single history item.
        CardData cardData = SIMUtil.translateCardVo(cardVo);
        assertEquals(0, new BigDecimal("74.50").compareTo(cardData.getBalance()));
        assertEquals("12345678", cardData.getOctopusNo());
        assertEquals(1, cardData.getTxnHistoryItemList().size());
        assertEquals(0, new BigDecimal("25.50").compareTo(cardData.getTxnHistoryItemList().get(0).getAmount()));
    }

    @Test
    public void simWithoutTheCardReadAppletHasNoCard() throws Exception {
        StandInSim sim = new StandInSim(new StandInCard(false, 12345678, 87654321, 10000));
        // With the read applet turned off, readCard calls its no-argument failure method, and the
        // proxy reports that method's name.
        sim.cardReadApplet = false;
        sim.install(RuntimeEnvironment.getApplication());
        assertEquals("readCardNoOctopusSimException", readSimCard());
    }

    @Test
    public void enquiryReadsBalanceAndHistoryFromTheCard() throws Exception {
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        server.addPayment("token-before-enquiry", 2550, "Tea House");
        // The payment's result is not checked here; it only puts a deduction in the card's history
        // for the enquiry to find.
        pay(2, card, "token-before-enquiry");

        Map<String, String> inputs = new Hashtable<>();
        inputs.put("enquiryMode", "MPOS");
        CardEnquiryUtil enquiry = CardUtilFactory.getInstance().getCardEnquiryUtil();
        // The enquiry needs a fresh tap with TransactionType.Enquiry, since the payment used a
        // Deduct executor.
        enquiry.cardEnquiry(activity, ApplicationType.TYPE_1, 2, tap(card, TransactionType.Enquiry),
                server.baseUrl() + "/json/enquiry", inputs, "CardOpSDK/test", "install-1", null, null,
                TransactionType.Enquiry, server.baseUrl() + "/omn");
        AtomicReference<Object> result = new AtomicReference<>();
        enquiry.getCardEnquiryResult(new CardEnquiryUtil.CardEnquiryResultListener() {
            @Override
            public void cardEnquiryResultResponseListener(CardData cardData) {
                result.set(cardData);
            }

            @Override
            public void cardEnquiryResultErrorResponseListener(Throwable throwable) {
                result.set(throwable);
            }
        });
        CardData cardData = (CardData) await(result);
        assertEquals(CardOperationResult.SUCCESS, cardData.getCardOperationResult());
        // assertEquals on BigDecimal also compares scale, so unlike the compareTo checks above,
        // the balance must come back with exactly two decimal places.
        assertEquals(new BigDecimal("74.50"), cardData.getBalance());
        assertEquals(1, cardData.getTxnHistoryItemList().size());
        assertEquals(new BigDecimal("25.50"), cardData.getTxnHistoryItemList().get(0).getAmount());
        // Fails with an exception if any part of the returned CardData cannot be serialised.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(cardData);
    }

    @Test
    public void serverStatusesMapToResults() throws Exception {
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        // An unknown token gives INPUT_INCORRECT, and the card is left at 10000 cents.
        assertEquals(CardOperationResult.INPUT_INCORRECT, ((CardOperationResponse) pay(2, card, "no-such-token")).getResult());
        assertEquals(10000, card.balanceCents());

        server.addPayment("token-write", 2550, "Tea House");
        // The card disappears during its next write, so the server is left holding a payment it
        // marks as incomplete.
        card.takeAwayOnNextWrite();
        assertEquals(CardOperationResult.INCOMPLETE, ((CardOperationResponse) pay(2, card, "token-write")).getResult());
        assertEquals("incomplete", server.payment("token-write").state);
    }

    @Test
    public void failedRequestSendsAnErrorEvent() throws Exception {
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        Executor executor = tap(card, TransactionType.Deduct);
        Map<String, String> inputs = new Hashtable<>();
        inputs.put("token", "token-lost");
        CardUtil cardUtil = CardUtilFactory.getInstance().getCardUtil();
        // The /gone URL makes the first request fail, and the operation has to report this to the
        // monitoring URL.
        cardUtil.startCardOperation(activity, ApplicationType.TYPE_1, 2, executor, server.baseUrl() + "/gone",
                inputs, "CardOpSDK/test", "install-1", null, null, TransactionType.Deduct, "token-lost", server.baseUrl() + "/monitoring");
        // This polls the server's event list rather than waiting on a listener, with up to 500
        // rounds of 10 ms; if nothing arrives, get(0) throws.
        for (int i = 0; i < 500 && server.events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        String event = server.events.get(0);
        // The event has to name the status, the failing path (the base URL plus /init) and the
        // token.
        assertTrue(event, event.contains("HTTP_404") && event.contains("/gone/init") && event.contains("token-lost"));
    }

    @Test
    public void cardThatStopsAnsweringEndsInAnError() throws Exception {
        StandInCard card = new StandInCard(true, 12345678, 87654321, 10000);
        server.addPayment("token-gone", 2550, "Tea House");
        Executor executor = tap(card, TransactionType.Deduct);
        // The card disappears after the tap but before the operation starts, and the monitoring
        // URL is null.
        card.takeAway();
        Map<String, String> inputs = new Hashtable<>();
        inputs.put("token", "token-gone");
        CardUtil cardUtil = CardUtilFactory.getInstance().getCardUtil();
        cardUtil.startCardOperation(activity, ApplicationType.TYPE_1, 2, executor, server.baseUrl() + "/json/deductv2",
                inputs, "CardOpSDK/test", "install-1", null, null, TransactionType.Deduct, "token-gone", null);
        assertTrue(resultOf(cardUtil) instanceof CardOpException);
        // The payment stays open on the server, so a card that stops answering is never charged.
        assertEquals("open", server.payment("token-gone").state);
    }
}
