/*
 * Holds one process-wide flag in a lazily created singleton. The holder class is initialised on
 * the first getInstance call, and the flag stays false until setHasBaymax changes it.
 */
package com.brabeto.oldsimbridge;

public class SIMBridgeConfig {

    private boolean hasBaymax;

    private SIMBridgeConfig() {
        hasBaymax = false;
    }

    public static SIMBridgeConfig getInstance() {

        return (SIMBridgeConfigHolder.simBridgeConfigInstance);
    }


    public boolean isHasBaymax() {
        return hasBaymax;
    }

    public void setHasBaymax(boolean hasBaymax) {
        this.hasBaymax = hasBaymax;
    }

    private static class SIMBridgeConfigHolder {
        public static SIMBridgeConfig simBridgeConfigInstance = new SIMBridgeConfig();
    }
}
