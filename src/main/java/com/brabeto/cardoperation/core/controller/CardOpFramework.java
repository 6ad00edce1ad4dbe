/*
 * Contract for a card operation engine. Callers give it a context, a service URL and user input,
 * start it with a listener that receives progress, and then read the outcome from getCardOpResult.
 * ApplicationType ties each application name to an integer reader type. find does the reverse
 * lookup by number, and getApplicationTypeByString looks up by constant name.
 */
package com.brabeto.cardoperation.core.controller;

import android.content.Context;

import com.brabeto.cardoperation.core.controller.reader.nfc.CommandStatesListener;
import com.brabeto.cardoperation.core.json.pojo.CardDataVO;

import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

public interface CardOpFramework {
    int OOS_TYPE_0 = 0;
    int OOS_TYPE_1 = 1;
    int OOS_TYPE_2 = 2;
    int OOS_TYPE_3 = 3;

    enum ApplicationType {
        /**
         * TYPE_S1 and TYPE_S2 share reader type -1, so find(-1) always returns TYPE_S1, the first
         * match in declaration order.
         */
        TYPE_S1(-1),
        TYPE_S2(-1),
        TYPE_0(0),
        TYPE_1(1),
        TYPE_2(2),
        TYPE_3(3),
        TYPE_4(4),
        TYPE_5(5),
        TYPE_6(6),
        TYPE_7(7),
        TYPE_8(8),
        TYPE_9(9),
        TYPE_10(10),
        TYPE_11(11),
        TYPE_12(12),
        TYPE_13(13);
        public int readerType;

        ApplicationType(int readerType) {
            this.readerType = readerType;
        }

        public int getReaderType() {
            return readerType;
        }

        /**
         * valueOf needs the exact constant name: "TYPE_3" returns TYPE_3, an unknown name throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static ApplicationType getApplicationTypeByString(final String type) {
            return ApplicationType.valueOf(type);
        }

        /**
         * Linear scan over values() in declaration order. Example: find(5) returns TYPE_5, while
         * find(14) throws IllegalStateException.
         */
        public static ApplicationType find(int type) {
            for (ApplicationType applicationType : ApplicationType.values()) {
                if (applicationType.getReaderType() == type) {
                    return applicationType;
                }
            }
            throw new IllegalStateException(String.format("Unsupported type %s.", type));
        }
    }

    void setContext(final Context context);

    /**
     * Starts the card operation; progress is reported to the listener.
     *
     * @param commandStatesListener
     */
    void start(CommandStatesListener commandStatesListener);

    /**
     * Stop the card processing.
     */
    void stop();

    /**
     * Get the card operation result
     *
     * @throws CardOpException
     */
    CardDataVO getCardOpResult() throws CardOpException, SSLPeerUnverifiedException;

    boolean isFrameworkReady();

    /**
     * @param serviceURL
     */
    void setServiceURL(String serviceURL);

    String getServiceURL();

    void setUserInput(Map<String, String> userInputMap);

    ApplicationType getApplicationType();

    void reset();
}
