/*
 * Sends OCAP binary messages to a server by HTTP POST through OkHttp and parses the reply. send
 * frames each message in writeData, appends a checksum and patches the length in constructContent,
 * then posts the bytes in doSendWithHttpClient. That method keeps the whole response body in
 * instance fields that receive later parses, so receive must follow a send. getSessionId fetches a
 * session id from the index page, and setSessionId appends it to the POST address used by later
 * sends. Network failures while sending a card write reply are rethrown as
 * SendWriteCardResponseException, and host-name verification failures are recorded in shared
 * preferences.
 */
package com.brabeto.cardoperation.core.ocap.connection;

import android.content.Context;
import android.text.TextUtils;

import com.brabeto.cardoperation.core.exception.OCAPConnectionException;
import com.brabeto.cardoperation.core.exception.OCAPParseException;
import com.brabeto.cardoperation.core.exception.SendWriteCardResponseException;
import com.brabeto.cardoperation.core.http.OkHttpEventHandler;
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.core.ocap.parser.OCAPParser;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPDevice;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessage;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

@Deprecated
public class OCAPConnectionClientImpl implements OCAPConnectionClient {

    /**
     * Constants
     */
    public static final int HTTPS_CONNECT_TIMEOUT = 2000;
    public static final int HTTPS_READ_TIMEOUT = 10000;
    /**
     * Used for both the connect and the read timeout while getSessionId runs.
     */
    public static final int GET_SESSION_ID_READ_TIMEOUT = 2000;

    /**
     * These are the message state values handled by writeData; any other state makes send return
     * false without contacting the server.
     */
    private static final byte HANDSHAKE = 1;
    private static final byte OPERATION = 2;
    /**
     * It is matched against the upper-cased first line of the index page, so the server's casing
     * of the key does not matter; its 11 characters are skipped to reach the id.
     */
    protected static final String SESSION_IDENTIFIER = "JSESSIONID=";

    public static final SetTimeoutInterceptor defaultTimeoutInterceptor = new SetTimeoutInterceptor(HTTPS_CONNECT_TIMEOUT, HTTPS_READ_TIMEOUT, 1, false);
    private Context context;
    private String serviceUrlAddress;
    /**
     * urlAddress stays the base address for getSessionId, while serviceUrlAddress gains the
     * session suffix.
     */
    private String urlAddress;
    private String userAgent;
    private String installId;
    /**
     * Holds the whole body of the most recent POST response, written by doSendWithHttpClient and
     * consumed by receive.
     */
    private InputStream responseContent;
    private long responseContentLength;
    private SetTimeoutInterceptor setTimeoutInterceptor;
    private String token;
    private String omnUrl;

    /**
     * @throws IOException
     */
    public OCAPConnectionClientImpl(Context context, String urlAddress, String userAgent, String installId, SetTimeoutInterceptor setTimeoutInterceptor, String token, String omnUrl) throws IOException {
        // Blank means null or only whitespace; installId, token and omnUrl are not checked and may
        // be null.
        if (urlAddress == null || urlAddress.trim().length() == 0) {
            throw new IllegalArgumentException("Argument [url] must not be blank");
        }

        if (userAgent == null || userAgent.trim().length() == 0) {
            throw new IllegalArgumentException("Argument [userAgent] must not be blank");
        }
        LogUtil.cardd("ocapConnection 11");
        // establish the connection and define the urlAddress
        this.urlAddress = urlAddress;
        // substring(0) yields the same text, so both addresses start out equal; only
        // serviceUrlAddress is changed later, by setSessionId.
        this.serviceUrlAddress = urlAddress.substring(0);
        this.userAgent = userAgent;
        this.context = context;
        this.installId = installId;
        // A null interceptor falls back to the shared static default, which getSessionId shortens
        // for its own call and then restores.
        this.setTimeoutInterceptor = setTimeoutInterceptor == null ? defaultTimeoutInterceptor : setTimeoutInterceptor;
        this.token = token;
        this.omnUrl = omnUrl;
        LogUtil.cardd("ocapConnection 22");

    }

