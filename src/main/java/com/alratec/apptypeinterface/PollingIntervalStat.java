/*
 * Counts successful polling intervals, persists the counts in shared preferences and reports the
 * interval with the highest count. The single shared instance needs loadStat called first.
 * recordSuccess then updates a count, rebuilds the inverted map and writes all counts back.
 */
package com.alratec.apptypeinterface;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabeto.utilities.util.LogUtil;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class PollingIntervalStat {
	private Map<Integer,Integer> successPollingStat = null;
	//inverted successPollingStat, used to get most success interval
	private SortedMap<Integer, Integer> pollingIntervalMap = null;
	
	public static  final String PREF_NAME = "PollingRecord";
	public static PollingIntervalStat instance = new PollingIntervalStat();
	
	private Context context;
	public void loadStat(Context context){
		// Loads only once; later calls keep the first context and counts.
		if(successPollingStat ==null){
			this.context = context;
			SharedPreferences sharedPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			Map<String, ?> loadedStat = sharedPreference.getAll();
			successPollingStat = new TreeMap<Integer, Integer>();
			for(Map.Entry<String, ?> entry:loadedStat.entrySet()){
				// Keys and values must parse as integers, which the putInt entries from commitStat
				// do; anything else makes parseInt throw.
				successPollingStat.put(Integer.parseInt(entry.getKey()), Integer.parseInt(entry.getValue().toString()));
				LogUtil.cardd("record Interval="+entry.getKey()+":times="+entry.getValue().toString());
			}
			toPollingIntervalMap();
		}
	}
	
	private void logStat(){
		for (Map.Entry<Integer, Integer> e : successPollingStat.entrySet()) {
			LogUtil.cardd("record Interval="+e.getKey()+":times="+e.getValue().toString());
		}
	}
	
	private void toPollingIntervalMap(){
		pollingIntervalMap = new TreeMap<Integer, Integer>();
		for (Map.Entry<Integer, Integer> e : successPollingStat.entrySet()) {
			// Tied counts collapse: entries run in ascending interval order, so the largest
			// interval keeps the shared count, e.g. {200:3, 300:5, 400:5} inverts to {3:200,
			// 5:400}.
			pollingIntervalMap.put(e.getValue(), e.getKey());
		}
	}
	
	private void commitStat(){
		SharedPreferences sharedPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		for (Map.Entry<Integer, Integer> e : successPollingStat.entrySet()) {
			editor.putInt(e.getKey().toString(), e.getValue());
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	public Integer getMostSuccessInterval(){
		try{
			logStat();
			
			// The highest count wins, so the example gives 400; an empty map throws from lastKey
			// and yields null.
			return pollingIntervalMap.get(pollingIntervalMap.lastKey());
		}catch (NoSuchElementException nsee) {
			return null;
		}
	}
	
	public void recordSuccess(int interval){
		if(successPollingStat.containsKey(interval)){
			successPollingStat.put(interval, successPollingStat.get(interval)+1);
		}else{
			successPollingStat.put(interval, 1);
		}
		toPollingIntervalMap();
		commitStat();
	}
}
