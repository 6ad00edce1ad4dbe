package com.brabeto.cardoperation.core.json.pojo;

/**
 * The commands the server sends for the card, each a hex string, in the order to run them.
 */
public class Param {

    private String[] cmd;

    public String[] getCmd() {
        return cmd;
    }

    public void setCmd(String[] cmd) {
        this.cmd = cmd;
    }
}
