/*
 * Adapts a SIM bridge service that arrives asynchronously to the SimWorker reader interface. init
 * asks SimBridgeServiceFactory to build the service, with this object as the callback.
 * serviceConnected passes the service through a blocking queue, and isReady takes it from that
 * queue. start, stop and transceive use the stored field, so they need isReady to have returned
 * true first.
 */
package com.brabeto.cardoperation.core.controller.reader.sim;

import android.content.Context;

import com.brabeto.oldsimbridge.service.sim.CallBack;
import com.brabeto.oldsimbridge.service.sim.SimBridgeService;
import com.brabeto.simbridge.service.sim.SimBridgeServiceFactory;
import com.brabeto.utilities.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DefSimWorker implements SimWorker, CallBack {
	private SimBridgeService simBridgeService;
	
	private Context context;
	
	/**
	 * Carries the service from serviceConnected to isReady. Each isReady call removes one entry,
	 * so a second call with no new connection waits and then returns false.
	 */
	private BlockingQueue<SimBridgeService> simBridgeServiceQueue;
	
	public DefSimWorker(Context context){
		this.context = context;
		this.simBridgeServiceQueue = new LinkedBlockingQueue<SimBridgeService>();
	}
	
	@Override
	public void init() {
		SimBridgeServiceFactory.buildService(context, this);
	}

	@Override
	public boolean isReady() throws Exception {
		LogUtil.cardd("DefSIMWorker isReady");
		// Waits up to 5.5 seconds for serviceConnected; on timeout poll returns null and the field
		// is overwritten with null, and false is returned so the service is not used.
		simBridgeService = (SimBridgeService) simBridgeServiceQueue.poll(5500, TimeUnit.MILLISECONDS);		
		LogUtil.cardd("DefSIMWorker isReady 111");
		return simBridgeService != null;
	}

	@Override
	public void start() throws Exception {
		simBridgeService.openContactChannel();
	}

	@Override
	public void stop() throws Exception {
		simBridgeService.closeContactChannel();
	}

	@Override
	public byte[] transceive(byte[] apdu, long timeout) throws Exception {
		return transceive(apdu);
	}

	@Override
	public byte[] transceive(byte[] apdu) throws Exception {
		LogUtil.cardd("DefSIMWorker transceive");
		try {
			return simBridgeService.simTrancieve(apdu);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public void serviceConnected(SimBridgeService simBridgeService) {
		LogUtil.cardd("DefSIMWorker serviceConnected");		
		simBridgeServiceQueue.offer(simBridgeService);
	}

	@Override
	public void serviceConnectFailed() {
		LogUtil.cardd("DefSIMWorker serviceFailConnected");
	}

}
