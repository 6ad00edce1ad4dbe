/*
 * Holds the node lists used to build request-service commands, one for deduct and one for enquiry,
 * starting from built-in defaults. Caching a command replaces the list for its type with the
 * command's tail, and later reads through the getters pick that up.
 */
package com.alratec.apptypeinterface;

import com.brabeto.utilities.util.LogUtil;

import java.util.Arrays;

public class ReqSrvNodeListCache {
	
	private static final byte[] DEFAULT_NODE_LIST_FOR_DEDUCT 																	= new byte[] { (byte)0xFF, (byte)0xFF, (byte)0x00, 0x00, (byte)0x00, (byte)0x08, (byte)0x08, (byte)0x10, (byte)0x10, (byte)0x01, (byte)0x08, (byte)0x02, (byte)0x08, (byte)0x03, (byte)0x0C, (byte)0x04, (byte)0x08, (byte)0x09 };
	/**
	 * Same as the deduct default followed by two extra bytes.
	 */
	private static final byte[] DEFAULT_NODE_LIST_FOR_ENQUIRY                                                                   = new byte[] { (byte)0xFF, (byte)0xFF, (byte)0x00, 0x00, (byte)0x00, (byte)0x08, (byte)0x08, (byte)0x10, (byte)0x10, (byte)0x01, (byte)0x08, (byte)0x02, (byte)0x08, (byte)0x03, (byte)0x0C, (byte)0x04, (byte)0x08, (byte)0x09, (byte)0x0A, (byte)0x0A };

	/**
	 * volatile lets a list replaced on one thread be seen by readers on another; the getters hand
	 * out the stored array itself, so changing it changes the cache.
	 */
	private static volatile byte[] reqSrvNodeListCacheForDeduct = DEFAULT_NODE_LIST_FOR_DEDUCT;
	private static volatile byte[] reqSrvNodeListCacheForEnquiry = DEFAULT_NODE_LIST_FOR_ENQUIRY;
	//last cached node list of either transaction type
	private static volatile byte[] reqSrvNodeListCache = DEFAULT_NODE_LIST_FOR_DEDUCT;

	public static byte[] getReqSrvNodeListCacheForDeduct() {
		return reqSrvNodeListCacheForDeduct;
	}

	public static byte[] getReqSrvNodeListCacheForEnquiry() {
		return reqSrvNodeListCacheForEnquiry;
	}

	public static byte[] cacheReqSrvCmdForDeduct(byte[] reqSrvCmd) {
		// Keeps everything from index 11 on, so a 29-byte command caches an 18-byte list; a
		// command under 11 bytes throws.
		reqSrvNodeListCacheForDeduct = Arrays.copyOfRange(reqSrvCmd, 11, reqSrvCmd.length);
		reqSrvNodeListCache = reqSrvNodeListCacheForDeduct;
		LogUtil.cardd("Req srv cmd: ", reqSrvCmd);
		LogUtil.cardd("Cached: ", reqSrvNodeListCacheForDeduct);
		return reqSrvNodeListCacheForDeduct;
	}
	
	public static byte[] cacheReqSrvCmdForEnquiry(byte[] reqSrvCmd) {
		reqSrvNodeListCacheForEnquiry = Arrays.copyOfRange(reqSrvCmd, 11, reqSrvCmd.length);
		reqSrvNodeListCache = reqSrvNodeListCacheForEnquiry;
		LogUtil.cardd("Req srv cmd: ", reqSrvCmd);
		LogUtil.cardd("Cached: ", reqSrvNodeListCacheForEnquiry);
		return reqSrvNodeListCacheForEnquiry;
	}
}
