/*
 * Decodes the fields of the 0x81 group: remaining value, last add-value date and type, autopay
 * amount, maximum value, concession type, and product code and id. Numbers are read big-endian
 * through ByteUtil. A 4-byte remaining value also needs the negative limit from the sibling 0x83
 * group, so this view must wrap a TLV whose parent is the parsed root.
 */
package com.brabeto.cnn.mobile.view.sim;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.util.DateUtil;
import com.brabeto.cnn.mobile.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CoreDataView extends View{
	static final int F_RV = 0x01;
	static final int F_LAVD = 0x02;
	static final int F_LAVT = 0x03;
	static final int F_APAMT = 0x04;
	static final int F_CONCTYPE = 0x05;
	static final int F_MAXRV = 0x06;
	static final int F_PRODCODE = 0x07;
	static final int F_PRODID = 0x08;
	public int getAutopayAmount() throws TagNotFoundException{
		return (int)ByteUtil.toShort(tlv.get((byte)F_APAMT).getValue());
	}
	public byte getConcessionType() throws TagNotFoundException{
		byte[] i = tlv.get((byte)F_CONCTYPE).getValue();
		return i[0];
	}
	/**
	 * The first two bytes are a signed day count from 1 January 2012 in the Hong Kong time zone.
	 */
	public Calendar getLastAddValueDate() throws TagNotFoundException{
		int i = (int)ByteUtil.toShort(tlv.get((byte)F_LAVD).getValue());
		return (DateUtil.toCalendar(i,DateUtil.HKT));
	}
	public byte getLastAddValueType() throws TagNotFoundException {
		return (tlv.get((byte)F_LAVT).getValue())[0];
	}
	/**
	 * Stored codes 1, 2 and 3 map to 3000, 5000 and 10000; any other code, including 0, gives
	 * 1000.
	 */
	public int getMaxRv() throws TagNotFoundException{
		long i = ByteUtil.toNumber(tlv.get((byte)F_MAXRV).getValue());
		int max = 1000;
		switch((int)i){
		case 1:
			max = 3000;
			break;
		case 2:
			max = 5000;
			break;
		case 3:
			max = 10000;
			break;
		}
		return max;
	}
	public long getProductCode() throws TagNotFoundException {
		return ByteUtil.toNumber(tlv.get((byte)F_PRODCODE).getValue());
	}
	public long getProductId() throws TagNotFoundException {
		return ByteUtil.toNumber(tlv.get((byte)F_PRODID).getValue());
	}
	public long getRemainingValue() throws TagNotFoundException{
		byte[] b = tlv.get((byte) F_RV).getValue();
		if(b.length == 2){
			return (long)ByteUtil.toShort(b);
		}else if(b.length == 4){
			// 4-byte value is offset by the negative limit held in the extra data
			int i = ByteUtil.toInt(b);
			// The limit is the first two bytes of tag 0x02 under the parent's 0x83 group, read as
			// a signed short; e.g. a stored 3000 with a limit of 100 returns 2900.
			int aavst = ByteUtil.toShort(this.tlv.getParent().get((byte)CardView.F_READ83).get((byte)ExtraDataView.F_NEGLIMIT).getValue());
			return (long)i - aavst;
		}else{
			// Any length other than 2 or 4 throws here, and toString does not catch this
			// exception.
			throw new RuntimeException("RV length=" + b.length);
		}
		
	}
	
	public CoreDataView(TLV tlv) {
		super(tlv);
	}
	@Override
	public String toString(){
		// If any tag is missing, the whole view prints as an empty string.
		try{
			String rv = "rv:" + getRemainingValue() + "\n";
			String lavd = "lavd:" +  (new SimpleDateFormat()).format(getLastAddValueDate().getTime()) + "\n";
			String lavt = "lavt:" +  getLastAddValueType() + "\n";
			String apamt = "apamt:" +  getAutopayAmount() + "\n";
			String maxrv_s = "Max RV:" + getMaxRv() + "\n";
			String conctype_s = "Concession type:" + getConcessionType() + "\n";
			String prodcode_s = "product code:" + getProductCode() + "\n";
			String prodid_s = "product Id:" + getProductId() + "\n";
			return  "Tag 81 view-----------\n" +rv + lavd + lavt +  apamt +  maxrv_s + conctype_s + prodcode_s + prodid_s;
		}catch(TagNotFoundException t){}
		return "";
	}
}
