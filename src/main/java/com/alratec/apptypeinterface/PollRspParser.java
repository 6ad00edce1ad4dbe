/*
 * Splits a raw poll response into named byte fields, with one parser per response layout.
 */
package com.alratec.apptypeinterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface PollRspParser {
	static PollRspParser FELICA_PARSER = new PollRspParser() {
		@Override
		public Map<String, byte[]> parse(byte[] pollRsp) {
			Map<String, byte[]> tlv = new HashMap<String, byte[]>();
			// Needs 18 bytes for full fields; a shorter response zero-pads the copies, and fewer
			// than 10 bytes throws.
			tlv.put("idm", Arrays.copyOfRange(pollRsp, 2, 10));
			tlv.put("pmm", Arrays.copyOfRange(pollRsp, 10, 18));
			return tlv;
		}
	};
	
	static PollRspParser VO_PARSER = new PollRspParser() {
		@Override
		public Map<String, byte[]> parse(byte[] pollRsp) {
			Map<String, byte[]> tlv = new HashMap<String, byte[]>();
			// Reads bytes 0 to 3 directly, so responses under 4 bytes throw, then ranges 4-7, 8-23
			// and 24-31, making 32 bytes the full layout.
			tlv.put("voAlgo", new byte[] { pollRsp[0] });
			tlv.put("mkuVer", new byte[] { pollRsp[1] });
			tlv.put("kdfVer", new byte[] { pollRsp[2], pollRsp[3] });
			tlv.put("timeStamp", Arrays.copyOfRange(pollRsp, 4, 8));
			tlv.put("kdv", Arrays.copyOfRange(pollRsp, 8, 24));
			tlv.put("idm", Arrays.copyOfRange(pollRsp, 24, 32));
			return tlv;
		}
	};
	
	public Map<String, byte[]> parse(byte[] pollRsp);
}
