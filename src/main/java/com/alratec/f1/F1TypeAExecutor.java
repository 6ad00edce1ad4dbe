/*
 * Wraps the IsoDep connection of a detected AO card for the transaction that follows, and keeps
 * the select response from detection. The constructor fixes a 1000 ms read timeout. Every exchange
 * goes through the static transceive, which F1Detector also calls during detection, and each reply
 * is passed through Utils.checkAOResponse.
 */
package com.alratec.f1;

import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.TypeADetectResults;
import com.alratec.apptypeinterface.TypeAExecutor;
import com.brabeto.utilities.util.LogUtil;
import com.brabeto.utilities.util.Utils;

import java.io.IOException;

/**
 * Type A executor over IsoDep for AO cards.
 */
public class F1TypeAExecutor implements TypeAExecutor {

	/**
	 * IsoDep tag.
	 */
	private final IsoDep nfcATag;
    private static final int READ_TIMEOUT = 1000;

    private final byte[] selectResponse;

	public F1TypeAExecutor(EngineAndDetectResults<TagTechnology, TypeADetectResults> engineAndDetectResults) {
		this.nfcATag = (IsoDep) engineAndDetectResults.getEngine();
        LogUtil.cardd("F1 timeout=" + READ_TIMEOUT);
        nfcATag.setTimeout(READ_TIMEOUT);
        this.selectResponse = engineAndDetectResults.getResults().getSelectResponse();
	}  


	public byte[] getSelectResponse() {
		return this.selectResponse;
	}
	
	public long getAdjustedCmdOperationTime(long startTime, long endTime) {
        return Utils.cmdOperationTime(startTime, endTime);
    }

	public synchronized byte[] transceive(byte[] data) throws IOException {

		return transceive(this.nfcATag, data);
	}

	/**
	 * Static synchronized locks on the class, while the instance method also holds its instance
	 * lock. Exchanges made through any executor or through the detector therefore run one at a
	 * time.
	 */
	public static synchronized byte[] transceive(IsoDep nfcATag, byte[] cmd) throws IOException {
		LogUtil.cardd("F1 cmd=", cmd);
		byte[] rsp = nfcATag.transceive(cmd);
		LogUtil.cardd("F1 rsp=", rsp);
		return Utils.checkAOResponse(rsp);
	}

	public void connect() throws Exception {
		LogUtil.cardd("F1 connect()");
		// The state is checked first, so a repeated connect or close call does nothing.
		if (!this.nfcATag.isConnected()) {
			LogUtil.cardd("F1 reconnect()");
			this.nfcATag.connect();
		}
	}

	public void close() throws Exception {
		LogUtil.cardd("F1 close()");
		if (this.nfcATag.isConnected()) {
			this.nfcATag.close();
		}
	}

	public boolean isConnected() {
		LogUtil.cardd("F1 isConnected(): " + this.nfcATag.isConnected());
		return this.nfcATag.isConnected();
	}

	@Override
	public void resetPower() {
		try {
            LogUtil.cardd("F1 resetPower by sleeping...");
            LogUtil.cardd("F1 resetPower awaken");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
