/*
 * Plain holder for one device, with id and type as single bytes; toString renders a device named
 * APPLET with id 1 and type 2 as APPLET(id=1, type=2).
 */
package com.brabeto.cardoperation.core.ocap.pojo;

/**
 * A device the phone announces in its handshake: id, type and name.
 */
public class OCAPDevice {
    private byte id;
    private byte type;
    private String name;

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + "(id=" + id + ", type=" + type + ")";
    }
}
