/*
 * Bundles an engine with its detection results for the discovery callback.
 */
package com.alratec.apptypeinterface;

public class EngineAndDetectResults<T,R extends DetectResults> {
	private T engine;
	private R results;
	private boolean isTypeF;
	public EngineAndDetectResults(T engine, R results) {
		this.engine = engine;
		this.results = results;
		// Fixed at construction from the runtime type; null results give false.
		this.isTypeF = (results instanceof TypeFDetectResults);
	}
	
	public boolean isTypeF(){
		return isTypeF;
	}
	public T getEngine() {
		return engine;
	}

	public R getResults() {
		return results;
	}
	
}
