/*
 * Splits raw poll response bytes into named fields at fixed offsets, with one parser per card
 * layout.
 */
package com.brabeto.cardoperation.core.json.parser;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface PollRspParser {
	Map<String, byte[]> parse(byte[] src);
	PollRspParser FELICA_PARSER = new PollRspParser() {
		@Override
		public Map<String, byte[]> parse(byte[] src) {
			// idm is bytes 2..9 and pmm is bytes 10..17; copyOfRange zero-pads a short src, and
			// the returned map is immutable.
			return ImmutableMap.<String, byte[]>builder()
					.put("idm", Arrays.copyOfRange(src, 2, 10))
					.put("pmm", Arrays.copyOfRange(src, 10, 18))
					.build();
		}
	};
	PollRspParser VO_PARSER = new PollRspParser() {
		@Override
		public Map<String, byte[]> parse(byte[] src) {
			// Needs at least 4 bytes or the indexing throws; slices from byte 4 up to 31 are
			// zero-padded if src is shorter. The returned map is mutable.
			Map<String, byte[]> map = new HashMap<>();
			map.put("voAlgo", new byte[] {src[0]});
			map.put("mkuVer", new byte[] {src[1]});
			map.put("kdfVer", new byte[] {src[2], src[3]});
			map.put("timeStamp", Arrays.copyOfRange(src, 4, 8));
			map.put("kdv", Arrays.copyOfRange(src, 8, 24));
			map.put("idm", Arrays.copyOfRange(src, 24, 32));
			return map;
		}
	};
}
