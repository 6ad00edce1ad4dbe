/*
 * Runs NFC reader mode for an activity and decides, for each discovered tag, whether to pass it on
 * as a FeliCa or an AO card or to keep polling with other technologies. Polling starts as A plus F
 * on resume and on reset. onTagDiscovered walks the tag's tech list. An OCL FeliCa card that does
 * not prefer AO is passed on with request-service results, and an IsoDep card whose AO select
 * reply marks it AO without SO preference is passed on directly. Any other outcome ignores the tag
 * and narrows polling to A, B plus F, or F. A one-second timer then restores A plus F unless a
 * newer tag has set stopChangeModeOnIdle in the meantime.
 */
package com.alratec.f1;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.alratec.apptypeinterface.BaseDetector;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.NfcUtils;
import com.alratec.apptypeinterface.PollMode;
import com.alratec.apptypeinterface.TransactionType;
import com.alratec.apptypeinterface.TypeADetectResults;
import com.alratec.apptypeinterface.TypeFDetectResults;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class F1Detector extends BaseDetector implements NfcAdapter.ReaderCallback {

    private final Activity activity;
    private final Detector.OnNFCDiscovered onNewTagDiscovered;
    private final TransactionType transactionType;
    private NfcAdapter adapter;
    /**
     * Presence-check delay in milliseconds, placed under the "presence" key of the reader-mode
     * extras.
     */
    static final int PRESENCE_CHECK_DELAY = 500;

    /**
     * Every mode suppresses platform sounds, and the F-only and B plus F modes also skip the NDEF
     * check.
     */
    private final int typeAFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
    private final int typeFFlags = NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    private final int typeAFFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;
    private final int typeBFFlags = NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    /**
     * Volatile because it is written from the reader callback and read on the Timer thread. True
     * means a tag was seen, so a pending idle task must not change the mode.
     */
    private volatile boolean stopChangeModeOnIdle;

    public F1Detector(Activity activity, Detector.OnNFCDiscovered onNFCDiscovered, TransactionType transactionType) {
        this.activity = activity;
        this.onNewTagDiscovered = onNFCDiscovered;
        this.transactionType = transactionType;
    }

    @Override
    public void preOnResume() {

    }

    @Override
    public void onCreate() {
        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    @Override
    public void onResume() {
        LogUtil.cardd("F1 onResume");
        setReaderMode(PollMode.AF);
    }

    @Override
    public void preOnPause() {

    }

    @Override
    public void onPause() {
        LogUtil.cardd("F1 onPause");
    }

    @Override
    public void preOnStop() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void preOnDestroy() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void reset() {
        LogUtil.cardd("F1 reset");
        setReaderMode(PollMode.AF);
        // Clearing the flag after switching lets any idle task still pending switch back to A plus
        // F as well.
        stopChangeModeOnIdle = false;
    }

    private boolean hasIgnoreAPI() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private boolean hasReaderMode() {
        return true;
    }

    private void setReaderMode(PollMode pollMode) {
        LogUtil.cardd("F1 enableReaderMode: pollMode=" + pollMode);
        try {
            // hasReaderMode always returns true, so only a null adapter skips reader mode.
            if (this.adapter != null && this.hasReaderMode()) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("presence", PRESENCE_CHECK_DELAY);
                int FLAGS;
                // Unknown modes fall back to A plus F. For example, PollMode.BF selects NFC-B plus
                // NFC-F with the NDEF check skipped.
                switch (pollMode) {
                    case AF:
                        FLAGS = typeAFFlags;
                        break;
                    case BF:
                        FLAGS = typeBFFlags;
                        break;
                    case F:
                        FLAGS = typeFFlags;
                        break;
                    case A:
                        FLAGS = typeAFlags;
                        break;
                    default:
                        FLAGS = typeAFFlags;
                        break;
                }
                adapter.enableReaderMode(activity, this, FLAGS, mBundle);
            } else {
                LogUtil.cardd("F1 no reader mode, ver=" + Build.VERSION.SDK_INT);
            }
        } catch (Exception cfe) {
            cfe.printStackTrace();
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Set first so that an idle task scheduled by an earlier tag does not reset the polling
        // mode while this tag is being handled.
        stopChangeModeOnIdle = true;
        Boolean isAllowPolling = this.isAllowPolling();
        LogUtil.cardd("F1 onTagDiscovered isAllowPolling:" + isAllowPolling);
        String[] techList = tag.getTechList();

        if (this.isAllowPolling() && this.onNewTagDiscovered != null) {
            byte[] uid = tag.getId();
            // Technologies are checked in the tag's own order. NfcA and NfcB only log and move on,
            // so the loop can still reach NfcF or IsoDep later in the list, and a failed NfcF path
            // breaks out of the switch and also moves on.
            for (String tech : techList) {
                switch (tech) {
                    case "android.nfc.tech.NfcF":
                        LogUtil.cardd("F1 Type F: idm=", tag.getId());
                        try {
                            NfcF nfcF = NfcF.get(tag);
                            if (!nfcF.isConnected()) {
                                nfcF.connect();
                            }
                            byte[] pmm = nfcF.getManufacturer();
                            LogUtil.cardd("F1 Type F: pmm=", nfcF.getManufacturer());
                            // Binds the connected NfcF and its PMm, so NfcUtils can send FeliCa
                            // commands through the static F1TypeFExecutor.transceive before any
                            // executor exists.
                            NfcUtils.Transceiver handler = (bytes -> F1TypeFExecutor.transceive(nfcF, pmm, bytes));

                            boolean isOclFeliCa = NfcUtils.isOCLFeliCaAndGetPmm(nfcF.getSystemCode(), uid, handler, pmm);
                            // the AO check is only sent to OCL FeliCa cards
                            boolean aoPreferred = isOclFeliCa && NfcUtils.isAOPreferred(uid, handler);
                            // Cases: a card that is not OCL switches to A, and an OCL card
                            // preferring AO also switches to A. Only an OCL card that does not
                            // prefer AO continues to the request-service step.
                            if (!isOclFeliCa || aoPreferred) {
                                LogUtil.cardd("F1 Switching to A");
                                nfcF.close();
                                // The tag is ignored and the flag is cleared before A polling
                                // starts, so the scheduled idle task can restore A plus F after
                                // one second if no tag arrives.
                                powerOnOff(tag);
                                stopChangeModeOnIdle = false;
                                setReaderMode(PollMode.A);
                                setupResetDetectModeOnIdleTask();
                                return;
                            }
                            byte[] systemCode = nfcF.getSystemCode();
                            // The pair holds the node list that was sent and the card's response,
                            // and both are stored in the detect results for the executor.
                            Pair<byte[], byte[]> pair = NfcUtils.sendReqSrvCmd(uid, pmm, handler, transactionType);
                            byte[] reqSrvCmdNodeList = pair.first;
                            byte[] reqSrvRsp = pair.second;

                            this.onNewTagDiscovered.onNFCDiscovered(new EngineAndDetectResults<>(nfcF, new TypeFDetectResults(uid, pmm, systemCode, reqSrvCmdNodeList, reqSrvRsp)));
                            return;
                        } catch (Exception cfe) {
                            cfe.printStackTrace();
                        }
                        break;
                    case "android.nfc.tech.NfcA":
                        LogUtil.cardd("F1 14443-3 NfcA uid=", tag.getId());
                        break;
                    case "android.nfc.tech.NfcB":
                        LogUtil.cardd("F1 14443-3 NfcB uid=", tag.getId());
                        break;
                    case "android.nfc.tech.IsoDep":
                        LogUtil.cardd("F1 14443-4 IsoDep: ", tag.getId());
                        IsoDep isoDep = IsoDep.get(tag);
                        try {
                            LogUtil.cardd("F1 Connecting");
                            isoDep.connect();
                        } catch (Exception ce) {
                            LogUtil.carde("F1 Connect failed:" + ce.getMessage());
                        }
                        LogUtil.cardd("F1 isConnected(): " + isoDep.isConnected());
                        try {
                            byte[] rsp = F1TypeAExecutor.transceive(isoDep, CardCommand.AO_SELECT);
                            // The card is passed on only when the select reply marks it AO and not
                            // SO-preferred. An IOException from transceive falls through to the
                            // mode switch below.
                            if (!Utils.isSOPreferred(rsp) && Utils.isAO(rsp) && this.onNewTagDiscovered != null) {
                                this.onNewTagDiscovered.onNFCDiscovered(new EngineAndDetectResults<>(isoDep, new TypeADetectResults(rsp)));
                                return;
                            }
                        } catch (IOException tre) {
                            LogUtil.cardd("F1 No response:" + tre.getMessage());
                            // no response, keep trying, activate BF
                        }
                        powerOnOff(tag);
                        stopChangeModeOnIdle = false;
                        PollMode pollMode = PollMode.BF;
                        // Whichever of NfcB or NfcA comes first in the tech list decides the mode.
                        // NfcB narrows polling to F, while NfcA, or neither of them, gives B plus
                        // F.
                        for (String nextTech : tag.getTechList()) {
                            LogUtil.cardd("F1 TECH: " + nextTech);
                            if (nextTech.equals(NfcB.class.getName())) {
                                LogUtil.cardd("F1 14443-4 IsoDep: Type B");
                                pollMode = PollMode.F;
                                break;
                            }
                            if (nextTech.equals(NfcA.class.getName())) {
                                LogUtil.cardd("F1 14443-4 IsoDep: Type A");
                                pollMode = PollMode.BF;
                                break;
                            }
                        }
                        LogUtil.cardd("F1 Switching to " + pollMode);
                        setReaderMode(pollMode);
                        setupResetDetectModeOnIdleTask();
                        return;
                    default:
                        LogUtil.cardd("F1 Tech: " + tech);
                        break;
                }
            }
        } else {
            LogUtil.cardd("F1 !isAllowPolling:");
        }
    }

    private void powerOnOff(Tag tag) {
        // ignore needs API 24. It drops the tag while it stays in range, with a 1 ms debounce. On
        // older releases nothing happens here.
        if (hasIgnoreAPI()) {
            LogUtil.cardd("F1 Android >= 7 ignore");
            boolean ignored =  adapter.ignore(tag, 1, new NfcAdapter.OnTagRemovedListener() {
                @Override
                public void onTagRemoved() {
                    LogUtil.cardd("F1 tag removed");
                }
            }, null);
            LogUtil.cardd("F1 ignore result=" + ignored);
        } else {
            LogUtil.cardd("F1 Android < 7");
            // not supporting power on off
        }
    }

    private void setupResetDetectModeOnIdleTask() {
        // Each call starts a new Timer. After 1000 ms it restores A plus F unless a tag discovered
        // since then has set the flag.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (!stopChangeModeOnIdle) {
                    setReaderMode(PollMode.AF);
                }
            }
        }, 1000);
    }

}
