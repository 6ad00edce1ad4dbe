/*
 * Runs FeliCa-style commands through a TypeFExecutor, retrying within a time limit by switching
 * between the caller's command, a REQRSP mode query and a poll. The query's response byte 10 is
 * read as the card's mode, and the target command is resent only when that mode is one it accepts.
 * Every exchange reports success or failure to the optional listener. When the executor has throw
 * rubbish, start launches ThrowRubbishTask, which sends cmdGetResp whenever no command has been
 * queued for a polling interval. The volatile continueThrowRubbish flag and the cmdGetResp buffer
 * are shared between the caller's thread and that task.
 */
package com.brabeto.cardoperation.core.controller.reader.nfc;

import com.alratec.apptypeinterface.ReqSrvNodeListCache;
import com.alratec.apptypeinterface.TransactionType;
import com.alratec.apptypeinterface.TypeFExecutor;
import com.brabeto.utilities.retry.TimerRetryStrategy;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TypeFNfcWorker implements NfcWorker {

    public static final String tag = TypeFNfcWorker.class.getName();

    private static final byte[] CMD_OCL_POLL = {
            (byte) 0x06, (byte) 0x00,
            (byte) 0x80, (byte) 0x08,
            (byte) 0x00, (byte) 0x00};

    /**
     * Selects what the next attempt sends: TARGET the caller's command, REQRSP the cmdGetResp mode
     * query, POLL the poll command.
     */
    enum RetryCmdState {
        TARGET,
        REQRSP,
        POLL
    }

    class initNFC implements Runnable {
        @Override
        public void run() {
            LogUtil.cardd("initNFC Runnable start");
            try {
                LogUtil.cardd("initNFC Runnable start" + executor);
                if (getExecutor() != null && !getExecutor().isConnected()) {
                    getExecutor().close();
                    getExecutor().connect();
                }
            } catch (Exception e) {
                getExecutor().resetPower();
                LogUtil.cardd("transceive IOException");
                e.printStackTrace();
            }
        }
    }


    private TypeFExecutor executor;

    /**
     * Static, so the counter runs across all instances, naming threads AsyncNfcWorker #1, #2 and
     * so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncNfcWorker #" + mCount.getAndIncrement());
        }
    };

    private ExecutorService executorService;
    private BlockingQueue<byte[]> cmdQueue;

    private CommandStatesListener mCommandState;

    private TransactionType transactionType;

    //byte array to get response for MrtFeliCa request service command for purse
    private byte[] cmdGetResp;


    public TypeFNfcWorker(TypeFExecutor executor, CommandStatesListener mCommandState, TransactionType tType) {
        LogUtil.cardd("AsnycNfcWorkder constructor init");
        // Initialize Executor.
        executorService = Executors.newCachedThreadPool(sThreadFactory);
        // Unbounded, so offer in putCmd returns at once; ThrowRubbishTask only uses arrivals as a
        // sign of recent traffic.
        cmdQueue = new LinkedBlockingQueue<byte[]>();
        // Ten bytes: the first two come from FELICA_DES_REQRSP, and bytes 2 to 9 are overwritten
        // with the card's 8-byte IDm on every transceive.
        cmdGetResp = new byte[10];
        System.arraycopy(CardCommand.FELICA_DES_REQRSP, 0, cmdGetResp, 0, 2);

        setExecutor(executor);
        this.mCommandState = mCommandState;
        this.transactionType = tType;
    }

    /**
     * check the type f card is ready
     *
     * @return boolean
     */
    @Override
    public boolean isReady() throws Exception {
        // The card counts as ready once the executor holds an IDm; a null executor throws here.
        LogUtil.d("asyncNfcWorker has idm?=" + (getExecutor().getIdm() != null));
        return getExecutor().getIdm() != null;
    }

    @Override
    public void init() {

    }

    @Override
    public void start() throws Exception {
        // The flag doubles as the started marker, but it is set only when the executor has throw
        // rubbish, so without that start can be called again.
        if (continueThrowRubbish) {
            throw new Exception("NfcWorker already started.");
        }

        if (getExecutor() == null) {
            throw new Exception("No NFC F tag.");
        }
        if (!getExecutor().isConnected()) {
            try {
                getExecutor().connect();

            } catch (Exception e) {
                // A connect failure is rethrown unchecked, wrapped in RuntimeException.
                throw new RuntimeException(e);
            }
        }

        // throw rubbish
        if (getExecutor().hasThrowRubbish()) {
            continueThrowRubbish = true;
            // The next inter delta is the current one plus 10; transceive applies it when it gives
            // up with rubbish still running.
            getExecutor().setNextInterDeltaMsec(getExecutor().getInterDeltaMsec() + 10);
            executorService.execute(new ThrowRubbishTask());
        }
    }

    /**
     * Each command sent while rubbish is active goes through here so ThrowRubbishTask's poll
     * returns a value instead of timing out.
     */
    private void putCmd(byte[] cmd, long timeout) throws Exception {
        if (getExecutor() == null) {
            throw new Exception("No NFC F tag.");
        }
        cmdQueue.offer(cmd, timeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public byte[] transceive(byte[] cmd, long timeout) throws Exception {

        // pre-configure.
        byte cmdCode = cmd[1];
        byte[] idm = getExecutor().getIdm();

        // Compares only the first two IDm bytes; this local flag drives the retry path after a
        // failure.
        boolean isMobile = (idm[0] == 0x01 && idm[1] == 0x28);
        LogUtil.cardd("transceive isMobile: " + isMobile);

        // card modes in which the command is accepted
        boolean mode0Cmd = true;
        // Bytes are signed, so codes 0x80 and above are negative and count as mode-0 commands.
        // Examples: 0x06 is mode 0 only, and 0x32 is mode 0, mode 1 and enquiry.
        if (cmdCode >= (byte) 0x12) {
            if (cmdCode != (byte) 0x32 && cmdCode != (byte) 0x40) {
                mode0Cmd = false;
            }
        }
        boolean mode1Cmd = false;
        if (cmdCode == 0x02 || cmdCode == 0x04 || cmdCode == 0x10 || cmdCode == 0x12 || cmdCode == 0x32 || cmdCode == 0x40 || cmdCode == 0x42) {
            mode1Cmd = true;
        }
        boolean enquiryCmd = false;
        // Example: 0x16 is at least 0x12 and in neither other set, so only a reported mode 2 lets
        // it be resent.
        if (mode1Cmd || cmdCode == 0x14 || cmdCode == 0x16 || cmdCode == 0x44 || cmdCode == 0x46) {
            enquiryCmd = true;
        }
        boolean isWriteCmd = cmdCode == 0x14 || cmdCode == 0x44;
        boolean isReadCmd = cmdCode == 0x16 || cmdCode == 0x46;

        //cache Request Service commands for the current transaction type
        if (cmdCode == 0x02 || cmdCode == 0x32) {
            if (transactionType == TransactionType.Deduct) {
                ReqSrvNodeListCache.cacheReqSrvCmdForDeduct(cmd);
            } else if (transactionType == TransactionType.Enquiry) {
                ReqSrvNodeListCache.cacheReqSrvCmdForEnquiry(cmd);
            }
        }

        // Puts the current IDm into bytes 2 to 9 so the mode query addresses this card.
        System.arraycopy(getExecutor().getIdm(), 0, cmdGetResp, 2, 8);

        Exception e = null;
        byte[] rsp = null;
        RetryCmdState state = RetryCmdState.TARGET;

        // Read commands first ask for the card mode; all other commands are tried directly.
        if ((isReadCmd) && !getExecutor().skipReqResp()) {
            state = RetryCmdState.REQRSP;
        }

        long currTime = System.currentTimeMillis();
        TimerRetryStrategy timer = new TimerRetryStrategy(currTime, 1000);

        int retryReadWriteCount = 1;
        boolean reexecute = false;
        retryLoop:
        while (true) {
            // reexecute forces one more pass even after the timer stops allowing retries, so a
            // successful query or poll always gets its follow-up attempt.
            if (timer.shouldRetry() || reexecute) {
                reexecute = false;
                try {
                    LogUtil.cardd("transceive starts >>>");
                    byte[] cmdToExecute = null;
                    switch (state) {
                        case POLL:
                            cmdToExecute = CardCommand.FELICA_DES_POLL_WITHOUT_SYSTEM_CODE;
                            break;
                        case TARGET:
                            cmdToExecute = cmd;
                            break;
                        case REQRSP:
                            cmdToExecute = cmdGetResp;
                            break;
                        default:
                            break;
                    }

                    // A poll is answered from the stored IDm and PMm without card traffic when it
                    // is the caller's own command, or when Utils.isMobile rejects the IDm.
                    if (cmdToExecute[1] == 0x00 && Arrays.equals(cmdToExecute, CardCommand.FELICA_DES_POLL_WITHOUT_SYSTEM_CODE)) {
                        if (state == RetryCmdState.TARGET || !Utils.isMobile(idm)) {
                            rsp = Utils.fakePollResponse(getExecutor().getIdm(), getExecutor().getPmm());
                        } else {
                            if (getExecutor().hasThrowRubbish()) {
                                putCmd(cmdToExecute, timeout);
                            }
                            rsp = getExecutor().transceive(cmdToExecute);

                            if (mCommandState != null) {
                                LogUtil.cardd("transceive command state: success");
                                mCommandState.commandState(true);
                            }
                        }
                    } else {
                        if (getExecutor().hasThrowRubbish()) {
                            putCmd(cmdToExecute, timeout);
                        }
                        rsp = getExecutor().transceive(cmdToExecute);

                        if (mCommandState != null) {
                            LogUtil.cardd("transceive command state: success");
                            mCommandState.commandState(true);
                        }
                    }

                    // Only a TARGET success returns; REQRSP and POLL successes only choose the
                    // next attempt.
                    switch (state) {
                        case TARGET:
                            LogUtil.cardd("transceive ends >>>");
                            return rsp;
                        case REQRSP:
                            // Needs a response of at least 11 bytes, or the index throws and the
                            // failure branch runs.
                            int mode = rsp[10];
                            if ((mode0Cmd && mode == 0)
                                    || (mode1Cmd && mode == 1)
                                    || (enquiryCmd && mode == 2)) {
                                LogUtil.cardd("Req rsp OK. Retry cmd");
                                state = RetryCmdState.TARGET;
                                // With a write, a failed first TARGET drops the count from 1 to 0,
                                // and the accepted query takes it to -1, so the next TARGET
                                // failure ends the loop.
                                if (isWriteCmd) {
                                    LogUtil.cardd("Read/write: " + retryReadWriteCount);
                                    retryReadWriteCount--;
                                }
                                reexecute = true;
                            } else {
                                LogUtil.e("transceive card in mode=" + mode + ", targetCmdCode=" + cmdCode);
                                // Leaving on a mode mismatch throws the last caught exception, or
                                // "gave up" if none occurred.
                                break retryLoop;
                            }
                            break;
                        case POLL:
                            // A poll succeeding only helps mode-0 commands, which are then resent
                            // directly.
                            if (!mode0Cmd) {
                                LogUtil.cardd("Poll has response but current cmd is for non-mode 0 ");
                                break retryLoop;
                            }
                            reexecute = true;
                            LogUtil.cardd("Poll OK. Retry mode 0 cmd");
                            state = RetryCmdState.TARGET;
                            break;
                    }
                } catch (Exception ex) {
                    // Only the most recent exception is kept and rethrown after the loop.
                    e = ex;
                    LogUtil.e("transceive exception >>" + e);

                    if (mCommandState != null) {
                        mCommandState.commandState(false);
                    }

                    // Read and write commands get one failed TARGET retry; the next TARGET failure
                    // exits at once. Failures in REQRSP or POLL do not use up this count.
                    if (state == RetryCmdState.TARGET && (isWriteCmd || isReadCmd)) {
                        if (retryReadWriteCount > 0) {
                            retryReadWriteCount--;
                        } else {
                            LogUtil.e("transceive read/write have already retried");
                            break;
                        }
                    }

                    // Mobile IDms alternate between REQRSP and POLL, starting with REQRSP. Other
                    // cards retry mode-0 commands directly and query the mode for everything else.
                    if (isMobile) {
                        if (state == RetryCmdState.REQRSP) {
                            state = RetryCmdState.POLL;
                        } else {
                            state = RetryCmdState.REQRSP;
                        }
                    } else {
                        if (mode0Cmd) {
                            state = RetryCmdState.TARGET;
                        } else {
                            state = RetryCmdState.REQRSP;
                        }
                    }
                }
            } else {
                break;
            }
        }

        // Every way out of the loop ends in failure, so the listener hears false once more, on top
        // of any per-attempt false.
        if (mCommandState != null) {
            mCommandState.commandState(false);
        }

        // Giving up stops the rubbish task and applies the inter delta prepared in start.
        if (getExecutor().hasThrowRubbish()) {
            if (continueThrowRubbish) {
                getExecutor().setInterDeltaMsec(getExecutor().getNextInterDeltaMsec());
                LogUtil.cardd("Stop throwing rubbish (1)");
                continueThrowRubbish = false;
            }
        }

        // Power is reset before the error reaches the caller.
        getExecutor().resetPower();

        if (e != null) {
            throw e;
        } else {
            throw new IOException("gave up");
        }
    }

    @Override
    public byte[] transceive(byte[] cmd) throws Exception {
        // The default 300 is used only for the queue offer in putCmd.
        return transceive(cmd, 300);
    }

    /**
     * Volatile so ThrowRubbishTask on its pool thread sees changes made by start, stop and
     * transceive.
     */
    private volatile boolean continueThrowRubbish = false;
    private Thread initNFCThread;

    @Override
    public void stop() throws Exception {

        LogUtil.cardd("Stop throwing rubbish (2)");
        // Shutdown and make executor useless temporarily.
        continueThrowRubbish = false;

        if (getExecutor() != null) {
            if (getExecutor().isConnected()) {
                getExecutor().close();
            }
        }
        if(initNFCThread != null){
            initNFCThread.interrupt();
            initNFCThread = null;
        }
    }

    public TypeFExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(TypeFExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs until continueThrowRubbish is false, waiting up to the executor's polling interval for
     * a queued command. If none arrives, it sends cmdGetResp itself; a command that arrives just
     * restarts the wait.
     */
    public class ThrowRubbishTask implements Runnable {
        @Override
        public void run() {
            // throw rubbish.
            android.os.Process.setThreadPriority(-1);
            while (continueThrowRubbish) {
                try {
                    LogUtil.d("throw rubbish time=" + getExecutor().getThrowRubbishPollingInterval());
                    byte[] b = cmdQueue.poll(getExecutor().getThrowRubbishPollingInterval(), TimeUnit.MILLISECONDS);
                    if (b == null) {
                        // Never transceive call for that long, send rubbish
                        // ourself.
                        // This makes callback fire with some data, even if it
                        // isn't useful.
                        getExecutor().throwRubbish(cmdGetResp);
                    } else {
                        int size = b.length;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtil.cardd("IllegalStateException.");
                    try {
                        // An IllegalStateException triggers a reconnect attempt, and the loop
                        // carries on whether or not it succeeds.
                        getExecutor().connect();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.cardd("ThrowRubbishTask stops...");
        }
    }
}
