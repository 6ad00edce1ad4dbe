/*
 * Contract for a device that turns an argument into a result and reports its ID, name and type.
 */
package com.brabeto.cardoperation.core.device;

import com.brabeto.cardoperation.core.exception.OOSRuntimeException;

public interface Device<ResultType, ArgumentType> {
	
	ResultType execute(ArgumentType arg) throws OOSRuntimeException;
	
	DeviceID getDeviceID();
	
	String getDeviceName();
	
	DeviceType getDeviceType();
}
