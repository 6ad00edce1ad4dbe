/*
 * Decodes the 0x83 group: an AAVS counter, a negative limit, and transaction logs stored as group
 * tags from 0x80 up, each wrapped in a TlogView.
 */
package com.brabeto.cnn.mobile.view.sim;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.view.View;

public class ExtraDataView extends View{
	
	/**
	 * -1 means the logs are not yet counted; getNumTlogs counts them once and keeps the result.
	 */
	private int numTlogs = -1;
	
	static final int F_AAVSCOUNTER = 0x01;
	static final int F_NEGLIMIT = 0x02;
	static final int F_TLOG = 0x80;
	
	public ExtraDataView(TLV tlv) {
		super(tlv);
	}
	public int getAavsCounter() throws TagNotFoundException {
		byte[] b = tlv.get((byte)F_AAVSCOUNTER).getValue();
		return (int)b[0];
	}
	public int getNegativeLimit() throws TagNotFoundException {
		return (int)ByteUtil.toNumber(tlv.get((byte)F_NEGLIMIT).getValue());
	}
	
	public int getNumTlogs() throws TagNotFoundException {
		if (numTlogs == -1) {
			numTlogs = 0;
			// Counts each child whose tag has its high bit set.
			for (Byte tlog : tlv.getChild().keySet()) {
				if (TLV.isGroupTag(tlog.byteValue()))
					numTlogs++;
			}
		}
		return numTlogs;
	}
	
	public TlogView getTlog(int index) throws TagNotFoundException {
		// Index 0 maps to tag 0x80 and index 5 to 0x85; TlogView reads some fields at once, so a
		// log missing one of them also throws here.
		TLV ii = tlv.get((byte)(index+0x80));
		return new TlogView(ii);
	}
	public String toString(){
		StringBuilder sb = new StringBuilder();
		try{
		sb.append("Tag 83 view-----------\n");
		sb.append("AAVS counter:" + Integer.toString(getAavsCounter()) + "\n");
		sb.append("Negative limit:" + Integer.toString(getNegativeLimit()) + "\n");
		// runs until the next tlog tag is missing
		for(int i = 0;;i++){
			String s = getTlog(i).toString();
			if(s != ""){
				sb.append("Tlog " + i + ":\n");
				sb.append(s);
			}
		}
		}catch(TagNotFoundException t){}
		return sb.toString();
	}
	
}
