/*
 * start picks a reader worker from the reader type and the executor, then runs run on a new thread
 * inside a FutureTask, and getCardOpResult blocks on that task and unwraps its failure. run
 * readies the reader, hands off to runOcap or runJson by oosType, and stops the reader however the
 * operation ends. The caller's thread and the worker thread share the stopped flag, the OCAP
 * processor and the task; the worker thread keeps its own copy of the reader worker, so reset
 * nulling the field does not take the reader away from a run in progress.
 */
package com.brabeto.cardoperation.core.controller;

import android.content.Context;

import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.alratec.apptypeinterface.TypeAExecutor;
import com.alratec.apptypeinterface.TypeFExecutor;
import com.brabeto.cardoperation.core.controller.reader.ReaderWorker;
import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.controller.reader.nfc.TypeANfcWorker;
import com.brabeto.cardoperation.core.controller.reader.nfc.TypeFNfcWorker;
import com.brabeto.cardoperation.core.controller.reader.sim.DefSimWorker;
import com.brabeto.cardoperation.core.device.AppletDevice;
import com.brabeto.cardoperation.core.device.DeviceID;
import com.brabeto.cardoperation.core.device.DeviceType;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.json.handler.JsonClient;
import com.brabeto.cardoperation.core.json.handler.JsonClientImpl;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;
import com.brabeto.cardoperation.core.json.pojo.CardType;
import com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleResponse;
import com.brabeto.cardoperation.core.json.pojo.TypeARsp;
import com.brabeto.cardoperation.core.json.pojo.TypeFRsp;
import com.brabeto.cardoperation.core.ocap.connection.OCAPConnectionClientImpl;
import com.brabeto.cardoperation.core.ocap.connection.ReaderOcapProcessor;
import com.brabeto.cardoperation.core.ocap.connection.ReaderWorkerOcapVmExecutor;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;
import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

/**
 * Runs one card operation on its own thread: the reader worker for the card found (FeliCa, ISO-DEP
 * or the SIM), a session with the server, and each command the server sends run on the card with
 * its answer sent back, until the server gives its result. OOS types 0 and 1 speak the binary
 * OCAP protocol, whose instructions run in the OCAP VM; types 2 and 3 the JSON one.
 */
public class CardOpFrameworkImpl implements CardOpFramework {

    /**
     * Replaced by setContext; the worker thread reads it when it builds the reader or HTTP client,
     * so a new context reaches only what is built after the change.
     */
    private Context context;
    private final ApplicationType applicationType;
    private final int oosType;
    private final Executor executor;
    /**
     * Read when runJson or runOcap builds its client, so a change through setServiceURL affects
     * only runs that have not yet built one.
     */
    private String serviceURL;
    private Map<String, String> userInput;
    private final String userAgent;
    private final String installId;
    private final SetTimeoutInterceptor timeoutInterceptor;
    private final TransactionType transactionType;
    private final String token;
    private final String omnUrl;

    /**
     * Chosen anew by each start; null when no worker fits the executor, which run turns into a
     * CardOpException.
     */
    private ReaderWorker readerWorker;
    /**
     * Set only by runOcap, so stop can reach the OCAP processor only once that path has built one.
     */
    private ReaderOcapProcessor ocapProcessor;
    /**
     * The task of the latest start; null before start and after reset, when getCardOpResult throws
     * instead of waiting.
     */
    private FutureTask<CardDataVO> operation;
    /**
     * Volatile because stop and reset write it from the caller's thread while the worker thread
     * reads it; only the JSON loop checks it, once per server round.
     */
    private volatile boolean stopped;

