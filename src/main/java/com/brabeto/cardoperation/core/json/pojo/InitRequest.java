/*
 * Declares what an init request exposes: device IDs, client inputs, poll bytes per key and card
 * type.
 */
package com.brabeto.cardoperation.core.json.pojo;

import com.brabeto.cardoperation.core.device.DeviceID;

import java.util.List;
import java.util.Map;

public interface InitRequest {
	List<DeviceID> getDeviceIds();

	Map<String, String> getClientInputs();

	Map<String, List<Byte>> getPollInfo();

	CardType getCardType();
}
