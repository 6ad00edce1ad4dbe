/*
 * Decodes one transaction log record: service provider, machine, time, amount, and raw type
 * fields. The constructor classifies the transaction once, from the raw provider id, the
 * transaction type and the add-value type. Those three tags must exist or construction throws
 * TagNotFoundException, and getTranType returns the stored result. getSpId derives an adjusted
 * provider id from the add-value type and the service-info bytes. The nested TransType table tells
 * which raw types add value to the purse.
 */
package com.brabeto.cnn.mobile.view.sim;

import com.brabeto.cnn.mobile.TransactionType;
import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.tlv.TagNotFoundException;
import com.brabeto.cnn.mobile.util.ByteUtil;
import com.brabeto.cnn.mobile.util.DateUtil;
import com.brabeto.cnn.mobile.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TlogView extends View{
	
	private final TransactionType transactionType;
	
	public TlogView(TLV tlv) throws TagNotFoundException {
		super(tlv);
		
		int spIdRaw = getSpIdRaw();
		byte tranTypeRaw = getTranTypeRaw();
		byte aVTypeRaw = getAVTypeRaw();
		
		// Checks run in order and the first match wins: provider 3 with type 2 is a rebate,
		// decided before the add-purse table is consulted. Add-purse types 0x12, 0x16 and 0x18 are
		// AAVS, and the other add-purse types are reloads. Otherwise add-value type 0x04 marks an
		// auto-reloaded deduction, and anything else is a plain deduction.
		if(spIdRaw == 3 && tranTypeRaw == (byte) 2) {
			this.transactionType = TransactionType.Rebate;
		}else if (TransType.isAddPurse((short) tranTypeRaw)) {
			if(tranTypeRaw == 0x12 || tranTypeRaw == 0x16 || tranTypeRaw == 0x18) { //AAVS
				this.transactionType = TransactionType.AAVS;
			}else{
				this.transactionType = TransactionType.Reload;
			}
		}else if (aVTypeRaw == 0x04) {
			this.transactionType = TransactionType.AutoReloadedDeduction;
		}else{
			this.transactionType = TransactionType.Deduction;
		}
		
		
		
	}
	
	static final int F_AVTYPE_RAW = 0x06;
	static final int F_MACHID = 0x04;
	static final int F_SPID = 0x02;
	static final int F_SRVINFO_RAW = 0x07;
	static final int F_TXNAMT = 0x03;
	static final int F_TXNTIME = 0x01;
	static final int F_TXNTYPE_RAW = 0x05;
	
	public byte getAVTypeRaw() throws TagNotFoundException{
		byte[] b = tlv.get((byte) F_AVTYPE_RAW).getValue();
		return b[0];
	}
	public int getMachId() throws TagNotFoundException {
		return (int) ByteUtil.toNumber(tlv.get((byte)F_MACHID).getValue());
	}
	/**
	 * Adjusts the raw provider id from the add-value type and opType, which needs at least two
	 * service-info bytes.
	 */
	public int getSpId() throws TagNotFoundException {
		
		int rawSpid = getSpIdRaw();
		int spid = rawSpid;
		
		byte rawAVType = getAVTypeRaw();
		// The top nibble of the second service-info byte, read unsigned since
		// Java bytes are signed.
		int opType = (getSrvInfo()[1] & 0xFF) >> 4;
		
		// Type 0x03 gives 254 when opType is 0, otherwise 98 minus opType; type 0x05 gives 113
		// minus a non-zero opType. Only when the type is neither of these do raw ids 0xBF and 0xFC
		// give 128 minus a non-zero opType; e.g. raw id 0xBF with second byte 0x30 has opType 3
		// and returns 125. All other cases keep the raw id.
		if(rawAVType == 0x03) {
			spid  = opType == 0 ? 254 : 98 - opType;
		}
		else if(rawAVType == 0x05) {
			if (opType != 0)
				spid  = 113 - opType;
		}
		else if (rawSpid == 0xBF || rawSpid == 0xFC){
			if (opType != 0)
				spid  = 128 - opType;
		}
		return spid;
	}
	public int getSpIdRaw() throws TagNotFoundException {
		// All value bytes are read as one unsigned big-endian number, then cast to int.
		return (int) ByteUtil.toNumber(tlv.get((byte) F_SPID).getValue());
	}
	
	public byte[] getSrvInfo() throws TagNotFoundException{
		return tlv.get((byte) F_SRVINFO_RAW).getValue();
	}
	public TransactionType getTranType() {
		return transactionType;
	}
	public byte getTranTypeRaw() throws TagNotFoundException {
		return tlv.get((byte) F_TXNTYPE_RAW).getValue()[0];
	}
	
	public int getTxnAmt() throws TagNotFoundException {
		return (int)ByteUtil.toNumber(tlv.get((byte)F_TXNAMT).getValue());
	}
	/**
	 * Counts seconds from 1 January 2012 in UTC, unlike the last add-value date, which uses the
	 * Hong Kong zone.
	 */
	public Calendar getTxnTime() throws TagNotFoundException {
		return (DateUtil.toCalendarTime(ByteUtil.toInt(tlv.get((byte) F_TXNTIME).getValue())));
	}
	
	public String toString(){
		// If any tag is missing, the whole record prints as an empty string.
		try{
			String rawspid = "rawSpid:" + getSpIdRaw() + "\n";
			String spid = "spid:" + getSpId() + "\n";
			String machId = "machId:" + getMachId() + "\n";
			String txnTime = "txnDate:" +  (new SimpleDateFormat()).format(getTxnTime().getTime()) + "\n";
			String txnAmt = "txnAmt:" +  getTxnAmt() + "\n";
			String txnType = "txnType:" +  getTranType() + "\n";
			String rawtxnType = "rawTxnType:" + getTranTypeRaw() + "\n";
			String avType = "rawAVType:" + getAVTypeRaw() + "\n";
			
			String srvinfo =  "srvInfo:" + ByteUtil.toHexaString(getSrvInfo())+ "\n";
			
			return  "TLOG view-----------\n" +rawspid + spid + machId + txnTime + txnAmt + txnType + rawtxnType + avType + srvinfo;
		}catch(TagNotFoundException t){}
		return "";
	}
	
	/**
	 * Per-type flag bytes; isAddPurse reads only the add-purse bit of each entry.
	 */
	final static class TransType {
		private static final byte AVM_CODE = 7;
		private static final byte BCP_CODE = 4;
		private final static byte TIM_CODE = 13;
		private static final byte DDU_CODE = 3;
		private final static byte GATE_CODE = 6;
		private static final byte LAR_CODE = 11;
		private static final byte MPR_CODE = 5;
		private static final byte CSC_POST_CODE = 12;
		private static final byte PCA_CODE = 10;
		private static final byte PE_CODE = 8;
		private static final byte PMA_CODE = 14;
		private static final byte OCL_CODE = 15;
		private final static byte OCP_CODE = 9;


        private static final byte DEV_FROM_INFO = 0x3F;

		
		/**
		 * Bit 0x40 of a table entry is the add-purse flag that isAddPurse tests.
		 */
		private static final byte TT_MASK_ADD_PURSE_FLAG = (byte)0x40;
		private static final byte TT_MASK_DEVICE_TYPE = (byte)0x3F;
		private static final byte TT_MASK_TRANSP_REL_FLAG = (byte)0x80;

		// flag byte per transaction type, indexed by the raw type
		private static final byte[] TranTypeTable = {
				0x00, (byte) 0x86, (byte) 0xc6, (byte) 0x84, (byte) 0x84,
				(byte) 0x8c, (byte) 0x7f, (byte) 0x3f, (byte) 0x05, (byte) 0x47,
				(byte) 0x0a, (byte) 0x0c, (byte) 0x49, (byte) 0x48, (byte) 0x4c,
				(byte) 0x09, (byte) 0x08, (byte) 0x0c, (byte) 0x46, (byte) 0x0d,
				(byte) 0x8b, (byte) 0xcb, (byte) 0x4b, (byte) 0x8b, (byte) 0x4b,
				(byte) 0x09, (byte) 0xc4, (byte) 0x84, (byte) 0xc5, (byte) 0xc5,
				(byte) 0x85, (byte) 0x85, (byte) 0xc6, (byte) 0x86, (byte) 0x86,
				(byte) 0x86, (byte) 0x47, (byte) 0x07, (byte) 0x48, (byte) 0x08,
				(byte) 0x08, (byte) 0x49, (byte) 0x49, (byte) 0x09, (byte) 0x09,
				(byte) 0x09, (byte) 0x09, (byte) 0x4a, (byte) 0x0a, (byte) 0xcb,
				(byte) 0xcb, (byte) 0x8b, (byte) 0x8b, (byte) 0xcc, (byte) 0xcc,
				(byte) 0x8c, (byte) 0x8c, (byte) 0x4c, (byte) 0x4c, (byte) 0x0c,
				(byte) 0x0c, (byte) 0x0c, (byte) 0x0c, (byte) 0x0d, (byte) 0x90,
				(byte) 0x91, (byte) 0x92, (byte) 0x93, (byte) 0x93, (byte) 0x94,
				(byte) 0x94, (byte) 0x95, (byte) 0x95, (byte) 0x96, (byte) 0x96,
				(byte) 0x96, (byte) 0x97, (byte) 0x97, (byte) 0x97, (byte) 0x18,
				(byte) 0x19, (byte) 0x1a, (byte) 0x1b, (byte) 0x1c, (byte) 0x1d,
				(byte) 0x1d, (byte) 0x1e, (byte) 0x1e, (byte) 0x1f, (byte) 0x1f,
				(byte) 0x60, (byte) 0x20, (byte) 0x20, (byte) 0x61, (byte) 0x21,
				(byte) 0x21, (byte) 0x62, (byte) 0x22, (byte) 0x22, (byte) 0xe3,
				(byte) 0xa3, (byte) 0xe4, (byte) 0xa4, (byte) 0xe5, (byte) 0xe5,
				(byte) 0xa5, (byte) 0xa5, (byte) 0xe6, (byte) 0xe6, (byte) 0xa6,
				(byte) 0xa6, (byte) 0xe7, (byte) 0x67, (byte) 0xa7, (byte) 0xa7,
				(byte) 0x27, (byte) 0x27, (byte) 0xe8, (byte) 0x68, (byte) 0xa8,
				(byte) 0xa8, (byte) 0x28, (byte) 0x28, (byte) 0xe9, (byte) 0x69,
				(byte) 0xa9, (byte) 0x29, (byte) 0x29 };

		public static boolean isAddPurse(short tranType) {
			// Negative or out-of-range types return false instead of indexing past the table;
			// otherwise the entry at the raw type is tested against bit 0x40.
			if (tranType < 0 || tranType >= TranTypeTable.length) {
				return false;
			}
			return (TranTypeTable[tranType] & TT_MASK_ADD_PURSE_FLAG) != 0;
		}
	}
}
