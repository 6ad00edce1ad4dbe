/*
 * Executor for Type F cards that adds tunable timing values, access to card identifiers and
 * request-service data, and a throwRubbish command path with its own polling interval.
 */
package com.alratec.apptypeinterface;

public interface TypeFExecutor extends Executor {
	int getInterDeltaMsec();

	void setInterDeltaMsec(int msec);

	boolean hasThrowRubbish();

	byte[] getPmm();

	byte[] getIdm();
	
	public int getNextInterDeltaMsec();

	void setNextInterDeltaMsec(int msec);

	int getKeepAliveMsec();

	void setKeepAliveMsec(int msec);

	boolean skipReqResp();

	byte[] getReqSrvRsp();

	byte[] getReqSrvCmdNodeList();


	int getThrowRubbishPollingInterval();
	void throwRubbish(byte[] cmd) throws Exception;

}
