/*
 * Connects an Android app to a secure element on the SIM through the platform's Open Mobile API:
 * it binds an SEService, opens a logical channel on the first SIM or UICC reader, sends fixed
 * command strings and turns the responses into CardVo objects or R-coded exceptions. The
 * constructor starts the connection under a five-second watchdog and reports the outcome to the
 * callback on the main thread. Each read method claims a static busy flag and runs its channel
 * work in an AsyncTask. Its finally block closes the channel, clears the flag and shuts the
 * service down, and onPostExecute maps the returned object to one callback method. The
 * contact-channel methods keep one channel open in a field across simTrancieve calls, between
 * openContactChannel and closeContactChannel.
 */
package com.brabeto.simbridge.service.sim;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;
import android.util.Log;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.view.sim.CardView;
import com.brabeto.cnn.mobile.view.sim.ExtraDataView;
import com.brabeto.cnn.mobile.view.sim.TlogView;
import com.brabeto.oldsimbridge.SIMBridgeConfig;
import com.brabeto.oldsimbridge.exception.sim.NoOctopusSimException;
import com.brabeto.oldsimbridge.exception.sim.R07Exception;
import com.brabeto.oldsimbridge.exception.sim.R09BaymaxException;
import com.brabeto.oldsimbridge.exception.sim.R09Exception;
import com.brabeto.oldsimbridge.exception.sim.R10Exception;
import com.brabeto.oldsimbridge.exception.sim.R11Exception;
import com.brabeto.oldsimbridge.exception.sim.R17Exception;
import com.brabeto.oldsimbridge.service.sim.CallBack;
import com.brabeto.oldsimbridge.service.sim.SimBridgeService;
import com.brabeto.oldsimbridge.util.sim.LogTagsConstants;
import com.brabeto.oldsimbridge.vo.sim.CardVo;
import com.brabeto.oldsimbridge.vo.sim.TxnVo;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The constructor is package-private, so only code in this package can create instances. The busy
 * flag is static, so it gates channel use across every instance in the process.
 */
public class AndroidSimBridgeServiceImpl implements SimBridgeService {
    /*
     * Command constants section
     */
    private static final String COMMAND_META_DATA = "80 B2 00 00 00";

