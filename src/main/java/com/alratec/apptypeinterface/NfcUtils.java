/*
 * Static FeliCa helpers that drive exchanges through a caller-supplied Transceiver. They confirm a
 * card by system code or by a timed polling loop, and send a request-service command whose node
 * list comes from ReqSrvNodeListCache by transaction type. They also build probe commands of
 * growing length.
 */
package com.alratec.apptypeinterface;

import android.util.Pair;

import com.brabeto.utilities.retry.TimerRetryStrategy;
import com.brabeto.utilities.util.CardCommand;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;
import java.util.Arrays;

public class NfcUtils {

	public static boolean isOCLFeliCaAndGetPmm(byte[] systemCode, byte[] idm, Transceiver transceiver, byte[] pmm)
			throws IOException {
		LogUtil.cardd("isOCLFeliCaAndGetPmm");
		// A matching system code returns at once, leaving idm and pmm untouched.
		if (Arrays.equals(systemCode, CardCommand.OCL_SYSTEM_CODE)) {
			return true;
		}
		long currentTs = System.currentTimeMillis();
		// The try block is the loop body, which repeats until a match returns true or 1000 ms
		// pass; exceptions, such as from a null response, are logged and polling continues.
		while (System.currentTimeMillis() - currentTs <= 1000) 
		try {
			byte[] rsp = transceiver.transceive(CardCommand.FELICA_DES_POLL_WITH_SYSTEM_CODE);
			LogUtil.cardd("rsp=", rsp);
			LogUtil.cardd("rsplenth=" + rsp.length);
			if (rsp.length >= 20 && rsp[18] == (byte) 0x80 && rsp[19] == (byte) 0x08) {
				LogUtil.cardd("is octopus");
				byte[] rspIdm = new byte[8];
				System.arraycopy(rsp, 2, rspIdm, 0, 8);
				if (pmm != null) {
					System.arraycopy(rsp, 10, pmm, 0, 8);
				}
				// Overwrites the caller's first two idm bytes with the response's, so the
				// comparison depends only on bytes 2 to 7.
				System.arraycopy(rspIdm, 0, idm, 0, 2);
				if (Arrays.equals(rspIdm, idm)) {
					return true;
				} else {
					LogUtil.carde("idm not matched: " + Utils.bytesToString(rspIdm));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.cardd("Not FeliCa or different cards");
		return false;
	}
	public static Pair<byte[], byte[]> sendReqSrvCmd(byte[] idm, byte[] pmm, Transceiver transceiver,
			TransactionType transandactionType) throws IOException {
		// AES is judged from the pmm and selects the V2 command builder.
		boolean isAES = Utils.isAES(pmm);
		long currentTimeMillis = System.currentTimeMillis();
        TimerRetryStrategy retryStrategy = new TimerRetryStrategy(currentTimeMillis, 300L);
		byte[] reqSrvCmdNodeList;
		if (transandactionType == TransactionType.Deduct) {
			reqSrvCmdNodeList = ReqSrvNodeListCache.getReqSrvNodeListCacheForDeduct();
		} else {
			reqSrvCmdNodeList = ReqSrvNodeListCache.getReqSrvNodeListCacheForEnquiry();
		}
		byte[] reqServiceCmd = isAES
				? CardCommand.getReqSrvV2Cmd(idm, reqSrvCmdNodeList) : CardCommand.getReqSrvCmd(idm, reqSrvCmdNodeList);
		byte[] reqServiceRsp = null;
		IOException exception = null;
		// Stops on the first non-null response or when the strategy ends; each IOException is
		// kept, and the last one is rethrown only if no response arrived.
		while (retryStrategy.shouldRetry() && reqServiceRsp == null) {
			try {
				reqServiceRsp = transceiver.transceive(reqServiceCmd);
			} catch (IOException e) {
				exception = e;
			}
		}
		if (reqServiceRsp == null && exception != null){
			throw exception;
		}
		return new Pair<byte[], byte[]>(reqSrvCmdNodeList, reqServiceRsp);
	}

	/**
	 * Length is 14 + 2*size, stored in byte 0, with bytes 2 to 9 left zero for the idm; size 3
	 * gives 20 bytes ending in three 0x80,0x00 pairs, and size above 56 makes len negative.
	 */
	public static byte[] gencmd(byte size) {
		byte len = (byte) (14 + 2 * size);
		byte[] cmd = new byte[len];
		cmd[0] = len;
		cmd[1] = 0x06;
		cmd[10] = 1;
		cmd[11] = 0x17;
		cmd[12] = 1;
		cmd[13] = size;
		for (int i = 0; i < size; i++) {
			int baseIdx = 14 + i * 2;
			cmd[baseIdx] = (byte) 0x80;
			cmd[baseIdx + 1] = 0;
		}
		return cmd;
	}

	public static void testLongFeliCaResponse(byte[] idm, Transceiver transceiver) throws IOException {
		for (byte i = 1; i < 16; i++) {
			byte[] cmd = gencmd(i);
			System.arraycopy(idm, 0, cmd, 2, 8);
			byte[] rsp = transceiver.transceive(cmd);
			LogUtil.cardd("testLongFeliCaResponse: " + i, rsp);
		}
	}

	private static final byte[][] ANDROID_SO_IDM_PREFIXES = { { 0x01, 0x28, 0x04 }, { 0x01, 0x28, 0x06 }, { 0x01, 0x28, 0x07 },
			{ 0x01, 0x28, 0x08 }, };

	private static boolean isAndroidSOIdm(byte[] idm) throws IOException {
		for (byte[] prefix : ANDROID_SO_IDM_PREFIXES) {
			if (prefix[2] == idm[2] && prefix[1] == idm[1] && prefix[0] == idm[0]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAOPreferred(byte[] idm, Transceiver transceiver) throws IOException {
		return false;
	}

	public interface Transceiver {
		byte[] transceive(byte[] bytes) throws IOException;
	}
}
