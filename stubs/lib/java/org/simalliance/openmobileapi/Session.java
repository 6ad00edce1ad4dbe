/*
 * Stand-in for org.simalliance.openmobileapi, which no registry serves: the members that
 * SimBridgeServiceImpl calls, handed on to the platform's android.se.omapi, which does that work.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private final android.se.omapi.Session session;

    Session(android.se.omapi.Session session) {
        this.session = session;
    }

    /** The channel to the applet of that AID, or an IOException when the card has none. */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        android.se.omapi.Channel channel = session.openLogicalChannel(aid);
        if (channel == null) {
            throw new IOException("no logical channel for the applet");
        }
        return new Channel(channel);
    }
}
