/*
 * Reads the card-level fields of the root TLV tree and wraps its group tags 0x81, 0x82 and 0x83 in
 * CoreDataView, RmsView and ExtraDataView. Each getter throws TagNotFoundException when its tag is
 * absent. toString catches that exception section by section, so missing parts are left out.
 */
package com.brabeto.cnn.mobile.view.sim;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.view.View;

public class CardView extends View{

	static final int F_APPLET_VER = 0x01;
	static final int F_IDM = 0x03;
	static final int F_PROTOCOL_VER = 0x02;
	static final int F_IDI = 0x04;
	/**
	 * Group tags under the root; CoreDataView also uses F_READ83 to reach the negative limit.
	 */
	static final int F_READ81 = 0x81;
	static final int F_READ82 = 0x82;
	static final int F_READ83 = 0x83;
	
	public CardView(TLV tlv) {
		super(tlv);
	}
	/**
	 * Takes the first two value bytes as a signed short, then widens it to int.
	 */
	public int getAppletVersion() throws TagNotFoundException{
		return (int)ByteUtil.toShort(tlv.get((byte) F_APPLET_VER).getValue());
	}
	
	public CoreDataView getCoreData() throws TagNotFoundException{
		return new CoreDataView(tlv.get((byte)0x81));
	}
	public ExtraDataView getExtraData() throws TagNotFoundException{
		return new ExtraDataView(tlv.get((byte)0x83));
	}
	public byte[] getIDI() throws TagNotFoundException{
		return tlv.get((byte) F_IDI).getValue();
	}
	public byte[] getIDM() throws TagNotFoundException{
		return tlv.get((byte) F_IDM).getValue();
	}
	public int getProtocolVersion() throws TagNotFoundException{
		return (int)ByteUtil.toShort(tlv.get((byte) F_PROTOCOL_VER).getValue());
	}
	public RmsView getRms() throws TagNotFoundException{		
		return new RmsView(tlv.get((byte)0x82));
	}
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// If a header tag is missing, the lines after it in this block are skipped, but lines
		// already appended stay.
		try{
			sb.append("Card view-----------\n");
			sb.append("applet ver:" + getAppletVersion() + "\n");
			sb.append("proto ver:"  + getProtocolVersion() +"\n");
			sb.append("IDM:" + ByteUtil.toHexaString(getIDM()) + "\n");
			sb.append("IDI:" + ByteUtil.toInt(getIDI()) + "\n");
		}catch(TagNotFoundException t){}
		
		try{
		sb.append(getCoreData());
		}catch(TagNotFoundException t){}
		
		
		try{
		sb.append(getRms());
		}catch(TagNotFoundException t){}
		
		
		try{
		sb.append(getExtraData());
		}catch(TagNotFoundException t){}
		return sb.toString();
	}
}
