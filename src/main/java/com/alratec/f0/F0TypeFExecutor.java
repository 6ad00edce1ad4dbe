/*
 * Drives one FeliCa (NfcF) card through a transaction once detection has finished. The constructor
 * takes the Tag and the request-service results from detection, reads the IDm and PMm, and
 * prepares the keep-alive path used by throwRubbish. Commands go through transceive, which sets a
 * timeout for each command from the PMm and checks the reply. Keep-alive prefers a reflective
 * connect call on the tag service. When those reflective members could not be resolved, the timing
 * getters report 0, their setters are ignored and the polling interval is a fixed 80 ms.
 */
package com.alratec.f0;

import android.nfc.Tag;
import android.nfc.tech.NfcF;

import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.PollingIntervalStat;
import com.alratec.apptypeinterface.TypeFDetectResults;
import com.alratec.apptypeinterface.TypeFExecutor;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;
import java.lang.reflect.Method;

public class F0TypeFExecutor implements TypeFExecutor {

    private final Tag tag;
    /**
     * FelicaTag.
     */
    private final NfcF nfcFTag;

    /**
     * Payload of the detection (get response) command.
     */
    private byte[] cmdGetResp;

    private final byte[] idm;
    private final byte[] pmm;
    private final byte[] reqSrvRsp;

    private final byte[] reqSrvCmdNodeList;

    // for call ServiceHandle
    private Object tagSrv;
    /**
     * These reflective handles are resolved once in initRubbishThrower and are all reset to null
     * together if any step fails. canUseReflectionForThrowRubbish checks all three.
     */
    private Object srvHandle;
    private Method connectMethod;

    /**
     * Timing values are in milliseconds and are used only while reflection is available; see
     * getThrowRubbishPollingInterval.
     */
    private int keepAliveMsec;
    private int interDeltaMsec;
    private int nextInterDeltaMsec;

    public F0TypeFExecutor(EngineAndDetectResults<Tag, TypeFDetectResults> engineAndDetectResults) {
        this.tag = engineAndDetectResults.getEngine();
        this.nfcFTag = NfcF.get(this.tag);
        this.idm = this.tag.getId();
        this.pmm = this.nfcFTag.getManufacturer();
        // This call must follow the idm assignment, because the get-response command is built from
        // getIdm(). Called earlier, it would receive null.
        initRubbishThrower();

        this.reqSrvCmdNodeList = engineAndDetectResults.getResults().getReqSrvCmdNodeList();
        this.reqSrvRsp = engineAndDetectResults.getResults().getReqSrvRsp();
    }

    private void initRubbishThrower() {
        this.cmdGetResp = CardCommand.getDESReqRspCmd(this.getIdm());

        Method getTagService;
        Method getServiceHandle;

        try {
            getTagService = Tag.class.getMethod("getTagService");
            tagSrv = getTagService.invoke(this.tag);

            getServiceHandle = Tag.class.getMethod("getServiceHandle");
            srvHandle = getServiceHandle.invoke(this.tag);

            // connect is looked up on the runtime class of the returned service object and takes
            // two int arguments. Any exception in these steps disables the reflective path by
            // clearing all three fields.
            connectMethod = tagSrv.getClass().getMethod("connect", int.class, int.class);
        } catch (Exception e) {
            e.printStackTrace();
            tagSrv = null;
            srvHandle = null;
            connectMethod = null;
        }
    }

    //------------------------------------------
    //  Interface TypeFExecutor
    //-----------------------------------------
    public synchronized byte[] transceive(byte[] data) throws IOException {
        // The timeout depends on both the outgoing command and the card's PMm, so it is recomputed
        // on every call rather than set once.
        final int len = Utils.getPmmTimeout(data, this.pmm);
        this.nfcFTag.setTimeout(len);
        LogUtil.cardd("F0TypeFExecutor timeout=" + len);
        LogUtil.cardd("F0TypeFExecutor transceive11=", data);
        byte[] result = this.nfcFTag.transceive(data);
        LogUtil.cardd("F0TypeFExecutor transceive22=", result);
        return Utils.checkFeliCaResponse(result, true);
    }

    public void connect() throws Exception {
        LogUtil.cardd("F0TypeFExecutor connect()");
        this.nfcFTag.connect();
    }

    public void close() throws Exception {
        LogUtil.cardd("F0TypeFExecutor close()");
        this.nfcFTag.close();
    }

    public boolean isConnected() {
        return this.nfcFTag.isConnected();
    }