    /**
     * Passed to openLogicalChannel by every read task, so the session selects this value before
     * any command is sent on the channel.
     */
    private static final byte[] COMMAND_SELECT = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x02, 0x01};
    /**
     * Used only by openContactChannel. The channel it opens is the one simTrancieve transmits on.
     */
    private static final byte[] SELECT_CONTACT_INTERFACE = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x01, 0x01};
    /**
     * Prefix for every simTrancieve frame. Its last byte is a placeholder that simTrancieve
     * overwrites with the payload length.
     */
    private static final byte[] CONTACT_HEADER = new byte[]{(byte) 0x80, 0x10, 0x00, 0x00, 0x00};

    /**
     * Sent only by readCardExists, which checks the status word and discards any data.
     */
    private static final String COMMAND_CHECK_CARD = "80 B2 00 00 00";

    /**
     * First command of every full read. Its TLV response supplies the core data that the transform
     * methods read.
     */
    private static final String COMMAND_READ_CARD = "80 B0 01 00 00";
    private static final String COMMAND_READ_RV = "80 B0 01 00 00";
    /**
     * Head, a two-hex-digit start index and the tail are concatenated into one command; with index
     * "03" the string becomes "80 B1 00 00 03 01 03 7F 00".
     */
    private static final String COMMAND_GET_CYCLIC_RECORD_HEAD = "80 B1 00 00 03 01 ";
    private static final String COMMAND_GET_CYCLIC_RECORD_TAIL = " 7F 00";
    /**
     * Used by Log.e when a read task hits a missing tag.
     */
    private static final String TAG = LogTagsConstants.getLogTag(AndroidSimBridgeServiceImpl.class);

    /*
     * Global property section
     */
    private Channel channel;
    /**
     * Written only by onConnected. The watchdog task reads it after five seconds to decide whether
     * to report a failure.
     */
    private boolean seServiceConnected;
    /**
     * Claimed with compareAndSet by each read and by openContactChannel. A call that finds it
     * already set does nothing and never invokes its callback.
     */
    private static AtomicBoolean isOccupyChannel = new AtomicBoolean(false);


    /**
     * Two lowercase hex digits naming the first cyclic record to request. It starts at "00" and is
     * overwritten by readFirst3Card and readCard; nothing here resets it, so a later read on the
     * same instance starts from the value left behind.
     */
    private String COMMAND_GET_CYCLIC_RECORD_START_INDEX = "00";

    /**
     * Created once in the constructor. Every read task shuts it down in its finally block through
     * shutdown().
     */
    private SEService seService;

    /**
     * Reports exactly one of serviceConnected or serviceConnectFailed on the main thread in the
     * normal paths. A successful connect cancels the watchdog; a failure thrown while building the
     * service cancels it and reports at once.
     */
    AndroidSimBridgeServiceImpl(final Context context, final CallBack callback) {
        // A separate Timer per instance. It is cancelled on connect, on a construction failure, or
        // after the watchdog fires.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // If onConnected has not run within the delay, the connection is treated as
                // failed. A connect that arrives later still calls serviceConnected, because it
                // only cancels the already-finished timer.
                if (!seServiceConnected) {
                    LogUtil.simd("AndroidSimBridgeServiceImpl cancelled");
                    // The TimerTask runs on the timer's own thread, so the callback is posted to
                    // the main looper. The timer is cancelled there, after the failure is
                    // reported.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.serviceConnectFailed();
                            cancelTimer(timer);
                        }
                    });
                }
            }
        };

        // Delay in milliseconds: the watchdog waits five seconds for onConnected.
        timer.schedule(timerTask, 5000);

        try{
            // The listener runs through ThreadPerTaskExecutor, which calls it directly on the
            // thread that hands it over.
            seService = new SEService(context,new ThreadPerTaskExecutor(),new SEService.OnConnectedListener(){

                @Override
                public void onConnected() {
                    // Set before the timer is cancelled, so a watchdog that fires in between sees
                    // the service as connected and stays silent.
                    seServiceConnected = true;
                    LogUtil.simd("AndroidSimBridgeServiceImpl service con");
                    // Cancelling here stops the pending watchdog task, so serviceConnectFailed is
                    // not posted after a successful connect.
                    cancelTimer(timer);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.serviceConnected(AndroidSimBridgeServiceImpl.this);
                        }
                    });
                }
            });
        }catch (IllegalArgumentException e) {
            // The SEService constructor threw before any listener could run. The timer is
            // cancelled so that the failure is reported only once, by the post below.
            LogUtil.e("AndroidSimBridgeServiceImpl service failed ");
            cancelTimer(timer);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.serviceConnectFailed();
                }
            });
        } catch (Exception e) {
            // Any other construction failure is handled the same way: log it, stop the watchdog
            // and report failure on the main thread.
            e.printStackTrace();
            LogUtil.e("AndroidSimBridgeServiceImpl service failed ");
            cancelTimer(timer);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.serviceConnectFailed();
                }
            });
        }
    }

    /**
     * Timer.cancel has no effect after the first call, so this is harmless to call from the
     * watchdog and the failure paths alike. purge drops the cancelled task from the queue.
     */
    private void cancelTimer(Timer timer) {
        timer.cancel();
        timer.purge();
    }

    /**
     * Builds a full CardVo from a parsed card. Missing core fields throw TagNotFoundException, an
     * old last add-value date throws one of the R09 types, and four optional fields fall back to
     * -1 on any exception.
     */
    private static CardVo transformToCardVo(CardView cardView) throws TagNotFoundException, R09BaymaxException, R09Exception {
        CardVo cardVo = new CardVo();
        Date today = new Date();
        long lastAddValueDate = cardView.getCoreData().getLastAddValueDate().getTime().getTime();
        // Whole days since the last add-value, truncated by integer division. A date 1000.9 days
        // ago gives 1000 and passes; 1001 days ago gives 1001 and throws.
        long diffInDays = (today.getTime() - lastAddValueDate) / (1000 * 60 * 60 * 24);
        if (diffInDays > 1000) {
            // The configuration flag decides which of the two R09 exception types the caller
            // receives.
            if (SIMBridgeConfig.getInstance().isHasBaymax()) {
                throw new R09BaymaxException();
            } else {
                throw new R09Exception();
            }
        }

        // Each optional field is read in its own try, so one missing field does not stop the
        // others; a failure stores -1 instead.
        try {
            LogUtil.simd("maxRv=" + cardView.getCoreData().getMaxRv());
            cardVo.setMaxRv(cardView.getCoreData().getMaxRv());
        } catch (Exception exception) {
            exception.printStackTrace();
            cardVo.setMaxRv(-1);
        }

        try {
            cardVo.setConcessionType(cardView.getCoreData().getConcessionType());
        } catch (Exception e) {
            cardVo.setConcessionType(-1);
        }

        try {
            cardVo.setProductCode(cardView.getCoreData().getProductCode());
        } catch (Exception e) {
            cardVo.setProductCode(-1);
        }

        try {
            cardVo.setProductId(cardView.getCoreData().getProductId());
        } catch (Exception e) {
            cardVo.setProductId(-1);
        }

        // The card stores the amount in tenths of a dollar, so a stored 500 becomes 50. A zero
        // amount marks the AAVS status false and any other value marks it true.
        cardVo.setAutoPayAmount(getDollarValueFrom10Cents(cardView.getCoreData().getAutopayAmount()));
        // Zero divided by ten keeps scale zero, so equals matches BigDecimal.ZERO here even though
        // equals also compares scale.
        if (cardVo.getAutoPayAmount().equals(BigDecimal.ZERO)) {
            cardVo.setAavsStatus(false);
        } else {
            cardVo.setAavsStatus(true);
        }
        cardVo.setBalance(getDollarValueFrom10Cents(cardView.getCoreData().getRemainingValue()));
        cardVo.setLastAddValueDate(cardView.getCoreData().getLastAddValueDate().getTime());
        cardVo.setLastAddValueType(cardView.getCoreData().getLastAddValueType());
        cardVo.setRewardsStatus(cardView.getRms().isRMSEnabled());
        // Reward dollars are stored in cents, unlike the balance, so they are divided by 100; 250
        // becomes 2.5.
        cardVo.setRewardsDollar(getDollarValueFromCents(cardView.getRms().getRMSDollar()));
        // The transaction list comes from whatever tlog entries were merged into the card TLV
        // before this view was built.
        cardVo.setTxnVos(transformToTxnVos(cardView.getExtraData()));

        // The card number is the IDI bytes read as an int by ByteUtil.
        cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
        return cardVo;
    }

    /**
     * Reduced form of transformToCardVo: it runs the same add-value age check, then sets only the
     * balance.
     */
    private static CardVo transformToCardRVVo(CardView cardView) throws TagNotFoundException, R09BaymaxException, R09Exception {
        CardVo cardVo = new CardVo();
        Date today = new Date();
        long lastAddValueDate = cardView.getCoreData().getLastAddValueDate().getTime().getTime();
        long diffInDays = (today.getTime() - lastAddValueDate) / (1000 * 60 * 60 * 24);
        if (diffInDays > 1000) {
            if (SIMBridgeConfig.getInstance().isHasBaymax()) {
                throw new R09BaymaxException();
            } else {
                throw new R09Exception();
            }
        }
        // Remaining value is in tenths of a dollar; a stored 1234 gives a balance of 123.4.
        cardVo.setBalance(getDollarValueFrom10Cents(cardView.getCoreData().getRemainingValue()));
        return cardVo;
    }

    /**
     * Reads tlog entries at indexes 0, 1, 2 and so on until the view throws TagNotFoundException.
     * With three entries, index 3 throws and the list holds three items; with none, it is empty.
     */
    private static List<TxnVo> transformToTxnVos(ExtraDataView extraDataView) {
        List<TxnVo> txnVos = new ArrayList<TxnVo>();
        int count = 0;
        boolean doLoop = true;
        do {
            try {
                // The loop's only exit is this exception, so the view must throw it past the last
                // entry.
                TlogView tlogView = extraDataView.getTlog(count);
                TxnVo txnVo = new TxnVo();
                txnVo.setAmount(getDollarValueFrom10Cents(tlogView.getTxnAmt()));
                txnVo.setSpId(tlogView.getSpId());
                txnVo.setTxnTime(tlogView.getTxnTime().getTime());
                txnVo.setTxnType(tlogView.getTranType());
                txnVo.setAddValueType(tlogView.getAVTypeRaw());
                txnVos.add(txnVo);
                count++;
            } catch (TagNotFoundException ex) {
                // Ends the loop without adding an entry or advancing count.
                doLoop = false;
            }
        } while (doLoop);
        return txnVos;
    }

    /**
     * Converts a count of ten-cent units to dollars. Division by ten always terminates, so divide
     * needs no rounding mode; 7 gives 0.7.
     */
    private static BigDecimal getDollarValueFrom10Cents(long value) {
        return new BigDecimal("" + value).divide(new BigDecimal("10"));
    }

    /**
     * Converts cents to dollars. Division by 100 is exact for any int; 5 gives 0.05.
     */
    private static BigDecimal getDollarValueFromCents(int value) {
        return new BigDecimal("" + value).divide(new BigDecimal("100"));
    }

    /**
     * Reads the last two bytes as the status word and returns only on 0x90 0x00; every other pair
     * throws. The array must hold at least two bytes, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void checkError(byte[] result)
            throws R07Exception, R09Exception, R10Exception, R11Exception, R17Exception {
        // Java bytes are signed, so the status values are compared as negative numbers; 0x90 is
        // -112 and 0xFF is -1.
        byte status1 = result[result.length - 2];
        byte status2 = result[result.length - 1];
//		Normal termination
        if (status1 == -112 && status2 == 0)//-112=0x90
        {
            return;
        }
        // The checks run in order, and each status pair matches at most one of them.
        if ((status1 == 111 && status2 >= 1 && status2 <= 15))// 0x6F && 0x01~0x0F
        {
            throw new R07Exception();
        }
        if ((status1 == 111 && status2 == -1))// 0x6F && 0xFF
        {
            throw new R09Exception();
        }
        if ((status1 == 111 && (status2 == 0 || status2 == -3 || status2 == -2)))// 0x6F && ( 0x00 || 0xFD || 0xFE)
        {
            throw new R10Exception();
        }
        // With 0x00 as the second byte, these first bytes map to R17. 0x6B 0x01 reaches R17
        // through the later check instead.
        if (((status1 == 103 || status1 == 107 || status1 == 109 || status1 == 110) && status2 == 0))// 0x67 || 0x6B || 0x6D || 0x6E
        {
            throw new R17Exception();
        }
        if (status1 == 111 && status2 == -4)// 0x6F && 0xFC
        {
            throw new R11Exception();
        }
        if ((status1 == 106 && status2 == -128) || (status1 == 107 && status2 == 1))// (0x6A && 0x80) || (0x6B && 0x01)
        {
            throw new R17Exception();
        }


        // Any status pair not listed above is reported as R10.
        throw new R10Exception();
    }

    /**
     * Opens a session on the reader chosen by retrieveUiccReader and a logical channel with the
     * given selection. Every failure is rethrown as the no-SIM exception.
     */
    private static Channel openChannel(SEService seService, byte[] commandSelect) throws IOException, NoOctopusSimException {
        Channel channel = null;
        try {
            // A reader list with no matching name throws NoSuchElementException here. The general
            // catch below handles it.
            Session session = retrieveUiccReader(seService.getReaders()).openSession();
            LogUtil.simd("realreal Open Channel");
            channel = session.openLogicalChannel(commandSelect);
            // The exception thrown here is caught by the general catch below, so a null channel
            // also shuts the service down before being rethrown wrapped.
            if (channel == null) {
                throw new NoOctopusSimException();
            }
            LogUtil.simd("Channel successfully obtained");
        } catch (IllegalStateException e) {
            throw new NoOctopusSimException(e);
        } catch (Exception e) {
            // Shuts the SEService down for every failure except IllegalStateException, so the
            // instance's service is stopped when this throws.
            seService.shutdown();
            throw new NoOctopusSimException(e);
        }
        return channel;
    }

    /**
     * Accepts null and ignores close failures, so finally blocks can call it whether or not the
     * channel was opened.
     */
    private void closeChannel(Channel channel) {
        if (channel != null) {
            try {
                LogUtil.simd("realreal Close Channel");
                channel.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first reader in array order whose name contains "UICC" or starts with "SIM". An
     * empty array or no match throws NoSuchElementException.
     */
    private static Reader retrieveUiccReader(Reader[] readers) {
        for (Reader reader : readers) {
            if (reader.getName().contains("UICC")) {
                return reader;
            } else if (reader.getName().startsWith("SIM")) {
                return reader;
            }
        }
        throw new NoSuchElementException("UICC Reader not found");
    }

    /**
     * Formats each byte as unpadded lowercase hex followed by a space: 0x0A gives "a " and 0xFF
     * gives "ff ". An empty array gives "".
     */
    public static String printByte(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(Integer.toHexString(unsignedByteToInt(data[i])) + " ");
        }
        return buffer.toString();
    }

    /**
     * Checks only that the select and check command succeed. On success it calls readCardSuccess
     * with null, because no card data is built.
     */
    @Override
    public void readCardExists(final ReadCardCallback readCardCallback) {
        LogUtil.simd("realreal isOccupyChannel11=" + isOccupyChannel.get());
        // A call made while another operation holds the flag returns without starting a task or
        // notifying the caller.
        if (isOccupyChannel.compareAndSet(false, true)) {
            LogUtil.simd("realreal isOccupyChannel22=" + isOccupyChannel.get());
            // doInBackground runs off the main thread and returns either the result or the caught
            // exception. onPostExecute runs on the main thread and turns that object into a
            // callback.
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    Object retObj;
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readCardExists");
                        channel = openChannel(seService, COMMAND_SELECT);
                        byte[] result = channel.transmit(Utils.getBytes(COMMAND_CHECK_CARD));
                        checkError(result);
                        // A Boolean marks success, so onPostExecute can tell it apart from the
                        // exception objects.
                        retObj = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } finally {

                        // Runs on success and failure alike, so the channel is closed and the flag
                        // is released for every outcome.
                        closeChannel(channel);
                        LogUtil.simd("realreal isOccupyChannel33=" + isOccupyChannel.get());
                        isOccupyChannel.set(false);
                        LogUtil.simd("realreal isOccupyChannel44=" + isOccupyChannel.get());
                        // Every completed task shuts the SEService down.
                        shutdown();

                    }
                    return retObj;
                }

                // Each instanceof branch calls the matching callback method. Any other object,
                // including a RuntimeException, goes to readCardIOException.
                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof Boolean) {
                        readCardCallback.readCardSuccess(null);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R09BaymaxException) {
                        readCardCallback.readCardR09BaymaxException();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        readCardCallback.readCardIOException();
                    } else {
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }

    }

    /**
     * Reads only the card record and returns a CardVo that has just its balance set. The age check
     * in transformToCardRVVo can turn an old card into an R09 result.
     */
    @Override
    public void readCardRV(final ReadCardCallback readCardCallback) {
        LogUtil.simd("realreal readCardRV start" + isOccupyChannel.get());
        if (isOccupyChannel.compareAndSet(false, true)) {
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    Object retObj;
                    CardVo cardVo = new CardVo();
                    TLV cardTlv = new TLV();
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readCardRV");
                        channel = openChannel(seService, COMMAND_SELECT);
                        byte[] cardResponse = channel.transmit(Utils.getBytes(COMMAND_READ_CARD));
                        checkError(cardResponse);
                        // checkError runs before parsing, so a failed status word never reaches
                        // the TLV parser.
                        cardTlv.merge(TLV.parseByte(cardResponse));
                        CardView cardView = new CardView(cardTlv);
                        // This replaces the empty CardVo created above; only the balance is set on
                        // it.
                        cardVo = transformToCardRVVo(cardView);

                        retObj = cardVo;
                    } catch (TagNotFoundException ex) {
                        ex.printStackTrace();
                        retObj = ex;

                    } catch (Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } finally {
                        closeChannel(channel);
                        isOccupyChannel.set(false);
                        shutdown();
                    }
                    return retObj;
                }

                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof CardVo) {
                        readCardCallback.readCardSuccess((CardVo) retObj);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R09BaymaxException) {
                        readCardCallback.readCardR09BaymaxException();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        readCardCallback.readCardIOException();
                    } else {
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }
    }

    /**
     * Claims the busy flag and keeps the channel in the field for simTrancieve. Errors while
     * opening are printed but not thrown. The flag stays set even if opening fails, and only
     * closeContactChannel clears it.
     */
    @Override
    public void openContactChannel() throws IOException, NoOctopusSimException {
        LogUtil.simd("realreal openContactChannel start" + isOccupyChannel.get());
        // If the flag is already held, nothing opens and the field keeps its previous value.
        if (isOccupyChannel.compareAndSet(false, true)) {
            LogUtil.simd("realreal openContactChannel");
            try {
                // On failure the field is not assigned here, so simTrancieve sees whatever value
                // it held before.
                channel = openChannel(seService, SELECT_CONTACT_INTERFACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the busy flag without checking whether this instance set it. It does not null the
     * field, so the closed channel object stays referenced.
     */
    @Override
    public void closeContactChannel() {
        LogUtil.simd("realreal closeContactChannel");
        closeChannel(channel);
        isOccupyChannel.set(false);
    }

    /**
     * Wraps the payload in CONTACT_HEADER, sets the length byte and appends a zero byte. The
     * returned array drops the two status bytes without checking them.
     */
    @Override
    public byte[] simTrancieve(byte[] csim) throws IOException, NoOctopusSimException {
        // A null field means no contact channel was opened on this instance; the call then throws
        // the no-SIM exception.
        if (channel != null) {
            int len = CONTACT_HEADER.length + csim.length;
            byte[] csimV2 = new byte[len];
            System.arraycopy(CONTACT_HEADER, 0, csimV2, 0, CONTACT_HEADER.length);
            System.arraycopy(csim, 0, csimV2, CONTACT_HEADER.length, csim.length);
            // Overwrites the header's last byte with the payload length. A 3-byte payload gives an
            // 8-byte frame with byte 4 set to 3, then 9 bytes after the trailing zero.
            csimV2[4] = (byte) csim.length;

            byte[] lcsim = new byte[csimV2.length + 1];
            byte[] le = new byte[1];
            // The trailing zero byte is added as the final byte of the frame.
            le[0] = 0x00;
            System.arraycopy(csimV2, 0, lcsim, 0, csimV2.length);
            System.arraycopy(le, 0, lcsim, csimV2.length, le.length);
            // The response must hold at least the two status bytes; a shorter array makes the size
            // computed below negative and throws NegativeArraySizeException.
            byte[] resp = channel.transmit(lcsim);
            LogUtil.simd("ocap resp=" + ByteUtil.toHexaString(resp));
            // strip the two status bytes
            byte[] respV2 = new byte[resp.length - 2];
            System.arraycopy(resp, 0, respV2, 0, respV2.length);
            return respV2;
        }else{
            throw new NoOctopusSimException();
        }
    }

    /**
     * Reads only the metadata record and returns a CardVo with the card number and protocol
     * version. It returns from inside try and catch; finally still closes the channel, clears the
     * flag and shuts the service down before the value is handed back.
     */
    @Override
    public void readCardMeta(final ReadCardCallback readCardCallback) {
        LogUtil.simd("realreal readCardMeta start" + isOccupyChannel.get());
        if (isOccupyChannel.compareAndSet(false, true)) {
            LogUtil.simd("realreal readCardMeta start22" + isOccupyChannel.get());
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    CardVo cardVo = new CardVo();
                    TLV cardTlv = new TLV();
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readCardMeta");
                        channel = openChannel(seService, COMMAND_SELECT);
                        // The view is created over cardTlv before the metadata is merged into that
                        // same TLV object. Its getters are called only after the merge.
                        CardView cardView = new CardView(cardTlv);

                        byte[] metaResponse = channel.transmit(Utils.getBytes(COMMAND_META_DATA));
                        checkError(metaResponse);
                        cardTlv.merge(TLV.parseByte(metaResponse));

                        // A missing IDI or protocol-version tag throws TagNotFoundException, which
                        // is returned to onPostExecute.
                        cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
                        cardVo.setProtocolVersion(cardView.getProtocolVersion());
                        return cardVo;
                    } catch (TagNotFoundException ex) {
                        LogUtil.simd("TagNotFoundException" + ex);
                        return ex;
                    } catch (Exception e) {
                        LogUtil.simd("Exception" + e);
                        return e;
                    } finally {
                        closeChannel(channel);
                        isOccupyChannel.set(false);
                        shutdown();
                    }
                }

                // There is no branch for the variant R09 exception, because nothing in this task
                // throws it.
                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof CardVo) {
                        readCardCallback.readCardSuccess((CardVo) retObj);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        readCardCallback.readCardIOException();
                    } else {
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }

    }

    /**
     * Reads the card record for the balance, then the metadata record for the card number. Both
     * responses are merged into one TLV object.
     */
    @Override
    public void readCardRVAndMeta(final ReadCardCallback readCardCallback) {
        LogUtil.simd("realreal readCardRVAndMeta start" + isOccupyChannel.get());
        if (isOccupyChannel.compareAndSet(false, true)) {
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    CardVo cardVo = new CardVo();
                    TLV cardTlv = new TLV();
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readCardRVAndMeta");
                        channel = openChannel(seService, COMMAND_SELECT);
                        byte[] cardResponse = channel.transmit(Utils.getBytes(COMMAND_READ_CARD));
                        checkError(cardResponse);
                        cardTlv.merge(TLV.parseByte(cardResponse));
                        CardView cardView = new CardView(cardTlv);
                        // The age check runs before the metadata command is sent, so an R09 result
                        // means no metadata was read.
                        cardVo = transformToCardRVVo(cardView);

                        // Reuses the open channel. Its status is checked before the response is
                        // merged into the same TLV that the view was built on.
                        byte[] metaResponse = channel.transmit(Utils.getBytes(COMMAND_META_DATA));
                        checkError(metaResponse);
                        cardTlv.merge(TLV.parseByte(metaResponse));

                        // The IDI is read after the metadata merge, through the view created
                        // before it.
                        cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
                        return cardVo;
                    } catch (TagNotFoundException ex) {
                        LogUtil.simd("TagNotFoundException" + ex);
                        return ex;
                    } catch (Exception e) {
                        LogUtil.simd("Exception" + e);
                        return e;
                    } finally {
                        closeChannel(channel);
                        isOccupyChannel.set(false);
                        shutdown();
                    }
                }

                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof CardVo) {
                        readCardCallback.readCardSuccess((CardVo) retObj);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R09BaymaxException) {
                        readCardCallback.readCardR09BaymaxException();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        readCardCallback.readCardIOException();
                    } else {
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }
    }

    /**
     * Runs the full preRead, then requests one batch of cyclic records starting at the stored
     * index and builds a full CardVo. It does not loop the way readCard does.
     */
    @Override
    public void readFirst3Card(final ReadCardCallback readCardCallback) {
        LogUtil.simd("realreal readFirst3Card start" + isOccupyChannel.get());
        if (isOccupyChannel.compareAndSet(false, true)) {
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    Object retObj;
                    CardVo cardVo = new CardVo();
                    TLV cardTlv = new TLV();
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readFirst3Card");
                        // Opens the channel and merges the card and metadata records into cardTlv.
                        // If this throws, the local channel stays null for the finally block.
                        channel = preReadCard(channel, cardTlv);
                        int currCountIndex = 0;
                        // The start index comes from the instance field, so it reflects any
                        // earlier read on this instance.
                        byte[] tlogResponse = channel.transmit(Utils.getBytes(COMMAND_GET_CYCLIC_RECORD_HEAD + COMMAND_GET_CYCLIC_RECORD_START_INDEX + COMMAND_GET_CYCLIC_RECORD_TAIL));
                        checkError(tlogResponse);
                        TLV tlogTlv = TLV.parseByte(tlogResponse);
                        CardView cardView = new CardView(tlogTlv);
                        // Counts tlogs in this response alone, using a view over just the new TLV.
                        int numberOfTxnVos = cardView.getExtraData().getNumTlogs();
                        // currCountIndex is always 0 here, so the next index equals this batch's
                        // count.
                        int LoopInt = currCountIndex + numberOfTxnVos;
                        // The response is merged in both branches. The branch only decides whether
                        // to advance the stored start index.
                        if (numberOfTxnVos > 0) {
                            cardTlv.merge(TLV.parseByte(tlogResponse));
                            StringBuilder str = new StringBuilder();
                            // Hex, padded to two digits: a count of 3 gives "03" and 26 gives
                            // "1a".
                            str.append(Integer.toHexString(LoopInt));
                            while (str.length() < 2) {
                                str.insert(0, '0');
                            }
                            COMMAND_GET_CYCLIC_RECORD_START_INDEX = str.toString();
                        } else {
                            // With no records the start index is left unchanged.
                            cardTlv.merge(TLV.parseByte(tlogResponse));
                        }
                        cardView = new CardView(cardTlv);
                        // Built from the merged TLV, so the transaction list holds the entries
                        // from this one batch.
                        cardVo = transformToCardVo(cardView);
                        retObj = cardVo;
                    } catch (TagNotFoundException ex) {
                        Log.e(TAG, ex.toString(), ex);
                        retObj = ex;
                    } catch (R07Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R09Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R09BaymaxException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R10Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R11Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R17Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (NoOctopusSimException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        retObj = e;
                    } finally {
                        // The finally block runs after every outcome and releases the flag.
                        closeChannel(channel);
                        isOccupyChannel.set(false);
                        shutdown();
                    }
                    return retObj;
                }

                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof CardVo) {
                        readCardCallback.readCardSuccess((CardVo) retObj);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R09BaymaxException) {
                        readCardCallback.readCardR09BaymaxException();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        readCardCallback.readCardIOException();
                    } else {
                        // An unlisted result, such as a runtime exception, is also reported as an
                        // IO exception.
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }
    }

    /**
     * Full read: it runs preRead, then fetches cyclic records in batches until a batch reports
     * none. The merged TLV becomes a CardVo with transactions and protocol version.
     */
    @Override
    public void readCard(final SimBridgeService.ReadCardCallback readCardCallback) {

        LogUtil.simd("realreal readCard start" + isOccupyChannel.get());
        if (isOccupyChannel.compareAndSet(false, true)) {
            new AsyncTask() {
                protected Object doInBackground(Object[] params) {
                    Object retObj;
                    CardVo cardVo = new CardVo();
                    TLV cardTlv = new TLV();
                    Channel channel = null;
                    try {
                        LogUtil.simd("realreal readCard");
                        channel = preReadCard(channel, cardTlv);
                        boolean doLoop = true;
                        int currCountIndex = 0;
                        // The loop ends only on a response reporting zero records, or on an
                        // exception.
                        while (doLoop) {
                            // Each request starts from the stored index. With batches of 3, 3 and
                            // 0, the index goes "00", "03", "06", and the request at "06" ends the
                            // loop.
                            byte[] tlogResponse = channel.transmit(Utils.getBytes(COMMAND_GET_CYCLIC_RECORD_HEAD + COMMAND_GET_CYCLIC_RECORD_START_INDEX + COMMAND_GET_CYCLIC_RECORD_TAIL));
                            LogUtil.simd("tlogResponse=" + Utils.bytesToString(tlogResponse));
                            checkError(tlogResponse);
                            TLV tlogTlv = TLV.parseByte(tlogResponse);
                            CardView cardView = new CardView(tlogTlv);
                            int numberOfTxnVos = cardView.getExtraData().getNumTlogs();
                            // The tlog count is taken from this response alone, before it is
                            // merged into the shared TLV.
                            if (numberOfTxnVos > 0) {
                                cardTlv.merge(TLV.parseByte(tlogResponse));
                                // currCountIndex starts at 0 on every call, while the stored index
                                // persists. The running total here is counted from this call's
                                // first batch.
                                currCountIndex += numberOfTxnVos;
                                StringBuilder str = new StringBuilder();
                                str.append(Integer.toHexString(currCountIndex));
                                while (str.length() < 2) {
                                    str.insert(0, '0');
                                }
                                COMMAND_GET_CYCLIC_RECORD_START_INDEX = str.toString();
                            } else {
                                // The last, empty batch is still merged so its other tags reach
                                // the final view.
                                doLoop = false;
                                cardTlv.merge(TLV.parseByte(tlogResponse));
                            }
                        }
                        CardView cardView = new CardView(cardTlv);
                        cardVo = transformToCardVo(cardView);
                        // Set after transformToCardVo, which does not set the protocol version
                        // itself.
                        cardVo.setProtocolVersion(cardView.getProtocolVersion());
                        retObj = cardVo;
                    } catch (TagNotFoundException ex) {
                        Log.e(TAG, ex.toString(), ex);
                        retObj = ex;
                    } catch (R07Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R09Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R09BaymaxException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R10Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R11Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (R17Exception e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (NoOctopusSimException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (IOException e) {
                        e.printStackTrace();
                        retObj = e;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        retObj = e;
                    } finally {
                        closeChannel(channel);
                        isOccupyChannel.set(false);
                        shutdown();
                    }
                    return retObj;
                }

                protected void onPostExecute(Object retObj) {
                    super.onPostExecute(retObj);
                    if (retObj instanceof CardVo) {
                        readCardCallback.readCardSuccess((CardVo) retObj);
                    } else if (retObj instanceof TagNotFoundException) {
                        readCardCallback.readCardTagNotFoundException();
                    } else if (retObj instanceof R07Exception) {
                        readCardCallback.readCardR07Exception();
                    } else if (retObj instanceof R09Exception) {
                        readCardCallback.readCardR09Exception();
                    } else if (retObj instanceof R09BaymaxException) {
                        readCardCallback.readCardR09BaymaxException();
                    } else if (retObj instanceof R10Exception) {
                        readCardCallback.readCardR10Exception();
                    } else if (retObj instanceof R11Exception) {
                        readCardCallback.readCardR11Exception();
                    } else if (retObj instanceof R17Exception) {
                        readCardCallback.readCardR17Exception();
                    } else if (retObj instanceof NoOctopusSimException) {
                        readCardCallback.readCardNoOctopusSimException();
                    } else if (retObj instanceof IOException) {
                        // A result outside these types is also reported as an IO exception.
                        readCardCallback.readCardIOException();
                    } else {
                        readCardCallback.readCardIOException();
                    }
                }
            }.execute(new Object[]{null});
        }
    }

    /**
     * Opens the channel, sends the card command then the metadata command, checks each status and
     * merges both into cardTlv in that order. The channel argument is overwritten, and the open
     * channel is returned for the caller to close.
     */
    private Channel preReadCard(Channel channel, TLV cardTlv) throws NoOctopusSimException, IOException, R11Exception, R07Exception, R10Exception, R17Exception, R09Exception {
        // The incoming channel value is discarded; a fresh channel is always opened here.
        channel = openChannel(seService, COMMAND_SELECT);
        byte[] cardResponse = channel.transmit(Utils.getBytes(COMMAND_READ_CARD));
        checkError(cardResponse);
        cardTlv.merge(TLV.parseByte(cardResponse));

        // Sent only after the card response passed checkError, so a card error stops the read
        // before any metadata is requested.
        byte[] metaResponse = channel.transmit(Utils.getBytes(COMMAND_META_DATA));
        checkError(metaResponse);
        cardTlv.merge(TLV.parseByte(metaResponse));
        return channel;
    }

    /**
     * Shuts the service down only when it exists and is connected, so repeated calls from finally
     * blocks are skipped once it is down.
     */
    @Override
    public void shutdown() {
        if (seService != null && seService.isConnected()) {
            seService.shutdown();
        }
    }

    /**
     * Masks off sign extension: -1 becomes 255 and -112 becomes 144.
     */
    public static int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }

    /**
     * Executor passed to SEService for listener callbacks. It never creates a thread.
     */
    class ThreadPerTaskExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            // Runs the task synchronously on the thread that calls execute.
            r.run();
        }
    }

}
