/*
 * Keeps two independent polling flags and implements the flag-related Detector methods, leaving
 * lifecycle methods and reset to subclasses.
 */
package com.alratec.apptypeinterface;

import com.brabeto.utilities.util.LogUtil;

public abstract class BaseDetector implements Detector{
	private boolean mReadyForPolling = true;
	/**
	 * Starts false, so polling stays disallowed until cardOperationIsReady, allowPolling(true) or
	 * allowPollingAndResetNfc runs.
	 */
	private boolean mAllowPolling = false;

	@Override
	public void readyForPolling(boolean allow){
		mReadyForPolling = allow;
	}
	@Override
	public boolean isReadyForPolling(){
		return mReadyForPolling;
	}
	@Override
	public void cardOperationIsReady(){
		LogUtil.cardd("cardOperationIsReady");
		allowPolling(true);
	}
	@Override
	public void allowPolling(boolean allow){
		LogUtil.cardd("allowPolling="+allow);
		mAllowPolling = allow;
	}
	@Override
	public void allowPollingAndResetNfc(){
        LogUtil.cardd("allowPollingAndResetNfc mAllowPolling=true");
		// Sets the flag directly before the subclass reset runs, so it is already true during
		// reset.
		mAllowPolling = true;
		reset();
	}
	@Override
	public boolean isAllowPolling(){
		return mAllowPolling;
	}
}
