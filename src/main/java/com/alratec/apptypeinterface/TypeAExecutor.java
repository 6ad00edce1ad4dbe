/*
 * Executor that also exposes the select response and an adjusted command operation time.
 */
package com.alratec.apptypeinterface;

public interface TypeAExecutor extends Executor {
	public byte[] getSelectResponse();

	public long getAdjustedCmdOperationTime(long minTs, long currentTs);
}
