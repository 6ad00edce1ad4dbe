/*
 * Connects to the SIM's secure element through the Open Mobile API SEService and turns the card's
 * replies into CardVo objects for a ReadCardCallback. The constructor binds the service and
 * reports either success or failure to the caller on the main thread, with a 5-second timeout.
 * Each read method runs in an AsyncTask. It opens a logical channel with the COMMAND_SELECT AID,
 * sends fixed APDUs, checks each reply with checkError, merges the replies into one TLV and
 * converts that through CardView. Every read closes its channel and shuts down the shared
 * SEService in its finally block. A second, long-lived channel held in the channel field serves
 * the contact interface: openContactChannel opens it, simTrancieve uses it and closeContactChannel
 * releases it.
 */
package com.brabeto.oldsimbridge.service.sim;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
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

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SimBridgeServiceImpl implements SimBridgeService {


    /**
     * AID passed to openChannel by every read method. It selects the applet that answers the read
     * commands below.
     */
    private static final byte[] COMMAND_SELECT = {
            (byte) 0xA0, 0x00, 0x00,
            0x05, 0x50, 0x00, 0x02, 0x01};
    /**
     * AID used only by openContactChannel. It opens the channel that simTrancieve later sends
     * through.
     */
    private static final byte[] SELECT_CONTACT_INTERFACE = {
            (byte) 0xA0, 0x00, 0x00,
            0x05, 0x50, 0x00, 0x01, 0x01
    };
    /**
     * First five bytes of every APDU built by simTrancieve. The last byte is only a placeholder:
     * simTrancieve overwrites it with the command length, but only in its own copy, so this array
     * itself never changes.
     */
    private static final byte[] CONTACT_HEADER = {(byte) 0x80, 0x10, 0x00, 0x00, 0x00};
    /**
     * The APDU constants are hex strings that Utils.getBytes turns into bytes before they are
     * sent. COMMAND_READ_CARD and COMMAND_READ_RV hold the same bytes, and so do
     * COMMAND_CHECK_CARD and COMMAND_META_DATA.
     */
    private static final String COMMAND_READ_CARD = "80 B0 01 00 00";
    private static final String COMMAND_READ_RV = "80 B0 01 00 00";
    private static final String COMMAND_CHECK_CARD = "80 B2 00 00 00";
    private static final String COMMAND_META_DATA = "80 B2 00 00 00";
    /**
     * A cyclic-record request is built as HEAD + start index + TAIL. With the start index "00",
     * that gives "80 B1 00 00 03 01 00 7F 00".
     */
    private static final String COMMAND_GET_CYCLIC_RECORD_HEAD = "80 B1 00 00 03 01 ";
    private static final String COMMAND_GET_CYCLIC_RECORD_TAIL = " 7F 00";

    /**
     * Two-digit hex start index for the next cyclic-record read. It is instance state, so a value
     * written by readCard or readFirst3Card carries over to later calls on the same object.
     */
    private String COMMAND_GET_CYCLIC_RECORD_START_INDEX = "00";
    /**
     * Set to true only from the SEService connection callback. The timeout task reads it on the
     * Timer's thread to decide whether to report failure.
     */
    private boolean seServiceConnected;

    /**
     * Contact-interface channel shared by openContactChannel, simTrancieve and
     * closeContactChannel. It is null until opened and again after it is closed. The read methods
     * use their own local channels instead.
     */
    private Channel channel;

    private static final String TAG = LogTagsConstants.getLogTag(SimBridgeServiceImpl.class);

    /**
     * Widens a signed byte to 0 to 255. For example, (byte) 0xFF, which is -1 as a Java byte,
     * becomes 255.
     */
    public static int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }

    /**
     * Created in the constructor. Every read opens its channel from it, and shutdown() closes it.
     */
    private SEService seService;

    /**
     * The caller learns the outcome only through callback, and only on the main thread. It gets
     * serviceConnected when the SEService binds. It gets serviceConnectFailed when the SEService
     * constructor throws, or when no connection arrives within 5000 ms.
     */
    public SimBridgeServiceImpl(final Context context, final CallBack callback) {
        final Timer timer = new Timer();
        // Timeout task. It runs once on the Timer's background thread. If the connection flag is
        // still false at that point, it hands the failure report to the main looper.
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!seServiceConnected) {
                    LogUtil.d("SimBridgeServiceImpl cancelled");
                    try {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.serviceConnectFailed();
                                    // The timer is stopped from inside the posted runnable, after
                                    // the callback, so the timer thread ends once the timeout has
                                    // fired.
                                    cancelTimer(timer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        long timerMillis = 5000;
        // Scheduled before the SEService is created, so a bind that never completes is still
        // caught by the timeout.
        timer.schedule(timerTask, timerMillis);
        try {
            seService = new SEService(context, new SEService.CallBack() {
                @Override
                public void serviceConnected(SEService service) {
                    // Setting the flag before cancelling the timer means a timeout task that is
                    // already running sees the flag as true and reports nothing.
                    seServiceConnected = true;
                    LogUtil.d("SimBridgeServiceImpl service con");
                    cancelTimer(timer);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // Passes this instance, not the SEService, so the caller talks to the
                            // card only through this class's methods.
                            callback.serviceConnected(SimBridgeServiceImpl.this);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            LogUtil.e("SimBridgeServiceImpl service failed ");
            cancelTimer(timer);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.serviceConnectFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SimBridgeServiceImpl service failed ");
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
     * purge() after cancel() drops the cancelled task from the timer's queue.
     */
    private void cancelTimer(Timer timer) {
        timer.cancel();
        timer.purge();
    }

    /**
     * Throws R09Exception or R09BaymaxException when the last add-value date is more than 1000
     * whole days ago. SIMBridgeConfig's isHasBaymax flag decides which of the two is thrown.
     * Otherwise it copies the core data, rewards and transaction-log fields into a new CardVo.
     */
    private static CardVo transformToCardVo(CardView cardView) throws TagNotFoundException, R09BaymaxException, R09Exception {
        CardVo cardVo = new CardVo();
        Date now = new Date();
        final long avToTimeStamp = cardView.getCoreData().getLastAddValueDate().getTime().getTime();
        final long diffInMs = now.getTime() - avToTimeStamp;
        // Integer division truncates to whole days. A gap of 1000.9 days gives 1000 and passes the
        // check; 1001 days throws. A last add-value date in the future gives a negative value,
        // which also passes.
        final long datediff = diffInMs / (1000L * 60 * 60 * 24);
        if (datediff > 1000L) {
            //throw Baymax Exception
            if (SIMBridgeConfig.getInstance().isHasBaymax()) {
                throw new R09BaymaxException();
            } else {
                //throw r09 exception
                throw new R09Exception();
            }
        } else {
            try {
                // Max RV, concession type, product code and product id are optional. If reading
                // one fails, the field is set to -1 instead of failing the whole read.
                cardVo.setMaxRv(cardView.getCoreData().getMaxRv());
            } catch (Exception e) {
                e.printStackTrace();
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
                cardVo.setProductCode(-1L);
            }
            try {
                cardVo.setProductId(cardView.getCoreData().getProductId());
            } catch (Exception e) {
                cardVo.setProductId(-1L);
            }
            // Any nonzero autopay amount marks the card as AAVS-enabled. For example, a raw
            // autopay value of 500 becomes 50 and sets the status to true.
            cardVo.setAutoPayAmount(getDollarValueFrom10Cents(cardView.getCoreData()
                    .getAutopayAmount()));
            if (cardVo.getAutoPayAmount().equals(BigDecimal.ZERO)) {
                cardVo.setAavsStatus(false);
            } else {
                cardVo.setAavsStatus(true);
            }
            // Unlike the optional fields above, the fields from here to the end have no fallback.
            // A TagNotFoundException from any of them propagates to the caller.
            cardVo.setBalance(getDollarValueFrom10Cents(cardView.getCoreData().getRemainingValue()));

            cardVo.setLastAddValueDate(cardView.getCoreData().getLastAddValueDate().getTime());
            cardVo.setLastAddValueType(cardView.getCoreData().getLastAddValueType());
            cardVo.setRewardsStatus(cardView.getRms().isRMSEnabled());
            cardVo.setRewardsDollar(getDollarValueFromCents(cardView.getRms().getRMSDollar()));
            cardVo.setTxnVos(transformToTxnVos(cardView.getExtraData()));
            // The card number is the IDI bytes read as an int by ByteUtil.toInt.
            cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
        }
        return cardVo;
    }

    /**
     * Applies the same over-1000-days check as transformToCardVo. When the check passes, only the
     * balance is filled in, so every other CardVo field keeps its default.
     */
    private static CardVo transformToCardRVVo(CardView cardView) throws TagNotFoundException, R09BaymaxException, R09Exception {
        CardVo cardVo = new CardVo();
        Date now = new Date();
        final long avToTimeStamp = cardView.getCoreData().getLastAddValueDate().getTime().getTime();
        final long diffInMs = now.getTime() - avToTimeStamp;
        final long datediff = diffInMs / (1000L * 60 * 60 * 24);
        if (datediff > 1000L) {
            //throw Baymax Exception
            if (SIMBridgeConfig.getInstance().isHasBaymax()) {
                throw new R09BaymaxException();
            } else {
                //throw r09 exception
                throw new R09Exception();
            }
        } else {
            cardVo.setBalance(getDollarValueFrom10Cents(cardView.getCoreData().getRemainingValue()));
        }
        return cardVo;
    }

    /**
     * Collects transaction logs by index from 0 upward. It stops at the first index for which
     * getTlog throws TagNotFoundException. If index 0 is missing, the list is empty.
     */
    private static List<TxnVo> transformToTxnVos(ExtraDataView extraDataView) {
        List<TxnVo> txnVos = new ArrayList<TxnVo>();
        int counter = 0;
        boolean stop = false;

        do {
            // loop over the transaction logs until no more tag is found
            try {
                TlogView tlog = extraDataView.getTlog(counter);
                TxnVo txnVo = new TxnVo();
                txnVo.setAmount(getDollarValueFrom10Cents(tlog.getTxnAmt()));
                txnVo.setSpId(tlog.getSpId());
                txnVo.setTxnTime(tlog.getTxnTime().getTime());
                txnVo.setTxnType(tlog.getTranType());
                txnVo.setAddValueType(tlog.getAVTypeRaw());
                txnVos.add(txnVo);
                // The counter moves forward only after a log is fully copied. A
                // TagNotFoundException raised by any of the getters above ends the loop too, and
                // the partly built TxnVo is dropped.
                counter++;
            } catch (TagNotFoundException e) {
                stop = true;
            }

        } while (!stop);
        return txnVos;
    }

    /**
     * Converts a count of 10-cent units to dollars. For example, 125 gives 12.5 and -30 gives -3.
     * Dividing by 10 always terminates, so the exact divide never throws ArithmeticException.
     */
    private static BigDecimal getDollarValueFrom10Cents(long value) {
        return new BigDecimal("" + value).divide(new BigDecimal("10"));
    }

    /**
     * Converts cents to dollars. For example, 250 gives 2.5. Dividing by 100 always terminates, so
     * the exact divide never throws ArithmeticException.
     */
    private static BigDecimal getDollarValueFromCents(int value) {
        return new BigDecimal("" + value).divide(new BigDecimal("100"));
    }

    /**
     * Reads the status word from the last two bytes of the reply. It returns normally only for 90
     * 00 and throws for everything else. The reply must be at least two bytes long, or the index
     * lookup fails.
     */
    private static void checkError(byte[] resp) throws
            R07Exception, R09Exception, R10Exception, R11Exception, R17Exception {
        byte[] sw = new byte[2];
        sw[0] = resp[resp.length - 2];
        sw[1] = resp[resp.length - 1];
        // The branches are checked in order. 6F 01 through 6F 0F gives R07, 6F FF gives R09, and
        // 6F 00, 6F FD and 6F FE give R10. 67, 6B, 6D or 6E followed by 00 gives R17, as do 6A 80
        // and 6B 01. 6F FC gives R11. Anything else, such as 6A 82, falls through to R10.
        if (sw[0] == (byte) 0x90 &&
                sw[1] == (byte) 0x00) {
        } else if (sw[0] == (byte) 0x6F &&
                (sw[1] >= 0x01 && sw[1] <= 0x0F)) {
            throw new R07Exception();
        } else if (sw[0] == (byte) 0x6F &&
                sw[1] == (byte) 0xFF) {
            throw new R09Exception();
        } else if (sw[0] == (byte) 0x6F &&
                (sw[1] == (byte) 0x00 || sw[1] == (byte) 0xFD || sw[1] == (byte) 0xFE)) {
            throw new R10Exception();
        } else if ((sw[0] == (byte) 0x67 || sw[0] == (byte) 0x6B || sw[0] == (byte) 0x6D || sw[0] == (byte) 0x6E) &&
                sw[1] == (byte) 0x00) {
            throw new R17Exception();
        } else if (sw[0] == (byte) 0x6F &&
                sw[1] == (byte) 0xFC) {
            throw new R11Exception();
        } else if ((sw[0] == (byte) 0x6A && sw[1] == (byte) 0x80) || (sw[0] == (byte) 0x6B && sw[1] == (byte) 0x01)) {
            throw new R17Exception();
        } else {
            throw new R10Exception();
        }
    }

    /**
     * Opens a session on the first UICC or SIM reader and a logical channel that selects aid. A
     * null channel and any exception are all reported as NoOctopusSimException, so callers see a
     * single failure type for any open problem.
     */
    private static Channel openChannel(SEService service, byte[] aid) throws IOException, NoOctopusSimException {
        Channel channel;
        try {
            Session session;
            session = retrieveUiccReader(service.getReaders()).openSession();
            channel = session.openLogicalChannel(aid);
            if (channel == null) {
                throw new NoOctopusSimException();
            } else {
                LogUtil.d("Channel successfully obtained");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new NoOctopusSimException(e);
        } catch (Exception e) {
            e.printStackTrace();
            service.shutdown();
            throw new NoOctopusSimException(e);
        }
        return channel;
    }

    /**
     * Returns the first reader, in array order, whose name contains "UICC" or starts with "SIM".
     * If none matches, it throws NoSuchElementException, which openChannel wraps.
     */
    private static Reader retrieveUiccReader(final Reader[] readers) {
        for (Reader reader : readers) {
            if (reader.getName().contains("UICC")) {
                return reader;
            } else {
                if (reader.getName().startsWith("SIM")) {
                    return reader;
                }
            }
        }
        throw new NoSuchElementException("UICC Reader not found");
    }

    /**
     * Writes each byte as lowercase hex without zero padding, followed by a space. For example,
     * {0x90, 0x00} gives "90 0 " and 0x0A gives "a ".
     */
    public static String printByte(byte[] data) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            result.append(Integer.toHexString(unsignedByteToInt(data[i])) + " ");
        }
        return result.toString();
    }

    @Override
    public void readCardExists(final ReadCardCallback readCardCallback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Channel channel = null;
                Object returnObj = null;
                try {
                    channel = openChannel(seService, COMMAND_SELECT);
                    byte[] respByte = Utils.getBytes(COMMAND_CHECK_CARD);
                    respByte = channel.transmit(respByte);
                    checkError(respByte);
                    // Reaching this line means checkError did not throw. The Boolean is just a
                    // success marker that onPostExecute tells apart from the exceptions.
                    returnObj = true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Exceptions are returned instead of thrown, so that onPostExecute on the main
                    // thread can pick the matching callback.
                    returnObj = exception;
                } finally {
                    // Errors from close are ignored so that shutdown() below still runs.
                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    // Shuts down the SEService shared by every method, not just this task's
                    // channel.
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The instanceof chain is checked in order, and the first match wins. Any result
                // not listed, such as a RuntimeException, is reported as an IO exception.
                if (o instanceof Boolean) {
                    readCardCallback.readCardSuccess(null);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R09BaymaxException) {
                    readCardCallback.readCardR09BaymaxException();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }
            }
        }.execute((Object) null);
    }

    @Override
    public void readCardRV(final ReadCardCallback readCardCallback) {

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                CardVo cardVo = new CardVo();
                TLV tlv = new TLV();
                Object returnObj = null;
                // Open connection and select AID.
                Channel channel = null;
                try {
                    channel = openChannel(seService, COMMAND_SELECT);
                    byte[] respByte = Utils.getBytes(COMMAND_READ_RV);
                    respByte = channel.transmit(respByte);
                    checkError(respByte);
                    // The reply, status bytes included, goes to TLV.parseByte and is merged into a
                    // TLV that starts empty.
                    tlv.merge(TLV.parseByte(respByte));
                    CardView cardView = new CardView(tlv);
                    // This call can throw R09Exception or R09BaymaxException for a stale add-value
                    // date. The exception becomes the task's result and is routed by
                    // onPostExecute.
                    returnObj = transformToCardRVVo(cardView);

                } catch (TagNotFoundException tagNotFoundException) {
                    tagNotFoundException.printStackTrace();
                    returnObj = tagNotFoundException;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    returnObj = exception;
                } finally {
                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o instanceof CardVo) {
                    readCardCallback.readCardSuccess((CardVo) o);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R09BaymaxException) {
                    readCardCallback.readCardR09BaymaxException();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }
            }
        }.execute((Object) null);
    }

    @Override
    public void openContactChannel() throws IOException, NoOctopusSimException {
        try {
            channel = openChannel(seService, SELECT_CONTACT_INTERFACE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void closeContactChannel() {
        if (channel != null) {
            try {
                channel.close();
            } catch (Exception e) {
            }
            channel = null;
        }
    }

    @Override
    public byte[] simTrancieve(byte[] cmd) throws IOException, NoOctopusSimException {
        if (channel == null) {
            throw new NoOctopusSimException();
        }

        byte[] header = CONTACT_HEADER;
        int headerLen = header.length;
        int cmdLen = cmd.length;
        int totalAPDULen = headerLen + cmdLen;
        byte[] destAPDU = new byte[totalAPDULen];

        System.arraycopy(header, 0, destAPDU, 0, headerLen);
        System.arraycopy(cmd, 0, destAPDU, headerLen, cmdLen);
        // Writes the command length into the fifth byte. The cast keeps only the low 8 bits, so a
        // length of 256 would be written as 00.
        destAPDU[4] = (byte) cmdLen;

        byte[] maxLenByte = new byte[1];
        maxLenByte[0] = 0x00;
        byte[] launchAPDU = new byte[totalAPDULen + maxLenByte.length];
        System.arraycopy(destAPDU, 0, launchAPDU, 0, totalAPDULen);
        System.arraycopy(maxLenByte, 0, launchAPDU, totalAPDULen, maxLenByte.length);

        // Sent on the long-lived contact channel. Unlike the read methods, this method neither
        // closes the channel nor shuts down the service.
        byte[] apduResp = channel.transmit(launchAPDU);
        LogUtil.d("ocap resp=" + ByteUtil.toHexaString(apduResp));
        // Copies everything except the trailing two-byte status word. Despite its name, this array
        // holds the response data. A reply shorter than two bytes would make the array size
        // negative.
        byte[] statusBytes = new byte[apduResp.length - 2];
        System.arraycopy(apduResp, 0, statusBytes, 0, statusBytes.length);
        return statusBytes;
    }


    @Override
    public void readCardMeta(final ReadCardCallback readCardCallback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Channel channel = null;
                CardVo cardVo = new CardVo();

                TLV tlv = new TLV();
                Object returnObj = null;
                // Open connection and select AID.
                try {
                    channel = openChannel(seService, COMMAND_SELECT);
                    // The CardView is built over the TLV before the reply is merged into it. The
                    // getters below are called only after the merge.
                    CardView cardView = new CardView(tlv);
                    byte[] respByte = Utils.getBytes(COMMAND_CHECK_CARD);
                    respByte = channel.transmit(respByte);
                    // The status word is checked before parsing, so an error reply never reaches
                    // the TLV.
                    checkError(respByte);
                    tlv.merge(TLV.parseByte(respByte));
                    cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
                    cardVo.setProtocolVersion(cardView.getProtocolVersion());

                    returnObj = cardVo;
                } catch (TagNotFoundException tagNotFoundException) {
                    LogUtil.d("TagNotFoundException" + tagNotFoundException);
                    returnObj = tagNotFoundException;
                } catch (Exception exception) {
                    LogUtil.d("Exception" + exception);
                    returnObj = exception;
                } finally {

                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o instanceof CardVo) {
                    readCardCallback.readCardSuccess((CardVo) o);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }
            }

        }.execute((Object) null);
    }

    @Override
    public void readCardRVAndMeta(final ReadCardCallback readCardCallback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                CardVo cardVo = new CardVo();
                TLV tlv = new TLV();
                Object returnObj = null;
                // Open connection and select AID.
                Channel channel = null;
                try {
                    channel = openChannel(seService, COMMAND_SELECT);
                    byte[] respByte = Utils.getBytes(COMMAND_READ_RV);
                    respByte = channel.transmit(respByte);
                    checkError(respByte);
                    tlv.merge(TLV.parseByte(respByte));
                    CardView cardView = new CardView(tlv);
                    // Any stale-date exception from transformToCardRVVo is thrown here, before the
                    // second command is sent.
                    cardVo = transformToCardRVVo(cardView);
                    respByte = Utils.getBytes(COMMAND_CHECK_CARD);
                    respByte = channel.transmit(respByte);
                    checkError(respByte);
                    tlv.merge(TLV.parseByte(respByte));
                    // The card number is read from the CardView built before the second merge,
                    // using the same TLV object that this merge just extended.
                    cardVo.setCardNumber(ByteUtil.toInt(cardView.getIDI()));
                    returnObj = cardVo;
                } catch (TagNotFoundException tagNotFoundException) {
                    LogUtil.d("TagNotFoundException" + tagNotFoundException);
                    returnObj = tagNotFoundException;
                } catch (Exception exception) {
                    LogUtil.d("Exception" + exception);
                    returnObj = exception;
                } finally {
                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o instanceof CardVo) {
                    readCardCallback.readCardSuccess((CardVo) o);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R09BaymaxException) {
                    readCardCallback.readCardR09BaymaxException();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }
            }

        }.execute((Object) null);
    }

    @Override
    public void readFirst3Card(final ReadCardCallback readCardCallback) {

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                CardVo cardVo = new CardVo();
                TLV tlv = new TLV();
                Object returnObj = null;
                // Open connection and select AID.
                Channel channel = null;
                try {
                    // preReadCard opens the channel and merges the card and metadata replies into
                    // tlv. The channel it returns is the one the finally block closes.
                    channel = preReadCard(channel, tlv);

                    int counter = 0;
                    // a single cyclic record read from the current start index
                    byte[] tlogResponse = channel.transmit(Utils.getBytes(COMMAND_GET_CYCLIC_RECORD_HEAD + COMMAND_GET_CYCLIC_RECORD_START_INDEX + COMMAND_GET_CYCLIC_RECORD_TAIL));
                    checkError(tlogResponse);
                    TLV responseTlog = TLV.parseByte(tlogResponse);
                    CardView tlogView = new CardView(responseTlog);
                    ExtraDataView extraDataView = tlogView.getExtraData();
                    int numTlogs = extraDataView.getNumTlogs();


                    if (numTlogs > 0) {
                        // counter starts at 0 in every call, so the new start index equals the
                        // number of logs in this reply alone.
                        counter += numTlogs;

                        //set up next start index
                        String tempIndexStr = Integer.toHexString(counter);
                        // Pads a single hex digit to two. For example, 5 logs give "5" and then
                        // "05", while 26 logs give "1a".
                        if (tempIndexStr.length() < 2) {
                            StringBuilder sb = new StringBuilder(tempIndexStr);
                            sb.insert(0, '0');
                            tempIndexStr = sb.toString();
                        }
                        COMMAND_GET_CYCLIC_RECORD_START_INDEX = tempIndexStr;
                        tlv.merge(TLV.parseByte(tlogResponse));
                    } else {
                        tlv.merge(TLV.parseByte(tlogResponse));
                    }

                    // The merged TLV now holds the card, metadata and transaction-log replies,
                    // which transformToCardVo reads together.
                    cardVo = transformToCardVo(new CardView(tlv));
                    returnObj = cardVo;
                } catch (TagNotFoundException tagNotFoundException) {
                    Log.e(TAG, tagNotFoundException.toString(), tagNotFoundException);
                    returnObj = tagNotFoundException;
                } catch (R07Exception r07Exception) {
                    r07Exception.printStackTrace();
                    returnObj = r07Exception;
                } catch (R09Exception r09Exception) {
                    r09Exception.printStackTrace();
                    returnObj = r09Exception;
                } catch (R09BaymaxException r09BaymaxException) {
                    r09BaymaxException.printStackTrace();
                    returnObj = r09BaymaxException;
                } catch (R10Exception r10Exception) {
                    r10Exception.printStackTrace();
                    returnObj = r10Exception;
                } catch (R11Exception r11Exception) {
                    r11Exception.printStackTrace();
                    returnObj = r11Exception;
                } catch (R17Exception r17Exception) {
                    r17Exception.printStackTrace();
                    returnObj = r17Exception;
                } catch (NoOctopusSimException eNoOctopusSim) {
                    eNoOctopusSim.printStackTrace();
                    returnObj = eNoOctopusSim;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    returnObj = ioException;
                } catch (RuntimeException runtimeException) {
                    runtimeException.printStackTrace();
                    returnObj = runtimeException;
                } finally {
                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Anything not matched below, including unchecked exceptions returned from
                // doInBackground, is reported as an IO exception.
                super.onPostExecute(o);
                if (o instanceof CardVo) {
                    readCardCallback.readCardSuccess((CardVo) o);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R09BaymaxException) {
                    readCardCallback.readCardR09BaymaxException();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }

            }

        }.execute((Object) null);
    }

    @Override
    public void readCard(final ReadCardCallback readCardCallback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                CardVo cardVo = new CardVo();
                TLV tlv = new TLV();
                Object returnObj = null;
                // Open connection and select AID.
                Channel channel = null;
                try {
                    channel = preReadCard(channel, tlv);

                    int counter = 0;
                    boolean stop = false;
                    byte[] tlogResponse = null;
                    TLV responseTlog = null;
                    // For example, starting from "00", batches of 3 and then 2 logs set the index
                    // to "03" and then "05". A third reply with 0 logs ends the loop.
                    do {
                        tlogResponse = channel.transmit(Utils.getBytes(COMMAND_GET_CYCLIC_RECORD_HEAD + COMMAND_GET_CYCLIC_RECORD_START_INDEX + COMMAND_GET_CYCLIC_RECORD_TAIL));
                        LogUtil.d("tlogResponse=" + Utils.bytesToString(tlogResponse));
                        // A non-90 00 status at any step aborts the whole read, and the logs
                        // merged so far are thrown away.
                        checkError(tlogResponse);
                        responseTlog = TLV.parseByte(tlogResponse);
                        CardView tlogView = new CardView(responseTlog);
                        ExtraDataView extraDataView = tlogView.getExtraData();
                        int numTlogs = extraDataView.getNumTlogs();

                        if (numTlogs > 0) {
                            // Each non-empty batch is merged before the next request, so all
                            // batches end up in one TLV.
                            tlv.merge(TLV.parseByte(tlogResponse));
                            counter += numTlogs;

                            //set up next start index
                            String tempIndexStr = Integer.toHexString(counter);
                            if (tempIndexStr.length() < 2) {
                                StringBuilder sb = new StringBuilder(tempIndexStr);
                                sb.insert(0, '0');
                                tempIndexStr = sb.toString();
                            }
                            COMMAND_GET_CYCLIC_RECORD_START_INDEX = tempIndexStr;
                        } else {
                            stop = true;
                            // The final zero-log reply is merged too, so its other tags are also
                            // part of the TLV given to transformToCardVo.
                            tlv.merge(TLV.parseByte(tlogResponse));
                        }

                    } while (stop == false);
                    cardVo = transformToCardVo(new CardView(tlv));
                    returnObj = cardVo;
                } catch (TagNotFoundException tagNotFoundException) {
                    Log.e(TAG, tagNotFoundException.toString(), tagNotFoundException);
                    returnObj = tagNotFoundException;
                } catch (R07Exception r07Exception) {
                    r07Exception.printStackTrace();
                    returnObj = r07Exception;
                } catch (R09Exception r09Exception) {
                    r09Exception.printStackTrace();
                    returnObj = r09Exception;
                } catch (R09BaymaxException r09BaymaxException) {
                    r09BaymaxException.printStackTrace();
                    returnObj = r09BaymaxException;
                } catch (R10Exception r10Exception) {
                    r10Exception.printStackTrace();
                    returnObj = r10Exception;
                } catch (R11Exception r11Exception) {
                    r11Exception.printStackTrace();
                    returnObj = r11Exception;
                } catch (R17Exception r17Exception) {
                    r17Exception.printStackTrace();
                    returnObj = r17Exception;
                } catch (NoOctopusSimException eNoOctopusSim) {
                    eNoOctopusSim.printStackTrace();
                    returnObj = eNoOctopusSim;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    returnObj = ioException;
                } catch (RuntimeException runtimeException) {
                    runtimeException.printStackTrace();
                    returnObj = runtimeException;
                } finally {
                    if (channel != null && !channel.isClosed()) {
                        try {
                            channel.close();
                        } catch (Exception e) {

                        }
                    }
                    shutdown();
                }
                return returnObj;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Like readFirst3Card, results not matched below are reported as an IO
                // exception.
                super.onPostExecute(o);
                if (o instanceof CardVo) {
                    readCardCallback.readCardSuccess((CardVo) o);
                } else if (o instanceof TagNotFoundException) {
                    readCardCallback.readCardTagNotFoundException();
                } else if (o instanceof R07Exception) {
                    readCardCallback.readCardR07Exception();
                } else if (o instanceof R09Exception) {
                    readCardCallback.readCardR09Exception();
                } else if (o instanceof R09BaymaxException) {
                    readCardCallback.readCardR09BaymaxException();
                } else if (o instanceof R10Exception) {
                    readCardCallback.readCardR10Exception();
                } else if (o instanceof R11Exception) {
                    readCardCallback.readCardR11Exception();
                } else if (o instanceof R17Exception) {
                    readCardCallback.readCardR17Exception();
                } else if (o instanceof NoOctopusSimException) {
                    readCardCallback.readCardNoOctopusSimException();
                } else if (o instanceof IOException) {
                    readCardCallback.readCardIOException();
                } else {
                    readCardCallback.readCardIOException();
                }

            }
        }.execute((Object) null);
    }

    /**
     * The incoming channel argument is ignored and replaced. Callers must use the returned
     * channel, which is open and has its AID selected. The card reply is merged into tlv first and
     * the metadata reply second, and the first failing status check stops the sequence.
     */
    private Channel preReadCard(Channel channel, TLV tlv) throws NoOctopusSimException, IOException, R11Exception, R07Exception, R10Exception, R17Exception, R09Exception {
        byte[] respByte;
        // Open connection and select AID.
        channel = openChannel(seService, COMMAND_SELECT);
        respByte = Utils.getBytes(COMMAND_READ_CARD);
        respByte = channel.transmit(respByte);
        checkError(respByte);
        tlv.merge(TLV.parseByte(respByte));

        respByte = Utils.getBytes(COMMAND_META_DATA);
        respByte = channel.transmit(respByte);
        checkError(respByte);
        tlv.merge(TLV.parseByte(respByte));
        return channel;
    }

    @Override
    public void shutdown() {
        if (seService != null && seService.isConnected()) {
            seService.shutdown();
        }
    }
}
