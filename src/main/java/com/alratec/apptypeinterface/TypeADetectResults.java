/*
 * Detection result for a Type A card, holding the select response as given, without copying.
 */
package com.alratec.apptypeinterface;

public class TypeADetectResults implements DetectResults {
	private byte[] selectResponse;

	public TypeADetectResults(byte[] selectRsp) {
		this.selectResponse = selectRsp;
	}
	public byte[] getSelectResponse() {
		return selectResponse;
	}
}
