/*
 * Drives one reader-side OCAP session. createOCAPMessage sends a handshake that lists the reader
 * and applet devices, then keeps receiving batches of messages and answers each batch with one
 * list of replies. Each message goes through process, which resets the shared OcapVm, loads the
 * message's instructions and data, runs it, and wraps byte register 15 in an operation reply built
 * by createReplyMsg. The loop ends on a farewell or invalid message, on stop(), or on an error,
 * and the returned status string can be passed to getResult to build the final result text.
 */
package com.brabeto.cardoperation.core.ocap.connection;

import com.brabeto.cardoperation.core.device.AppletDevice;
import com.brabeto.cardoperation.core.device.DeviceID;
import com.brabeto.cardoperation.core.device.DeviceType;
import com.brabeto.cardoperation.core.exception.ErrorCode;
import com.brabeto.cardoperation.core.exception.OCAPConnectionException;
import com.brabeto.cardoperation.core.exception.OCAPDataParseException;
import com.brabeto.cardoperation.core.exception.OCAPInstructionParseException;
import com.brabeto.cardoperation.core.exception.OCAPParseException;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPDevice;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPDeviceInfo;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPHeader;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessage;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessageReply;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessageState;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPReplyMessageType;
import com.brabeto.oos.cap.ocap.OcapData;
import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;
import com.brabeto.utilities.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ReaderOcapProcessor {

    /**
     * Status codes returned by createOCAPMessage; a write card network error yields the literal
     * R1000 instead, which getResult checks for.
     */
    protected static  final String NETWORK_ERROR = "R22";
    protected static  final String OCAP_ERROR = "R11";
    protected static final String OK = "R0";


    /**
     * Prepared execution error reply used when parsing fails; instructionErrorOCAPMsg refers to
     * the same object, so a change to one is seen through both.
     */
    private OCAPMessage dataErrorOCAPMsg;
    private OCAPMessage instructionErrorOCAPMsg;
    private final Map<String,String> userInput = new Hashtable<String,String>();
    /**
     * Checked only at the top of each receive iteration, so clearing it takes effect after the
     * current batch has been received and answered.
     */
    private boolean contRecvLoop = true;

    OCAPConnectionClient connection;
    private OcapVm ocapVm;
    private AppletDevice appletDevice;

    private DeviceID deviceId;


    public ReaderOcapProcessor(OCAPConnectionClient connection, OcapVm ocapVm,DeviceID deviceId, AppletDevice appletDevice) {
        this.connection = connection;
        this.ocapVm= ocapVm;
        this.appletDevice= appletDevice;
        this.deviceId= deviceId;
        // A message that can't be parsed is answered with an execution error reply.
        this.dataErrorOCAPMsg = createReplyMsg();
        this.dataErrorOCAPMsg.ocapRely.type = OCAPReplyMessageType.EXECUTION_ERROR.value();
        this.instructionErrorOCAPMsg = dataErrorOCAPMsg;
    }

    /**
     * Returns OK after a farewell or invalid message or after stop(), OCAP_ERROR when a batch
     * holds a null message or a message fails to parse, NETWORK_ERROR when there is no connection
     * or it fails, and R1000 for a write card network error.
     */
    public String createOCAPMessage() {
        LogUtil.cardd("createOCAPMessage");
        try {
            OCAPMessage msg = new OCAPMessage();
            //create header
            msg.ocapHeader = new OCAPHeader();
            msg.ocapHeader.headerMessage = "OCAP";
            msg.ocapHeader.majorVersion = (byte)1;
            msg.ocapHeader.minorVersion = (byte)0;
            msg.ocapHeader.messageLength = 0;
            msg.ocapHeader.messageState = OCAPMessageState.HANDSHAKE;

            // create and add Reader
            OCAPDevice readerOcapdevice  = new OCAPDevice();
            readerOcapdevice.setId(deviceId.value());
            readerOcapdevice.setName(deviceId.name());
            readerOcapdevice.setType(DeviceType.READER.value());
            //APPLET
            OCAPDevice appletOcapdevice  = new OCAPDevice();
            appletOcapdevice.setId(DeviceID.APPLET.value());
            appletOcapdevice.setName("APPLET");
            appletOcapdevice.setType(DeviceType.APPLET.value());
            msg.ocapDeviceInfo = new OCAPDeviceInfo();
            msg.ocapDeviceInfo.setDevice(new OCAPDevice[]{readerOcapdevice, appletOcapdevice});

            // The handshake is already built here, but without a connection nothing is sent.
            if(this.connection == null){
                 error(NETWORK_ERROR);
                return NETWORK_ERROR;
            }

            long startTime = System.currentTimeMillis();
            LogUtil.cardd("connection="+ msg.toString());
            connection.send(msg);

            try {
                try {
                    receiveLoop:
                    while(contRecvLoop) {

                        List<OCAPMessage> replyMessages = new ArrayList<OCAPMessage>();
                        startTime = System.currentTimeMillis();
                        // One receive may deliver several messages; all of them are processed
                        // before any reply is sent.
                        List<OCAPMessage> queue2 = this.connection.receive();
                        for (OCAPMessage request: queue2){
                            if(request == null){
                                this.connection.close();
                                return OCAP_ERROR;
                            }

                            // A farewell or invalid message ends the whole session at once:
                            // replies for earlier messages in the same batch are not sent, and the
                            // method returns OK.
                            if (request.ocapHeader.messageState == OCAPMessageState.FAREWELL){
                                this.connection.close();
                                break receiveLoop;
                            }else if (request.ocapHeader.messageState == OCAPMessageState.INVALID){
                                this.connection.close();
                                break receiveLoop;
                            }

                            // process answers a null input with the data error reply; null is
                            // already handled above.
                            OCAPMessage reply = process(request);
                            if(reply != null){
                                replyMessages.add(reply);
                            }else{
                                this.connection.close();
                                return OCAP_ERROR;
                            }
                        }
                        LogUtil.cardd("connection reply="+ replyMessages.toString());
                        // The reply list keeps the order of the received batch, one reply per
                        // message.
                        connection.send(replyMessages);
                    }

                }catch (OCAPDataParseException e){
                    e.printStackTrace();
                    LogUtil.cardd("OCAPDataParseExcetpion");
                    error(OCAP_ERROR);
                    return OCAP_ERROR;
                }catch (OCAPInstructionParseException e){
                    e.printStackTrace();
                    LogUtil.cardd("OCAPInstructionParseException");
                    connection.send(instructionErrorOCAPMsg);
                    error(OCAP_ERROR);
                    return OCAP_ERROR;
                }finally {
                    this.connection.close();
                }
            } catch (OCAPParseException e) {
                e.printStackTrace();
                connection.send(dataErrorOCAPMsg);
                this.connection.close();
                error(OCAP_ERROR);
                return OCAP_ERROR;
            }
            LogUtil.cardd("return Ok");
            return OK;
        } catch (OCAPConnectionException e) {
            e.printStackTrace();
            LogUtil.cardd("OCAPConnectionException e");
            // The error code picks the status: a write card network error maps to R1000, and every
            // other connection failure maps to NETWORK_ERROR.
            if (e.errorCode == ErrorCode.WRITE_CARD_NETWORK_ERROR) {
                LogUtil.cardd("OCAPConnectionException WRITE_CARD_NETWORK_ERROR");
                error("R1000");
                return "R1000";
            } else {
                LogUtil.cardd("OCAPConnectionException NETWORK_ERROR");
                error(ReaderOcapProcessor.NETWORK_ERROR);
                return ReaderOcapProcessor.NETWORK_ERROR;
            }
        }
    }

    /**
     * Builds the result string from the applet's server data, or a fixed status for write card network errors.
     */
    public String getResult(String errorCode) {
        String result = null;
        // Any code other than R1000 reads entry 1 of the applet's server data as UTF-8 text,
        // falling back to the R10 status when the server data or that entry is absent.
        if (!errorCode.equals("R1000")) {
            byte[] resultData = null;
            if (appletDevice.getServerData() != null) {
                resultData = (byte[]) appletDevice.getServerData().get(Short.valueOf((short) 1));
            }
            result = "{status: 'R10'}";
            if (resultData != null) {
                try {
                    result = new String(resultData, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
        }else{
            result = "{\"cardDataVO\": {\"status\": \"R1000\"}}";
        }
        return result;
    }


    /**
     * A null message gets the shared execution error reply; otherwise the VM state left by the
     * previous message is discarded, so each message runs on its own.
     */
    protected OCAPMessage process(OCAPMessage msg) {
        if (msg != null) {
            LogUtil.cardd("Reset OCAP VM");
            ocapVm.reset();
            // Instructions and data are loaded in the order they appear in the message.
            for (OcapInst ocapInst : msg.ocapInst) {
                ocapVm.addInstruction(ocapInst);
            }
            for (OcapData ocapData : msg.ocapData) {
                ocapVm.addData(ocapData);
            }
            OcapVmErr err = ocapVm.run();
            LogUtil.cardd("err="+err);
            OCAPMessage replyMessage = createReplyMsg();
            if (err == OcapVmErr.OCAP_VM_OK) {
                // On success the reply data is the contents of byte register 15 after the run; any
                // other VM result gives an execution error reply with no data.
                byte resultData[] = ocapVm.getRegister().getBr((short) 15);
                LogUtil.cardd("VM result data=", resultData);
                replyMessage.ocapRely.type = OCAPReplyMessageType.OPERATION_REPLY.value();
                replyMessage.ocapRely.data = resultData;
            }else{
                replyMessage.ocapRely.type = OCAPReplyMessageType.EXECUTION_ERROR.value();
            }
            LogUtil.cardd("replyMessage : "+replyMessage);
            return replyMessage;
        }
        return dataErrorOCAPMsg;
    }

    /**
     * Builds a fresh operation-state reply on each call; version and length are left unset and
     * device info is null, so only the reply part carries content.
     */
    protected final OCAPMessage createReplyMsg(){
        LogUtil.cardd("createReplyMsg");
        OCAPMessage replyMessage = new OCAPMessage();
        //create header
        replyMessage.ocapHeader = new OCAPHeader();
        replyMessage.ocapHeader.headerMessage = "OCAP";
        replyMessage.ocapHeader.messageState = OCAPMessageState.OPERATION;
        replyMessage.ocapDeviceInfo = null;
        replyMessage.ocapRely = new OCAPMessageReply();
        replyMessage.ocapRely.headerMessage  = "RPLY";
        return replyMessage;
    }

    /**
     * Only logs the code; callers return the status themselves.
     */
    protected void error(String code) {
        LogUtil.cardd("Error code = "+code);
    }

    public boolean isContRecvLoop() {
        return contRecvLoop;
    }

    public void setContRecvLoop(boolean contRecvLoop) {
        this.contRecvLoop = contRecvLoop;
    }

    /**
     * Only clears the loop flag; it neither closes the connection nor interrupts a receive in
     * progress.
     */
    public void stop(){
        this.setContRecvLoop(false);
    }
}