    public CardOpFrameworkImpl(Context context, ApplicationType applicationType, int oosType, Executor executor,
                               String serviceURL, Map<String, String> userInput, String userAgent, String installId,
                               SetTimeoutInterceptor timeoutInterceptor, TransactionType transactionType, String token,
                               String omnUrl) {
        this.context = context;
        this.applicationType = applicationType;
        this.oosType = oosType;
        this.executor = executor;
        this.serviceURL = serviceURL;
        this.userInput = userInput;
        this.userAgent = userAgent;
        this.installId = installId;
        this.timeoutInterceptor = timeoutInterceptor;
        this.transactionType = transactionType;
        this.token = token;
        this.omnUrl = omnUrl;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void start(CommandStatesListener commandStatesListener) {
        // Cleared first so that a stop from an earlier run does not end this one at its first
        // round.
        stopped = false;
        // A reader type of -1 selects the SIM worker whatever the executor is; otherwise the
        // executor's class picks the NFC worker.
        if (applicationType.getReaderType() == -1) {
            readerWorker = new DefSimWorker(context);
        } else if (executor instanceof TypeFExecutor) {
            readerWorker = new TypeFNfcWorker((TypeFExecutor) executor, commandStatesListener, transactionType);
        } else if (executor instanceof TypeAExecutor) {
            readerWorker = new TypeANfcWorker((TypeAExecutor) executor, commandStatesListener);
        } else {
            readerWorker = null;
        }
        // The task keeps run's result or exception for getCardOpResult; each start makes a new
        // thread, and a second start replaces the task the caller waits on.
        operation = new FutureTask<>(this::run);
        new Thread(operation, "CardOpFramework").start();
    }

    private CardDataVO run() throws Exception {
        // Read once into a local so that reset, nulling the field from another thread, cannot
        // change the worker mid-run.
        ReaderWorker readerWorker = this.readerWorker;
        if (readerWorker == null) {
            throw new CardOpException("No card to run the operation on.");
        }
        // init must come before isReady; if either throws or the reader is not ready, start was
        // never called and so stop is not called either.
        readerWorker.init();
        if (!readerWorker.isReady()) {
            throw new CardOpException("The reader is not ready.");
        }
        readerWorker.start();
        try {
            // Any type at or below OOS_TYPE_1 takes the OCAP path, all others the JSON path.
            return oosType <= OOS_TYPE_1 ? runOcap() : runJson();
        } finally {
            // A failure in stop is only logged, so it cannot replace the operation's own result or
            // exception.
            try {
                readerWorker.stop();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    private CardDataVO runJson() throws Exception {
        ReaderWorker readerWorker = this.readerWorker;
        // A new client per run, built from the fields as they stand at this moment.
        JsonClient client = new JsonClientImpl(context, serviceURL, userAgent, installId, timeoutInterceptor, token, omnUrl);
        SimpleInitRequest initRequest = new SimpleInitRequest();
        initRequest.setCardType(getCardType());
        initRequest.setDeviceIds(Collections.singletonList(getReaderDeviceId()));
        initRequest.setPollInfo(getPollInfo());
        if (userInput != null) {
            // Copied so that later changes to the caller's map do not reach the request; with no
            // input the request carries no client inputs.
            initRequest.setClientInputs(new HashMap<>(userInput));
        }
        // The loop runs while the server sends commands rather than a result; a null response at
        // any point leaves it and fails below.
        SimpleResponse response = client.init(initRequest, null);
        while (response != null && response.getResult() == null) {
            // The flag is read only here, between rounds, so a stop waits for the card commands
            // and server call in flight to finish.
            if (stopped) {
                throw new CardOpException("The card operation was stopped.");
            }
            if (response.getParam() == null || response.getParam().getCmd() == null) {
                throw new CardOpException("The server sent neither commands nor a result.");
            }
            List<String> answers = new ArrayList<>();
            // Set if any command of the batch writes to the card, and passed to the server call
            // with the answers.
            boolean writeCommand = false;
            long startTime = System.currentTimeMillis();
            byte[] answer = null;
            // A command the card does not answer ends the batch; the server judges from the
            // answers it gets.
            try {
                for (String cmd : response.getParam().getCmd()) {
                    byte[] command = Utils.getBytes(cmd);
                    writeCommand |= isWriteCommand(command);
                    answer = readerWorker.transceive(command);
                    answers.add(Utils.bytesToString(answer));
                }
            } catch (Exception e) {
                LogUtil.e("card stopped answering: " + e);
                answer = null;
            }
            // Elapsed time over the whole batch, from before its first command to after its last
            // one or after the failure.
            int rspTime = (int) Utils.cmdOperationTime(startTime, System.currentTimeMillis());
            SimpleOperationRequest operationRequest = new SimpleOperationRequest();
            // Type F answers carry only the time and responses; every other worker, the SIM
            // included, also sends a status word.
            if (readerWorker instanceof TypeFNfcWorker) {
                TypeFRsp rsp = new TypeFRsp();
                rsp.setRspTime(rspTime);
                rsp.setRsp(answers);
                operationRequest.setResponse(JsonStream.serialize(rsp));
            } else {
                TypeARsp rsp = new TypeARsp();
                rsp.setRspTime(rspTime);
                rsp.setRsp(answers);
                // The status word is the last two bytes of the last answer: an answer ending 0x90
                // 0x00 gives 0x9000. After a failed command or an empty batch, answer is null and
                // no status word is set.
                if (answer != null && answer.length >= 2) {
                    rsp.setSw(((answer[answer.length - 2] & 0xFF) << 8) | (answer[answer.length - 1] & 0xFF));
                }
                operationRequest.setResponse(JsonStream.serialize(rsp));
            }
            response = client.operation(writeCommand, operationRequest);
        }
        if (response == null) {
            throw new CardOpException("The server gave no response.");
        }
        return response.getResult();
    }

    private CardDataVO runOcap() throws Exception {
        ReaderWorker readerWorker = this.readerWorker;
        OCAPConnectionClientImpl connection = new OCAPConnectionClientImpl(context, serviceURL, userAgent, installId,
                timeoutInterceptor, token, omnUrl);
        // A session is opened before the VM and processor are built; the value returned is not
        // kept here.
        connection.getSessionId(null);
        // The same applet device goes to the VM's executor and to the processor, carrying the user
        // input.
        AppletDevice appletDevice = new AppletDevice(DeviceID.APPLET, DeviceType.APPLET, "APPLET", userInput);
        OcapVm ocapVm = new OcapVm();
        ocapVm.setExecutor(new ReaderWorkerOcapVmExecutor(readerWorker, appletDevice));
        ocapProcessor = new ReaderOcapProcessor(connection, ocapVm, getReaderDeviceId(), appletDevice);
        // createOCAPMessage yields the code that getResult then fetches the operation's result
        // for.
        String code = ocapProcessor.createOCAPMessage();
        // The result is the server's JSON, wrapped in "cardDataVO" or not, and read leniently
        // since the processor's own fallback uses single quotes.
        JSONObject result = new JSONObject(ocapProcessor.getResult(code));
        // optJSONObject gives null when the key is missing or not an object, and the whole result
        // is then read as the card data.
        JSONObject cardData = result.optJSONObject("cardDataVO");
        return JsonIterator.deserialize((cardData != null ? cardData : result).toString(), CardDataVO.class);
    }

    private CardType getCardType() {
        // The type follows the executor, not the worker chosen in start, so a SIM run with a Type
        // F executor still reports a Type F card; the value from getPmm decides AES or DES.
        if (executor instanceof TypeFExecutor) {
            return Utils.isAES(((TypeFExecutor) executor).getPmm()) ? CardType.TYPE_F_AES : CardType.TYPE_F_DES;
        }
        return CardType.VO;
    }

    private DeviceID getReaderDeviceId() {
        // Anything but the SIM worker, a null worker included, reports ANDROID_NFC.
        return readerWorker instanceof DefSimWorker ? DeviceID.SIM : DeviceID.ANDROID_NFC;
    }

    /** What the detector learned of the card, for the server's first commands. */
    private Map<String, List<Byte>> getPollInfo() {
        // Keys whose bytes are null are left out, and any other executor gives an empty map.
        Map<String, List<Byte>> pollInfo = new HashMap<>();
        if (executor instanceof TypeFExecutor) {
            TypeFExecutor typeF = (TypeFExecutor) executor;
            putBytes(pollInfo, "idm", typeF.getIdm());
            putBytes(pollInfo, "pmm", typeF.getPmm());
            putBytes(pollInfo, "reqSrvCmdNodeList", typeF.getReqSrvCmdNodeList());
            putBytes(pollInfo, "reqSrvRsp", typeF.getReqSrvRsp());
        } else if (executor instanceof TypeAExecutor) {
            putBytes(pollInfo, "selectRsp", ((TypeAExecutor) executor).getSelectResponse());
        }
        return pollInfo;
    }

    private static void putBytes(Map<String, List<Byte>> map, String key, byte[] bytes) {
        // A null array adds no key rather than a null entry; an empty array gives an empty list.
        if (bytes != null) {
            List<Byte> list = new ArrayList<>(bytes.length);
            for (byte b : bytes) {
                list.add(b);
            }
            map.put(key, list);
        }
    }

    /** FeliCa write commands (0x08, 0x14, 0x44) and ISO 7816 UPDATE BINARY / UPDATE RECORD. */
    private static boolean isWriteCommand(byte[] command) {
        // Both command formats put the command code in the second byte; a command of one byte or
        // none counts as a read. For example 00 D6 00 00 gives 0xD6 and counts as a write.
        if (command.length < 2) {
            return false;
        }
        int code = command[1] & 0xFF;
        return code == 0x08 || code == 0x14 || code == 0x44 || code == 0xD6 || code == 0xDC;
    }

    @Override
    public void stop() {
        // Sets the flag for the JSON loop; the OCAP path checks no flag, so only the processor's
        // own stop reaches it, and only once runOcap has set one.
        stopped = true;
        if (ocapProcessor != null) {
            ocapProcessor.stop();
        }
    }

    @Override
    public CardDataVO getCardOpResult() throws CardOpException, SSLPeerUnverifiedException {
        // Calling before start, or after reset, fails here rather than blocking.
        if (operation == null) {
            throw new CardOpException("The card operation has not started.");
        }
        try {
            // Blocks until the worker thread ends.
            return operation.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, so callers up the stack still see it.
            Thread.currentThread().interrupt();
            throw new CardOpException(e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // The operation's own CardOpException and SSLPeerUnverifiedException reach the caller
            // as they were thrown; anything else is wrapped in a CardOpException.
            if (cause instanceof CardOpException) {
                throw (CardOpException) cause;
            }
            if (cause instanceof SSLPeerUnverifiedException) {
                throw (SSLPeerUnverifiedException) cause;
            }
            throw new CardOpException(cause);
        }
    }

    @Override
    public boolean isFrameworkReady() {
        try {
            // False before start, after reset, and when isReady itself throws.
            return readerWorker != null && readerWorker.isReady();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    @Override
    public String getServiceURL() {
        return serviceURL;
    }

    @Override
    public void setUserInput(Map<String, String> userInputMap) {
        this.userInput = userInputMap;
    }

    @Override
    public ApplicationType getApplicationType() {
        return applicationType;
    }

    @Override
    public void reset() {
        // stop runs first so the processor, if one was built, is told before its reference is
        // dropped; the worker thread keeps its own copy of the reader worker. Until the next
        // start, getCardOpResult throws and isFrameworkReady is false.
        stop();
        readerWorker = null;
        ocapProcessor = null;
        operation = null;
        stopped = false;
    }
}
