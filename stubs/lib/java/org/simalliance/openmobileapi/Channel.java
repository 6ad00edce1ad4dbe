/*
 * Stand-in for org.simalliance.openmobileapi, which no registry serves: the members that
 * SimBridgeServiceImpl calls, handed on to the platform's android.se.omapi, which does that work.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

    private final android.se.omapi.Channel channel;

    Channel(android.se.omapi.Channel channel) {
        this.channel = channel;
    }

    public byte[] transmit(byte[] command) throws IOException {
        return channel.transmit(command);
    }

    public boolean isClosed() {
        return !channel.isOpen();
    }

    public void close() {
        channel.close();
    }
}
