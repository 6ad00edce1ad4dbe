/*
 * Bundles gateway id, merchant id, model and mPosId. The no-arg constructor leaves the ids at 0
 * and the strings null, and the four-argument one fills all four.
 */
package com.brabeto.cardoperation.core.json.pojo;

public class MposConfigRequest {

	public MposConfigRequest() {
	}

	public MposConfigRequest(long gatewayId, long merchantId, String model, String mPosId) {
		this.gatewayId = gatewayId;
		this.merchantId = merchantId;
		this.model = model;
		this.mPosId = mPosId;
	}

	/**
	 * Package-private, so code in the same package can read or change these fields without the
	 * accessors.
	 */
	long gatewayId;
	long merchantId;
	String model;
	String mPosId;
	public long getGatewayId() {
		return gatewayId;
	}
	public void setGatewayId(long gatewayId) {
		this.gatewayId = gatewayId;
	}
	public long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}
	public String getmPosId() {
		return mPosId;
	}
	public void setmPosId(String mPosId) {
		this.mPosId = mPosId;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
}
