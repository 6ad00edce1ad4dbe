/*
 * Mutable InitRequest implementation holding a card type, a list of DeviceID values and two
 * string-keyed maps, each exposed through a getter and a setter.
 */
package com.brabeto.cardoperation.core.json.pojo;

import com.brabeto.cardoperation.core.device.DeviceID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleInitRequest implements InitRequest {
    CardType cardType;
    List<DeviceID> deviceIds;
    /**
     * Both maps start as empty HashMaps, so their getters return an empty map rather than null
     * unless a setter replaces them with null; cardType and deviceIds start as null.
     */
    Map<String, List<Byte>> pollInfo = new HashMap<>();
    Map<String, String> clientInputs = new HashMap<>();

    @Override
    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    @Override
    public List<DeviceID> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<DeviceID> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public Map<String, List<Byte>> getPollInfo() {
        return pollInfo;
    }

    /**
     * Stores the given map itself, so later changes by the caller show through getPollInfo.
     */
    public void setPollInfo(Map<String, List<Byte>> pollInfo) {
        this.pollInfo = pollInfo;
    }

    @Override
    public Map<String, String> getClientInputs() {
        return clientInputs;
    }

    public void setClientInputs(Map<String, String> clientInputs) {
        this.clientInputs = clientInputs;
    }
}
