/*
 * Wraps the NFC-F tag from a detection result and sends FeliCa commands to it. The constructor
 * copies the tag, IDm, PMm, request-service node list and response out of that result, and builds
 * a get-response command from the IDm. Every exchange goes through the static transceive, which
 * sets a timeout worked out from the command and PMm, sends the command, then checks the reply.
 * throwRubbish keeps the link alive by reconnecting if needed and resending the stored
 * get-response command. hasThrowRubbish starts true and turns false once a connection check
 * throws.
 */
package com.alratec.f1;

import android.content.Context;
import android.nfc.tech.NfcF;
import android.nfc.tech.TagTechnology;

import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.TypeFDetectResults;
import com.alratec.apptypeinterface.TypeFExecutor;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;

public class F1TypeFExecutor implements TypeFExecutor {

    /**
     * Returned by getKeepAliveMsec; setKeepAliveMsec does not change it.
     */
    private static final int DEFAULT_KEEPALIVE_MS = 90;
    private Context context;
    private NfcF nfcFTag;
    private byte [] idm;
    private byte [] pmm;
    private byte [] reqSrvCmdNodeList ;
    private byte [] reqSrvRsp;
    private byte [] cmdGetResp;
    /**
     * Set true by the constructor and false only in isConnected when the tag check throws; nothing
     * shown sets it back to true.
     */
    private boolean hasThrowRubbish;

    public F1TypeFExecutor(EngineAndDetectResults<TagTechnology, TypeFDetectResults> typeFDetectData) {
        nfcFTag = (NfcF)typeFDetectData.getEngine();
        idm = typeFDetectData.getResults().getIdm();
        pmm = typeFDetectData.getResults().getPmm();
        // Must run after idm is assigned above, since the command is built from getIdm().
        initRubbishThrower();
        reqSrvCmdNodeList = typeFDetectData.getResults().getReqSrvCmdNodeList();
        reqSrvRsp = typeFDetectData.getResults().getReqSrvRsp();
        hasThrowRubbish = true;
    }

    private void initRubbishThrower() {
        // Setup GetResponse.
        byte[] senddata = null;
        try {
            senddata = CardCommand.getDESReqRspCmd(getIdm());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stays null if CardCommand throws, because the exception is only printed.
        cmdGetResp = senddata;
    }

    @Override
    public int getInterDeltaMsec() {
        return 0;
    }

    @Override public int getKeepAliveMsec() {
        return DEFAULT_KEEPALIVE_MS;
    }

    @Override public int getNextInterDeltaMsec(){
        return 0;
    }

    @Override
    public void setInterDeltaMsec(int interDeltaMsec) {

    }

    @Override public void setKeepAliveMsec(int keepAliveMsec){
    }

    @Override
    public void setNextInterDeltaMsec(int nextInterDeltaMsec) {

    }

    @Override
    public boolean skipReqResp() {
        return false;
    }

    @Override
    synchronized public byte[] transceive(byte[] cmd) throws IOException {
        // Locks this instance, then the static overload also locks the class, so commands from
        // every executor run one at a time.
        return transceive(nfcFTag, pmm, cmd);
    }

    /**
     * static synchronized locks on the class object, so concurrent callers with different tags
     * still wait for each other.
     */
    public static synchronized byte[] transceive(NfcF nfcF, byte[] pmm, byte[] cmd) throws IOException {
        byte[] rsp;
        //set the correct timeout
        int timeout = Utils.getPmmTimeout(cmd, pmm);
        nfcF.setTimeout(timeout);
        LogUtil.cardd( "F1 timeout=" +timeout);
        LogUtil.cardd( "F1 cmd=", cmd);
        rsp = nfcF.transceive(cmd);
        LogUtil.cardd( "F1 rsp=", rsp);
        // The raw reply is logged before it is checked, so the log still shows replies that fail
        // the check.
        rsp = Utils.checkFeliCaResponse(rsp, true);
        return rsp;
    }

    @Override
    public void connect() throws Exception {
        LogUtil.cardd("F1 connect()");
        nfcFTag.connect();
    }

    @Override
    public void close() throws Exception {
        LogUtil.cardd("F1 close()");
        nfcFTag.close();
    }

    @Override
    public boolean isConnected() {
        LogUtil.cardd("F1 isConnected()");
        try {
            return nfcFTag.isConnected();
        } catch (Exception ex) {
            LogUtil.e("isConnected() ex:" + ex);
            // A throwing check also turns off throwRubbish support for the life of this executor.
            hasThrowRubbish = false;
            return false;
        }
    }

    @Override
    public boolean hasThrowRubbish() {
        return hasThrowRubbish;
    }

    @Override
    public void throwRubbish(byte[] cmdGetResp) throws Exception {
        //throw rubbish
        try {
            // Any failure in the keep-alive exchange is printed and logged here, not rethrown, so
            // the caller never sees it.
            forceKeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cardd( "F1 Sending get response...");
        }
    }

    @Override
    public byte[] getIdm() {
        return idm;
    }

    @Override
    public byte[] getPmm() {
        return pmm;
    }

    @Override
    public byte[] getReqSrvRsp() {
        return reqSrvRsp;
    }

    private void forceKeepAlive() throws Exception {
        LogUtil.cardd( "F1 forceKeepAlive");
        // Reconnects when the check returns false, including when the check itself threw.
        if(!isConnected()) {
            connect();
        }
        LogUtil.cardd( "F1 Sending get response...");
        // Sends the command built in the constructor through the same timed, checked path as any
        // other command.
        transceive(cmdGetResp);
    }

    @Override
    public int getThrowRubbishPollingInterval() {
        return 300;
    }

    @Override
    synchronized public void resetPower() {
        try {
            LogUtil.cardd( "F1 resetPower by sleeping...");
            LogUtil.cardd( "F1 resetPower awaken");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getReqSrvCmdNodeList() {
        return reqSrvCmdNodeList;
    }

    public byte[] getCmdGetResp() {
        return cmdGetResp;
    }
}
