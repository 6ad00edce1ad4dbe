/*
 * Stand-in for org.simalliance.openmobileapi, which no registry serves: the members that
 * SimBridgeServiceImpl calls, handed on to the platform's android.se.omapi, which does that work.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {

    private final android.se.omapi.Reader reader;

    Reader(android.se.omapi.Reader reader) {
        this.reader = reader;
    }

    public String getName() {
        return reader.getName();
    }

    public Session openSession() throws IOException {
        return new Session(reader.openSession());
    }
}
