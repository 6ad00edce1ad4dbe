/*
 * Declares SIM access in two styles. Synchronous methods open a contact channel, exchange command
 * bytes for response bytes, and close the channel; they declare IOException and
 * NoOctopusSimException. Six read methods return nothing and report through ReadCardCallback
 * instead. That callback has one success method carrying a CardVo, plus a separate method for each
 * failure kind.
 */
package com.brabeto.oldsimbridge.service.sim;

import com.brabeto.oldsimbridge.exception.sim.NoOctopusSimException;
import com.brabeto.oldsimbridge.vo.sim.CardVo;

import java.io.IOException;

public interface SimBridgeService {
    void openContactChannel() throws IOException, NoOctopusSimException;

    byte[] simTrancieve(byte[] commandBytes) throws IOException, NoOctopusSimException;

    void closeContactChannel();



    void shutdown();

    void readFirst3Card(ReadCardCallback readCardCallback);

    void readCard(ReadCardCallback readCardCallback);

    void readCardRV(ReadCardCallback readCardCallback);

    void readCardExists(ReadCardCallback readCardCallback);

    void readCardMeta(ReadCardCallback readCardCallback);

    void readCardRVAndMeta(ReadCardCallback readCardCallback);

    interface ReadCardCallback {
        void readCardSuccess(CardVo cardVo);

        void readCardIOException();

        void readCardR07Exception();

        void readCardR09Exception();

        void readCardR09BaymaxException();

        void readCardTagNotFoundException();

        void readCardNoOctopusSimException();

        void readCardR10Exception();

        void readCardR11Exception();

        void readCardR17Exception();
    }
}
