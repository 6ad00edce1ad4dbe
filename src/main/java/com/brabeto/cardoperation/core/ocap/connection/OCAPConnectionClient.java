package com.brabeto.cardoperation.core.ocap.connection;

import com.brabeto.cardoperation.core.exception.OCAPConnectionException;
import com.brabeto.cardoperation.core.exception.OCAPParseException;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessage;

import java.util.List;

@Deprecated
public interface OCAPConnectionClient {

    /**
     * send OCAP message list to the OCAP cloud from the Android Phone
     */
    public boolean send(List<OCAPMessage> messages) throws OCAPConnectionException;

    /**
     * Same as the list form but for one message; false means the message could not be encoded or
     * the server answered unsuccessfully.
     */
    public boolean send(OCAPMessage message) throws OCAPConnectionException;

    /**
     * receive the OCAP message list from the OCAP cloud to the Android Phone
     */
    public List<OCAPMessage> receive() throws OCAPParseException;

    /**
     * close the activities connection
     */
    public void close();

    /**
     * Despite the parameter name, implementations treat the value as a session id to append to the
     * service URL.
     */
    public void setSessionId(String url);

    /**
     * May return null when no session id could be obtained.
     */
    public String getSessionId(String url) throws Exception;

}