    /**
     * Sums the buffer as big-endian 16-bit words and pads an odd last byte with a zero low byte.
     * It keeps the total modulo 0x10000 and returns its two's-complement negation, so the sum plus
     * the checksum is zero mod 0x10000. For {0x01,0x02,0x03}: 0x0102 + 0x0300 = 0x0402, and
     * 0x10000 - 0x0402 = 0xFBFE, returned as the short -1026.
     */
    public static short createCheckSum(byte[] buf) {
        int i = 0;
        boolean even = (buf.length % 2) == 0;
        int bound = even ? buf.length : buf.length - 1;
        short sum = 0;

        while (i < bound) {
            sum += (buf[i] << 8 & 0xFF00) | (buf[i + 1] & 0xFF);
            // The mask and the short cast keep the running sum within 16 bits; carries are
            // discarded rather than folded back in.
            sum = (short) (0xFFFF & sum);
            i += 2;
        }

        if (even == false)
            sum += buf[buf.length - 1] << 8 & 0xFF00;

        sum = (short) (0x10000 - (0xFFFF & sum));
        return sum;
    }

    /**
     * @see OCAPConnectionClient#send(List)
     */
    @Override
    public boolean send(List<OCAPMessage> messages) throws OCAPConnectionException {
        // All messages go into one buffer and one POST. The first message with an unsupported
        // state aborts with false before anything is sent.
        OutputStream os = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(baos);
            for (OCAPMessage message : messages) {
                boolean result = writeData(ds, message, message.ocapHeader.messageState.value());
                if (!result) {
                    return false;
                }
            }

            // One write-request match is enough. The flag makes doSendWithHttpClient turn
            // timeouts, refused connections and unknown hosts into SendWriteCardResponseException.
            boolean isWriteCommandLog = false;
            for (OCAPMessage message : messages) {
                if (message.ocapRely != null && message.ocapRely.data != null) {
                    if (isOCAPWriteMessage(message.ocapRely.data)) {
                        isWriteCommandLog = true;
                        break;
                    }
                }
            }
            return doSendWithHttpClient(isWriteCommandLog, constructContent(baos, ds));
        } catch (OCAPConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cardd("OCAPConnectionClientImpl send 1 throw OCAPCONnectionException");
            throw new OCAPConnectionException(e);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * @see OCAPConnectionClient#send(OCAPMessage)
     */
    @Override
    public boolean send(OCAPMessage message) throws OCAPConnectionException {
        OutputStream os = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(baos);
        // The type is read before the try, so a null header or state throws NullPointerException
        // without being wrapped.
        byte messageType = message.ocapHeader.messageState.value();
        try {

            boolean result = writeData(ds, message, messageType);
            if (!result) {
                return false;
            }
            boolean isWriteCommandLog = false;
            if (message.ocapRely != null && message.ocapRely.data != null) {
                if (isOCAPWriteMessage(message.ocapRely.data)) {
                    isWriteCommandLog = true;

                }
            }
            return doSendWithHttpClient(isWriteCommandLog, constructContent(baos, ds));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cardd("OCAPConnectionClientImpl send 2 throw OCAPCONnectionException");
            throw new OCAPConnectionException(e);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * This must run once, after all messages are written. The checksum covers the bytes while the
     * length field is still zero and is then appended. Only afterwards are bytes 4 and 5 of the
     * first header patched with the byte count before the checksum minus 6, the "OCAP" tag plus
     * the length field. For 20 bytes written, the checksum makes 22 bytes and the length field
     * holds 14, big-endian.
     */
    private byte[] constructContent(ByteArrayOutputStream baos, DataOutputStream ds) throws IOException {
        byte[] content = baos.toByteArray();
        // Counts above 32767 wrap in the cast, and only the low 16 bits reach the header.
        short contentLength = (short) content.length;
        short checksum = createCheckSum(content);
        ds.writeShort(checksum);
        // The array is taken again so that it includes the appended checksum; the earlier copy
        // lacks it.
        content = baos.toByteArray();
        contentLength = (short) (contentLength - 6);
        content[4] = (byte) ((contentLength >> 8) & 0xff);
        content[5] = (byte) (contentLength & 0xff);
        return content;
    }

    /**
     * Writes one frame: "OCAP", a zero length placeholder, the major and minor version bytes and
     * the state byte, then a body picked by messageType. Callers pass the same state value, so the
     * switch matches the byte just written. On an unknown type, the header is already in the
     * stream when false is returned.
     */
    private boolean writeData(DataOutputStream ds, OCAPMessage message, byte messageType) throws IOException {
        ds.writeBytes("OCAP");
        ds.writeShort(0);
        ds.writeByte(message.ocapHeader.majorVersion);
        ds.writeByte(message.ocapHeader.minorVersion);
        ds.writeByte(message.ocapHeader.messageState.value());
        switch (messageType) {
            case HANDSHAKE: {
                ds.writeBytes("DINF");
                // The device count and each name length are written as 16-bit values. writeBytes
                // emits only the low byte of each char, so a name's byte count equals its char
                // count.
                ds.writeShort(message.ocapDeviceInfo.getDevice().length);
                for (OCAPDevice device : message.ocapDeviceInfo.getDevice()) {
                    ds.writeByte(device.getId());
                    ds.writeByte(device.getType());
                    ds.writeShort(device.getName().length());
                    ds.writeBytes(device.getName());
                }
                break;
            }
            case OPERATION: {
                ds.writeBytes("RPLY");
                ds.writeByte(message.ocapRely.type);
                // Null reply data is encoded as a zero length with no payload.
                if (message.ocapRely.data != null) {
                    ds.writeShort(message.ocapRely.data.length);
                    ds.write(message.ocapRely.data);
                } else {
                    ds.writeShort(0);
                }
                break;
            }
            default:
                return false;
        }

        return true;
    }


    /**
     * send the message to the cloud
     */
    private boolean doSendWithHttpClient(boolean isWriteCardCommand, byte[] message) throws Exception {
        // Posts the framed bytes to serviceUrlAddress, which carries the session suffix once
        // setSessionId has run.
        Request request;
        Response response = null;

        try {
            Request.Builder builder = new Request.Builder();
            if (!TextUtils.isEmpty(installId)) {
                builder.addHeader("X-OMA-DeviceID",installId);
            }
            LogUtil.ocapd("httpsend=", message);

            builder.addHeader("User-Agent", userAgent)
                    .url(serviceUrlAddress)
                    .post(RequestBody.create(MediaType.parse("application/ocap"), message));

            request = builder.build();

            OkHttpEventHandler okHttpEventHandler = new OkHttpEventHandler(context, omnUrl, setTimeoutInterceptor, token);

            OkHttpClient okHttpClient = ProductionModeHttpClientFactory.getStaticClient(context, setTimeoutInterceptor, okHttpEventHandler);

            OkHttpClient client;
            // The constructor never leaves the interceptor null, so this branch always adds it.
            // newBuilder derives a separate client, so the shared static client is not changed.
            if(setTimeoutInterceptor != null) {
                client = okHttpClient.newBuilder().addInterceptor(setTimeoutInterceptor).build();
            }else{
                client = okHttpClient;
            }
            response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            // The body is read fully into memory before finally closes the response, because
            // receive runs after this method returns.
            byte[] responseBytes = responseBody.bytes();
            this.responseContent = new ByteArrayInputStream(responseBytes);
            // The length is taken from the bytes read, since contentLength can be -1 when the
            // server sends no length.
            this.responseContentLength = responseBytes.length;


            int responsecode = response.code();

            LogUtil.cardd("responsecode=" + responsecode);

            // Any non-2xx status yields false, but the body is still kept for receive.
            return response.isSuccessful();

        } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
            LogUtil.cardd("isWriteCommand->" + isWriteCardCommand);

            // The failure is rewrapped only when the request carried a card write reply; otherwise
            // the original exception propagates.
            if (isWriteCardCommand) {
                LogUtil.cardd("OCAPWriteException");
                throw new SendWriteCardResponseException(socketTimeoutException);
            } else {
                throw socketTimeoutException;
            }
        } catch (ConnectException connectException) {
            connectException.printStackTrace();
            if (isWriteCardCommand) {
                LogUtil.cardd("OCAPWriteException");
                throw new SendWriteCardResponseException(connectException);
            } else {
                throw connectException;
            }
        } catch (UnknownHostException unknownHostException) {
            unknownHostException.printStackTrace();
            if (isWriteCardCommand) {
                LogUtil.cardd("OCAPWriteException");
                throw new SendWriteCardResponseException(unknownHostException);
            } else {
                throw unknownHostException;
            }
        } catch (SSLPeerUnverifiedException sslPeerUnverifiedException) {
            sslPeerUnverifiedException.printStackTrace();
            // Records a host-name verification failure in preferences before rethrowing.
            handleSSLPeerUnverifiedException(sslPeerUnverifiedException);
            throw sslPeerUnverifiedException;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cardd("no internet????------------------OCAPCONnectionException" + e);
            throw e;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Walks the reply data record by record, looking for a write request. For a record starting at
     * i, the length field sits at i+4, or at i+5 when byte i+1 is 0x44. If the byte 5 past that
     * field is 0x02 and the byte 6 further on is 0x17, the data counts as a write. Otherwise the
     * next record starts after the 2-byte length and that many bytes. Example: at i=0 with no
     * 0x44, a length of 0x000A in bytes 4-5 moves i to 16.
     */
    private boolean isOCAPWriteMessage(byte[] data) {
        if (data == null) {
            return false;
        }
        // Indexes are not checked against the array length, so truncated data throws
        // ArrayIndexOutOfBoundsException, which send wraps in OCAPConnectionException.
        for (int i = 0; i < data.length; ) {

            //OCAP
            int offset = i + 4;
            i++;
            if (data[i] == 0x44) {
                offset++;
            }
            //Services Type
            int typeOffset = offset + 5;
            if (data[typeOffset] == 0x02) {
                typeOffset += 6;
                //0x17 Write Request
                if (data[typeOffset] == 0x17) {
                    LogUtil.cardd("write response at offset=" + typeOffset);
                    return true;
                }
            }
            //command
            int commandLength = (data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff);
            offset++;
            offset++;
            i = offset + commandLength;

        }

        return false;
    }

    /**
     * @see OCAPConnectionClient#receive()
     */
    @Override
    public List<OCAPMessage> receive() throws OCAPParseException {
        // Reads exactly the byte count stored by the last send and hands the bytes to OCAPParser,
        // so it must follow a send. Closing the stream leaves the buffer at its end, so a second
        // receive for the same non-empty response reaches end of stream. Any failure, including a
        // parse error, becomes OCAPParseException.
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(responseContent);
            byte[] data = new byte[(int) responseContentLength];
            dis.readFully(data);
            LogUtil.ocapd("httpreceive=", data);
            return OCAPParser.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OCAPParseException(e);
        } finally {
            if (dis != null) {
                IOUtils.closeQuietly(dis);
            }
        }
    }

    @Override
    public void setSessionId(String jssessionId) {
        // Each non-null id appends "/service.htm;jsessionid=" plus the id to the POST address.
        // Repeated calls append again rather than replace. With id AB12, the address becomes the
        // base plus "/service.htm;jsessionid=AB12".
        if (jssessionId != null) {
            serviceUrlAddress += "/service.htm;jsessionid=" + jssessionId;
        }
    }

    @Override
    public void close() {

    }

    @Override
    public String getSessionId(String serviceUrl) throws Exception {
        if (this.urlAddress == null) {
            return null;
        }
        Request connection;

        Request.Builder builder = new Request.Builder();
        if (!TextUtils.isEmpty(installId)) {
            builder.addHeader("X-OMA-DeviceID",installId);
        }

        // Builds the GET address from the unsuffixed urlAddress; a non-empty serviceUrl argument
        // is added as the jsessionid path parameter.
        String key = this.urlAddress + "/index.htm";
        if (serviceUrl != null && serviceUrl.length() > 0) {
            key += ";" + "jsessionid=" + serviceUrl;
        }

        builder.addHeader("User-Agent", this.userAgent)
                .url(key)
                .get();

        connection = builder.build();

        // Shortens both timeouts for this call; the shared default interceptor is restored to its
        // original values afterwards.
        setTimeoutInterceptor.setTimeout(GET_SESSION_ID_READ_TIMEOUT, GET_SESSION_ID_READ_TIMEOUT);

        // Unlike doSendWithHttpClient, this call only hands the interceptor to the factory and
        // event handler; it is not added to the client's chain.
        OkHttpEventHandler okHttpEventHandler = new OkHttpEventHandler(context, omnUrl, setTimeoutInterceptor, token);
        OkHttpClient okHttpClient = ProductionModeHttpClientFactory.getStaticClient(context, setTimeoutInterceptor, okHttpEventHandler);

        int i = 0;
        Response response = null;
        try {
            // Makes up to two attempts. i is 1 on the first attempt and 2 on the second, so
            // failures on the first are logged and retried while failures on the second are
            // rethrown. A non-2xx status on both attempts ends in null.
            while (i++ < 2) {
                try {
                    response = okHttpClient.newCall(connection).execute();
                    ResponseBody responseBody = response.body();
                    LogUtil.cardd("start get ResponseCode");
                    if (response.isSuccessful()) {
                        LogUtil.cardd("start get ResponseCode 200");
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-8"));
                            String line = br.readLine();
                            LogUtil.cardd("start get ResponseCode out" + line);

                            // Only the first line is examined. The key is searched in an
                            // upper-cased copy, but the id is cut from the original line, so its
                            // case is kept. For "x;jsessionid=AB12" the key is at 2, so the id
                            // starts at 13 and is "AB12". A key at position 0, or no key at all,
                            // gives null without a retry.
                            int startIndex = line.toUpperCase().indexOf(OCAPConnectionClientImpl.SESSION_IDENTIFIER);
                            if (startIndex > 0) {
                                startIndex += OCAPConnectionClientImpl.SESSION_IDENTIFIER.length();
                                String sessionId = line.substring(startIndex, line.length());
                                // Stores the id on this client as well as returning it, so later
                                // sends post to the session address.
                                setSessionId(sessionId);
                                return sessionId;
                            } else {
                                return null;
                            }

                        } catch (Exception e) {
                            // An empty body makes readLine return null and line.toUpperCase throw;
                            // the exception lands here and the request is retried once.
                            e.printStackTrace();
                            if (i >= 2) {
                                throw e;
                            }
                        } finally {
                            IOUtils.closeQuietly(br);
                        }
                    } else {
                        LogUtil.cardd("start get ResponseCode not 200");
                    }
                } catch (SSLPeerUnverifiedException sslPeerUnverifiedException) {
                    sslPeerUnverifiedException.printStackTrace();
                    handleSSLPeerUnverifiedException(sslPeerUnverifiedException);
                    if (i >= 2) {
                        throw sslPeerUnverifiedException;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (i >= 2) {
                        throw e;
                    }
                } finally {
                    // Closes each attempt's response, including one returned from inside the loop.
                    if (response != null) {
                        response.close();
                    }
                }

            }
            return null;
        } finally {
            // A caller-supplied interceptor keeps the shortened timeouts after this call.
            if (setTimeoutInterceptor == defaultTimeoutInterceptor) {
                setTimeoutInterceptor.setTimeout(HTTPS_CONNECT_TIMEOUT, HTTPS_READ_TIMEOUT);
            }
        }
    }

    /**
     * Sets the SP_SSL_PEER_EXCEPTION flag in the SP_OCAP preferences only when the exception's
     * stack contains SSLCertificateSocketFactory.verifyHostname. Nothing in this class clears the
     * flag.
     */
    private void handleSSLPeerUnverifiedException(SSLPeerUnverifiedException sslPeerUnverifiedException) {
        for (StackTraceElement stackTraceElement : sslPeerUnverifiedException.getStackTrace()) {
            if (stackTraceElement.getClassName().equals("android.net.SSLCertificateSocketFactory") && stackTraceElement.getMethodName().equals("verifyHostname")) {
                SharedPreferenceUtil.setSharedPreferenceBoolean(context, "SP_OCAP", "SP_SSL_PEER_EXCEPTION", true);
                break;
            }
        }
    }
}
