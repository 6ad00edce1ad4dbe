/*
 * Contract for a card detector: lifecycle callbacks with pre-hooks, a reset, and two polling
 * flags, plus a callback that receives the discovered engine paired with its results.
 */
package com.alratec.apptypeinterface;

public interface Detector {
	public void onCreate();
	public void onResume()throws Exception;
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void preOnResume();
	public void preOnPause();
	public void preOnStop();
	public void preOnDestroy();
	public void reset();
	public void readyForPolling(boolean allow);
	public boolean isReadyForPolling();
	public void cardOperationIsReady();
	public void allowPolling(boolean allow);
	public void allowPollingAndResetNfc();
	public boolean isAllowPolling();
	
	public static interface OnNFCDiscovered{
		public void onNFCDiscovered(EngineAndDetectResults<?,? extends DetectResults> handler);
	}
}
