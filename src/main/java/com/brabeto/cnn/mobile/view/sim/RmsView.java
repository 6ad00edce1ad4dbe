/*
 * Decodes the 0x82 group: an enable flag in tag 0x01 and an amount in tag 0x02.
 */
package com.brabeto.cnn.mobile.view.sim;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.view.View;

public class RmsView extends View{
	
	public RmsView(TLV tlv) {
		super(tlv);
	}
	public int getRMSDollar() throws TagNotFoundException{
		return ByteUtil.toInt(tlv.get((byte) F_RDOLLAR).getValue());
	}
	public boolean isRMSEnabled() throws TagNotFoundException{
		// Only a first byte equal to 1 counts as enabled.
		int i = (int)tlv.get((byte) F_RMSENABLE).getValue()[0];
		return (i == 1);
	}
	public String toString(){
		// If either tag is missing, the view prints as an empty string.
		try{
			String rmse = "RMS enable:" + isRMSEnabled() + "\n";
			String rm = "RMS $R:" + getRMSDollar() + "\n";
			return  "Tag 82 view-----------\n" +rmse + rm;
		}catch(TagNotFoundException t){}
		return "";
	}
	static final int F_RMSENABLE = 0x01;
	static final int F_RDOLLAR = 0x02;
}