    /**
     * Keeps the card alive, by reflection when available, otherwise by sending a get response command.
     */
    public void throwRubbish(byte[] data) throws Exception {
        // If the reflective call throws, a get-response command is sent instead, and any failure
        // of that command propagates to the caller. Without reflection the same command is sent,
        // but its failure is only logged.
        if (canUseReflectionForThrowRubbish()) {
            try {
                this.forceKeepAliveByReflection();
                return;
            } catch (Exception e) {
                // reflection failed, fall back to get response
                e.printStackTrace();
                LogUtil.cardd("F0TypeFExecutor Sending get response...");
                this.forceKeepAlive();
            }
        } else {
            // reflection not available, send get response
            try {
                this.forceKeepAlive();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.cardd("F0TypeFExecutor Sending get response...");
            }
        }
    }

    public byte[] getIdm() {
        return this.idm;
    }

    public byte[] getPmm() {
        return pmm;
    }

    public byte[] getReqSrvRsp() {
        return reqSrvRsp;
    }

    public void setKeepAliveMsec(int keepAliveMsecDefaultOnly) {
        // A recorded interval from PollingIntervalStat wins over the argument whenever it is
        // non-null. The argument is used only as the fallback.
        Integer keepAliveRecord = PollingIntervalStat.instance.getMostSuccessInterval();
        if (keepAliveRecord != null) {
            LogUtil.cardd("F0TypeFExecutor setting keepalive to record " + keepAliveRecord);
            this.keepAliveMsec = keepAliveRecord.intValue();
        }else {
            LogUtil.cardd("F0TypeFExecutor setting keepalive to default " + keepAliveMsecDefaultOnly);
            this.keepAliveMsec = keepAliveMsecDefaultOnly;
        }
    }

    public int getKeepAliveMsec() {
        return (canUseReflectionForThrowRubbish() ? this.keepAliveMsec : 0);
    }

    public void setInterDeltaMsec(int interDeltaMsec) {
        if (canUseReflectionForThrowRubbish()) {
            this.interDeltaMsec = interDeltaMsec;
        }
    }

    public int getInterDeltaMsec() {
        return (canUseReflectionForThrowRubbish() ? this.interDeltaMsec : 0);
    }

    public void setNextInterDeltaMsec(int nextInterDeltaMsec) {
        if (canUseReflectionForThrowRubbish()) {
            this.nextInterDeltaMsec = nextInterDeltaMsec;
        }
    }

    public int getNextInterDeltaMsec() {
        return (canUseReflectionForThrowRubbish() ? this.nextInterDeltaMsec : 0);
    }

    @Override
    public int getThrowRubbishPollingInterval() {
        if (canUseReflectionForThrowRubbish()) {
            // For example, keepAliveMsec 300 and interDeltaMsec 50 give a polling interval of 250
            // ms.
            return getKeepAliveMsec() - getInterDeltaMsec();
        }
        return 80;
    }

    @Override
    public boolean skipReqResp() {
        return false;
    }

    @Override
    public boolean hasThrowRubbish() {
        return true; // has throw rubbish on f0
    }

    private boolean canUseReflectionForThrowRubbish() {
        // when can use reflection to throw rubbish
        return this.tagSrv != null && this.srvHandle != null
                && this.connectMethod != null; // reflection fails -> these become null
    }

    private void forceKeepAliveByReflection() throws Exception {
        // connectMethod initialed only if can use reflection
        LogUtil.cardd("F0TypeFExecutor forceKeepAliveByReflection=" + connectMethod + " " + tagSrv + " " + srvHandle);
        // Calls connect on the tag service object, passing the tag's service handle and 0x04 as
        // the two int arguments.
        this.connectMethod.invoke(this.tagSrv, this.srvHandle, 0x04);
    }

    private void forceKeepAlive() throws Exception {
        LogUtil.cardd("F0TypeFExecutor forceKeepAlive");
        // Reconnects only when the link has dropped, then sends the prebuilt get-response command
        // through transceive. The PMm-based timeout and the response check therefore apply to it
        // as well.
        if (this.isConnected()) {
            // just throw rubbish
        } else {
            this.connect();
        }
        this.transceive(this.cmdGetResp);
    }



    @Override
    public synchronized void resetPower() {
        try {
            LogUtil.cardd("F0TypeFExecutor resetPower by sleeping...");
            LogUtil.cardd("F0TypeFExecutor resetPower awaken");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] getReqSrvCmdNodeList() {
        return this.reqSrvCmdNodeList;
    }
}
