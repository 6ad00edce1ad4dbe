/*
 * Detection result for a Type F card, holding the identifiers and the request-service node list
 * and response as references, without copies.
 */
package com.alratec.apptypeinterface;

public class TypeFDetectResults implements DetectResults {
	private byte[] idm;
	private byte[] pmm;
	private byte[] reqSrvRsp;
	private byte[] reqSrvCmdNodeList;
	private byte[] systemCode;

	/**
	 * Argument order differs from the field order: system code comes third, before the node list
	 * and response.
	 */
	public TypeFDetectResults(byte[] idm, byte[] pmm, byte[] systemCode, byte[] reqSrvCmdNodeList,
			byte[] reqSrvRsp) {
		this.idm = idm;
		this.pmm = pmm;
		this.systemCode = systemCode;
		this.reqSrvCmdNodeList = reqSrvCmdNodeList;
		this.reqSrvRsp = reqSrvRsp;
	}

	public byte[] getPmm() {
		return pmm;
	}

	public byte[] getIdm() {
		return idm;
	}

	public byte[] getSystemCode() {
		return systemCode;
	}
	
	public byte[] getReqSrvRsp() {
		return reqSrvRsp;
	}

	public byte[] getReqSrvCmdNodeList() {
		return reqSrvCmdNodeList;
	}
}
