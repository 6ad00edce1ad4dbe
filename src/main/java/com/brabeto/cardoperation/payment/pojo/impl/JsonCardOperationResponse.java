/*
 * Wraps one card-operation reply from the server, parsed from JSON, and exposes its fields through
 * the CardOperationResponse getters. The constructor parses the text once and keeps either the
 * nested "cardDataVO" object or the whole reply as cardDataVo. Every getter reads that object on
 * demand and nothing is cached, so repeated calls re-read the same value. Small private helpers
 * turn a key into a String, Integer, BigDecimal, Date, long, boolean or list, each with its own
 * default for a missing or unreadable key. The nested PassEncodingInfo holder is filled separately
 * by the static parsePassEncodingInfo from its own JSON string.
 */
package com.brabeto.cardoperation.payment.pojo.impl;

import android.content.res.Resources;
import android.text.TextUtils;

import com.brabeto.cardoperation.core.controller.CardOperationMapping;
import com.brabeto.cardoperation.payment.CardUtil;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.Description;
import com.brabeto.cardoperation.payment.pojo.MerchantNames;
import com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;
import com.brabeto.utilities.util.LogConstants;
import com.brabeto.utilities.util.LogUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCardOperationResponse implements CardOperationResponse {
	/**
	 * Wrapper key checked by the constructor; when the reply has it, the getters read only the
	 * nested object under it.
	 */
	public static final String KEY_CARDDATAVO = "cardDataVO";
	public static final String KEY_STATUS = "status";
	
	/**
	 * The keys below are looked up in cardDataVo, so once a wrapper is found, fields on the outer
	 * reply are never seen.
	 */
	static final String KEY_GATEWAY_ID = "gatewayId";
	static final String KEY_MERCHANT_ID = "merchantId";
	
	static final String KEY_TRANSACTION_TYPE = "transactionType";
	
	static final String KEY_TRANSACTIONAMOUNT = "transactionAmount";
	static final String KEY_BALANCE = "balance";
	static final String KEY_TRANSACTIONTIME = "transactionTime";
	static final String KEY_MERCHANTNAME = "merchantName";
	static final String KEY_AAVSAMT = "aavsAmt";
	static final String KEY_LASTADDVALUEDATE = "lastAddValueDate";
	
	static final String KEY_NEWREGDATA = "newRegData";
	static final String KEY_NEWREGKEYVER = "newRegKeyVer";
	static final String KEY_NEWREGKEYTYPE = "newRegKeyType";
	static final String KEY_NEWREGTIME = "newRegTime";
	static final String KEY_REGEFFECTIVEAFTER = "regEffectiveAfter";
	static final String KEY_ISAUTOPAID = "isAutopaid";
	static final String KEY_REMAINING_TIME = "remainingTime";
	
	/**
	 * The plain keys hold what getOctopusNoPadded and getOldOctopusNoPadded return, while the
	 * "Long" keys feed getOctopusNo and getOldOctopusNo.
	 */
	static final String KEY_OCTOPUSNO = "octopusNo";
	static final String KEY_OLD_OCTOPUSNO = "oldOctopusNo";
	static final String KEY_OCTOPUSNO_LONG = "octopusNoLong";
	static final String KEY_OLD_OCTOPUSNO_LONG = "oldOctopusNoLong";
	
	static final String KEY_REQUEST_STATUS = "requestStatus";
	
	static final String KEY_ENQUIRY_HEX_STRING = "cardLogicalDataB64String";
	static final String KEY_CARD_REG_HEX_STRING = "cardRegHexString";
	
	static final String KEY_PASS_ENQUIRY_RESULT  = "passEnquiryResult";
	static final String KEY_PASS_ENCODING_INFO  = "passEncodingInfo";
	
	static final String KEY_OOSREFNO = "oosRefNo";
	
	static final String KEY_SUBSIDY_TRANSACTION_SEQ  = "seq";
	static final String KEY_SUBSIDY_TRANSACTION_AMOUNT  = "amount";
	
	static final String KEY_SUBSIDY_DONE_LIST = "subsidyDoneList";
	static final String KEY_SUBSIDY_PENDING_LIST = "subsidyPendingList";
	static final String KEY_SUBSIDY_UC_DONE_LIST = "subsidyUCDoneList";
	
	static final String KEY_DATE_FROM = "dateFrom";
	static final String KEY_DATE_TO = "dateTo";
	
	static final String KEY_VOUCHER_DONE_LIST = "voucherDoneList";
	static final String KEY_VOUCHER_PENDING_LIST = "voucherPendingList";
	static final String KEY_VOUCHER_UC_DONE_LIST = "voucherUCDoneList";
	
	static final String KEY_PURSE_LIMIT = "purseLimit";
	static final String KEY_OLD_PURSE_LIMIT = "oldPurseLimit";
	static final String KEY_ALERT_CODE = "alertCode";
	
	static final String KEY_AUTOPAYAMOUNT = "autopayAmount";
	
	static final String KEY_CONCESSION_EXPIRY_DATE = "concessionExpiryDate";
	
	static final String KEY_SO_PREFERENCE = "soPreference";
	
	static final String KEY_OOS_RETURN_CARD_TYPE = "media";
	static final String KEY_PMS_STATUS = "pmsStatus";
	static final String KEY_INFO = "info";
	static final String KEY_NEW_AMOUNT = "newAmount";
	static final String KEY_PMS_TYPE = "type";
	
	/**
	 * Plain holder filled by parsePassEncodingInfo. The date pairs stay null when their language
	 * block is absent, and newAmount stays null when the amount is missing or not a number.
	 */
	public static class PassEncodingInfo {
		private String enDateFrom;
		private String enDateTo;
		private String zhDateFrom;
		private String zhDateTo;
		private PMSStatus pmsStatus;
		private String info;
		private BigDecimal newAmount;
		private PMSType pmsType;
		
		public String getEnDateFrom() {
			return enDateFrom;
		}
		
		public void setEnDateFrom(String enDateFrom) {
			this.enDateFrom = enDateFrom;
		}
		
		public String getEnDateTo() {
			return enDateTo;
		}
		
		public void setEnDateTo(String enDateTo) {
			this.enDateTo = enDateTo;
		}
		
		public String getZhDateFrom() {
			return zhDateFrom;
		}
		
		public void setZhDateFrom(String zhDateFrom) {
			this.zhDateFrom = zhDateFrom;
		}
		
		public String getZhDateTo() {
			return zhDateTo;
		}
		
		public void setZhDateTo(String zhDateTo) {
			this.zhDateTo = zhDateTo;
		}
		public PMSStatus getPmsStatus() {
			return pmsStatus;
		}
		
		public void setPmsStatus(PMSStatus pmsStatus) {
			this.pmsStatus = pmsStatus;
		}
		public PMSType getPmsType() {
			return pmsType;
		}
		
		public void setPmsType(PMSType pmsType) {
			this.pmsType = pmsType;
		}
		
		public String getInfo() {
			return info;
		}
		
		public void setInfo(String info) {
			this.info = info;
		}

		public BigDecimal getNewAmount() {
			return newAmount;
		}

		public void setNewAmount(BigDecimal newAmount) {
			this.newAmount = newAmount;
		}
		
	}
	
	/**
	 * Patterns for the transaction time (14 digits, down to seconds) and the last add-value date
	 * (12 digits, down to minutes); both are shared static instances used by getDate and
	 * getDateWithoutSecond.
	 */
	private static final DateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final DateFormat dateFormatterWithoutSecond = new SimpleDateFormat("yyyyMMddHHmm");
	
	/**
	 * Reply data that every getter reads; it is set once in the constructor and never replaced.
	 */
	private final JSONObject cardDataVo;
	private Description description;
	/**
	 * Turns a status code into user text in getErrorMessage; it can be swapped through
	 * setMessageInterpretor after construction.
	 */
	private CardUtil.MessageInterpretor messageInterpretor;
	
	/**
	 * Throws JSONException when the text is not a JSON object, or when "cardDataVO" is present but
	 * does not hold an object. A reply without the wrapper is used as is, so both shapes are
	 * served by the same getters.
	 */
	public JsonCardOperationResponse(CardUtil.MessageInterpretor messageInterpretor, String jsonString) throws JSONException {
		this.messageInterpretor = messageInterpretor;
		if (LogConstants.CARD_LOG) {
			LogUtil.ocapd("jsonString=" + jsonString);
		}
		final JSONObject jsonObj = new JSONObject(jsonString);
		if (jsonObj.has(KEY_CARDDATAVO)) {
			cardDataVo = jsonObj.getJSONObject(KEY_CARDDATAVO);
		} else {
			cardDataVo = jsonObj;
		}
		if (LogConstants.CARD_LOG) {
			LogUtil.ocapd("cardDataVo=" + cardDataVo);
		}
	}
	
	/**
	 * Returns "" both for a missing key and when the value can't be read as a string, so callers
	 * can't tell the two apart. The BigDecimal, Date, long and boolean helpers build on this
	 * empty-string convention.
	 */
	private String getString(String key) {
		String result = "";
		try {
			if (cardDataVo.has(key)) {
				result = cardDataVo.getString(key);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Returns null, not zero, for a missing key or a value that can't be read as an int, so
	 * getAlertCode and getSoPreference pass absence through as null.
	 */
	private Integer getInt(String key) {
		Integer result = null;
		try {
			if (cardDataVo.has(key)) {
				result = cardDataVo.getInt(key);
			}
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
	/**
	 * A missing key gives null. A present value that is not numeric text makes the BigDecimal
	 * constructor throw NumberFormatException to the caller.
	 */
	private BigDecimal getBigDecimal(String key) {
		final String string = getString(key);
		return string.isEmpty() ? null : new BigDecimal(string);
	}
	
	/**
	 * A missing key, or text that doesn't match yyyyMMddHHmmss, gives null rather than an
	 * exception.
	 */
	private Date getDate(String key) {
		Date result = null;
		try {
			final String string = getString(key);
			if (!string.isEmpty()) {
				result = dateFormatter.parse(string);
			}
		} catch (ParseException e) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Same rules as getDate, using the minute-precision pattern that getLastAddValueDate needs.
	 */
	private Date getDateWithoutSecond(String key) {
		Date result = null;
		try {
			final String string = getString(key);
			if (!string.isEmpty()) {
				result = dateFormatterWithoutSecond.parse(string);
			}
		} catch (ParseException e) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * A missing key reaches Long.parseLong as "" and throws, so absent and malformed values both
	 * come back as 0, and callers of getRemainingTime cannot tell them from a real zero.
	 */
	private long getLong(String key) {
		try {
			return Long.parseLong(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Only the text "true", in any letter case, gives true; a missing key, "false" or any other
	 * text gives false.
	 */
	private boolean getBoolean(String key) {
		final String string = getString(key);
		return string.isEmpty() ? false : Boolean.parseBoolean(string);
	}
	
	private List<Integer> getIntegerArrayList(String key) {
		List<Integer> list = new ArrayList<Integer>();
		
		if (cardDataVo.has(key)) {
			if (cardDataVo.optJSONArray(key) != null) {
				JSONArray jsonArray = cardDataVo.optJSONArray(key);
				for (int x = 0; x < jsonArray.length(); x++) {
					list.add(jsonArray.optInt(x));
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Yields an empty list when the key is missing or not an array, so callers can iterate without
	 * a null check. Each element is read as an object whose "seq" defaults to 0 when missing. Its
	 * "amount" goes straight into new BigDecimal, so an element without a numeric amount throws
	 * NumberFormatException.
	 */
	private List<SubsidyTransaction> getSubsidyTransactionArrayList(String key) {
		List<SubsidyTransaction> list = new ArrayList<SubsidyTransaction>();
		
		if (cardDataVo.has(key)) {
			if (cardDataVo.optJSONArray(key) != null) {
				JSONArray jsonArray = cardDataVo.optJSONArray(key);
				for (int x = 0; x < jsonArray.length(); x++) {
					JSONObject jsonObject = jsonArray.optJSONObject(x);
					SubsidyTransaction subsidyTransaction = new SubsidyTransaction();
					subsidyTransaction.setSeq(jsonObject.optInt(KEY_SUBSIDY_TRANSACTION_SEQ));
					subsidyTransaction.setAmount(new BigDecimal(jsonObject.optString(KEY_SUBSIDY_TRANSACTION_AMOUNT)));
					
					list.add(subsidyTransaction);
				}
			}
		}
		
		return list;
	}
	
	
	@Override
	public String getOosRefNo() {
		return getString(KEY_OOSREFNO);
	}
	
	@Override
	public String getOctopusNo() {
		return getString(KEY_OCTOPUSNO_LONG);
	}
	
	@Override
	public String getOctopusNoPadded() {
		return getString(KEY_OCTOPUSNO);
	}
	
	@Override
	public String getOldOctopusNo() {
		return getString(KEY_OLD_OCTOPUSNO_LONG);
	}
	
	@Override
	public String getOldOctopusNoPadded() {
		return getString(KEY_OLD_OCTOPUSNO);
	}
	
	/**
	 * The "en", "zh-Hant" and "zh-Hans" names default to "" when missing, but "default" is
	 * required. Without it getString throws and the method returns null, as it also does when
	 * "merchantNames" is absent.
	 */
	@Override
	public MerchantNames getMerchantNames() {
		if (cardDataVo.has("merchantNames")) {
			final JSONObject jsonObject = cardDataVo.optJSONObject("merchantNames");
		
	
			try {
				final String enName = jsonObject.has("en") ? jsonObject.getString("en") : "";
				final String zhHantName = jsonObject.has("zh-Hant") ? jsonObject.getString("zh-Hant") : "";
				final String zhHansName = jsonObject.has("zh-Hans") ? jsonObject.getString("zh-Hans") : "";
				final String defaultName = jsonObject.getString("default");
				
				return new MerchantNames(enName, zhHantName, zhHansName, defaultName);
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public BigDecimal getTransactionAmount() {
		return getBigDecimal(KEY_TRANSACTIONAMOUNT);
	}
	
	@Override
	public BigDecimal getBalance() {
		return getBigDecimal(KEY_BALANCE);
	}
	
	/**
	 * Expects the full yyyyMMddHHmmss form; a 12-digit minute-only value has no seconds to read,
	 * so it fails to parse and gives null.
	 */
	@Override
	public Date getTransactionTime() {
		return getDate(KEY_TRANSACTIONTIME);
	}
	
	@Override
	public BigDecimal getAavsAmt() {
		return getBigDecimal(KEY_AAVSAMT);
	}

	/**
	 * Uses the minute-precision pattern, unlike getTransactionTime.
	 */
	@Override
	public Date getLastAddValueDate() {
		return getDateWithoutSecond(KEY_LASTADDVALUEDATE);
	}
	
	/**
	 * Maps the raw status string through CardOperationMapping.RESULT_MAP. Any status with no entry
	 * there is reported as FAIL, so this never returns null. The log line runs before that
	 * fallback and can therefore print null.
	 */
	@Override
	public CardOperationResult getResult() {
		CardOperationResult status = CardOperationMapping.RESULT_MAP.get(getStatus());
		LogUtil.cardd("cardopresult=",String.valueOf(status));
		if(status ==null){
			status = CardOperationResult.FAIL;
		}
		return status;
	}
	
	@Override
	public boolean isAutopaid() {
		return getBoolean(KEY_ISAUTOPAID);
	}
	
	@Override
	public String getStatus() {
		return getString(KEY_STATUS);
	}
	
	/**
	 * Unlike the getString-based getters, these four registration getters return null when the key
	 * is absent or unreadable, so callers can tell a missing value from an empty one.
	 */
	@Override
	public String getRegKeyVer() {
		try {
			if (cardDataVo.has(KEY_NEWREGKEYVER)) {
				return cardDataVo.getString(KEY_NEWREGKEYVER);
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
	
	@Override
	public String getRegData() {
		try {
			if (cardDataVo.has(KEY_NEWREGDATA)) {
				return cardDataVo.getString(KEY_NEWREGDATA);
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
	
	@Override
	public String getRegType() {
		try {
			if (cardDataVo.has(KEY_NEWREGKEYTYPE)) {
				return cardDataVo.getString(KEY_NEWREGKEYTYPE);
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
	
	@Override
	public String getRegTime() {
		try {
			if (cardDataVo.has(KEY_NEWREGTIME)) {
				return cardDataVo.getString(KEY_NEWREGTIME);
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Read with getString, so an absent value comes back as "" and is passed on that way to
	 * getErrorMessage.
	 */
	@Override
	public String getRegEffectiveAfter() {
		return getString(KEY_REGEFFECTIVEAFTER);
	}
	
	@Override
	public long getRemainingTime() {
		return getLong(KEY_REMAINING_TIME);
	}
	
	/**
	 * Needs a non-null messageInterpretor. It passes the raw status and the effective-after value
	 * so the interpreter can build its text.
	 */
	@Override
	public String getErrorMessage(Resources resources) {
		return messageInterpretor.getErrorMessage(resources, getStatus(), getRegEffectiveAfter());
	}
	
	/**
	 * Maps fixed two-character codes onto TransactionType. The comparison is exact and
	 * case-sensitive, and a missing or unlisted code gives null. The literal key here matches
	 * KEY_TRANSACTION_TYPE.
	 */
	@Override
	public TransactionType getTransactionType() {
		String tranType = getString("transactionType");
		
		if (tranType.equals("AV")) {
			return TransactionType.ADHOC_TOPUP;
		} else if (tranType.equals("O$")) {
			return TransactionType.OCTOPUS_DOLLAR;
		} else if (tranType.equals("OR")) {
			return TransactionType.REFUND;
		} else if (tranType.equals("OB")) {
			return TransactionType.REBATE;
		} else if (tranType.equals("FA")) {
			return TransactionType.ADD_TO_CARD;
		} else if (tranType.equals("FD")) {
			return TransactionType.DEDUCT_FROM_CARD;
		}
		
		return null;
	}
	
	/**
	 * Every language entry is optional and defaults to "", so a present descriptions object yields
	 * a Description even with no entries. Null comes back when the key is absent, holds a
	 * non-object, or a value can't be read.
	 */
	@Override
	public Description getDescription() {
		if (cardDataVo.has("descriptions")) {
			final JSONObject jsonObject = cardDataVo.optJSONObject("descriptions");
			if(jsonObject != null) {
				try {
					final String enText = jsonObject.has("en") ? jsonObject.getString("en") : "";
					final String zhHantText = jsonObject.has("zh-Hant") ? jsonObject.getString("zh-Hant") : "";
					final String zhHansText = jsonObject.has("zh-Hans") ? jsonObject.getString("zh-Hans") : "";
					final String defaultText = jsonObject.has("default") ? jsonObject.getString("default") : "";
				
					return new Description(enText, zhHantText, zhHansText, defaultText);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
   }
	
	@Override
	public String getGateWayId() {
		return getString(KEY_GATEWAY_ID);
	}
	
	@Override
	public String getMerchantId() {
		return getString(KEY_MERCHANT_ID);
	}
	
	@Override
	public String getCardRegHexString() {
		return getString(KEY_CARD_REG_HEX_STRING);
	}
	
	/**
	 * Returns the raw value stored under KEY_ENQUIRY_HEX_STRING unchanged; nothing here converts
	 * it.
	 */
	@Override
	public String getEnquiryHexString() {
		final String hexString = getString(KEY_ENQUIRY_HEX_STRING);
		return hexString;
	}
	
	/**
	 * RequestStatus.valueOf needs the exact constant name, including letter case. An empty,
	 * missing or unmatched value gives null instead of an exception.
	 */
	@Override
	public RequestStatus getRequestStatus() {
		String requestStatusString = getString(KEY_REQUEST_STATUS);
		if(!TextUtils.isEmpty(requestStatusString)){
			try{
				return RequestStatus.valueOf(requestStatusString);
			}catch(Exception e){
				return null;
			}
		}else{
			return null;
		}
	}
	
	@Override
	public String getPassEnquiryResult() {
		return getString(KEY_PASS_ENQUIRY_RESULT);
	}

	@Override
	public String getPassEncodingInfo() {
		return getString(KEY_PASS_ENCODING_INFO);
	}
	
	/**
	 * Parses a separate JSON string, not cardDataVo, and returns null when that string is not
	 * valid JSON. The "en" and "zh" blocks are each optional and carry dateFrom and dateTo, which
	 * default to "" inside a present block.
	 */
	public static PassEncodingInfo parsePassEncodingInfo(String passEncodingInfoString) {
		try {
			final JSONObject jsonObject = new JSONObject(passEncodingInfoString);
			final PassEncodingInfo passEncodingInfo = new PassEncodingInfo();
			
			if (jsonObject.has("en")) {
				final JSONObject enJsonObject = jsonObject.optJSONObject("en");
				final String dateFrom = enJsonObject.optString(KEY_DATE_FROM);
				final String dateTo = enJsonObject.optString(KEY_DATE_TO);
				passEncodingInfo.setEnDateFrom(dateFrom);
				passEncodingInfo.setEnDateTo(dateTo);
			}

			if (jsonObject.has("zh")) {
				final JSONObject enJsonObject = jsonObject.optJSONObject("zh");
				final String dateFrom = enJsonObject.optString(KEY_DATE_FROM);
				final String dateTo = enJsonObject.optString(KEY_DATE_TO);
				passEncodingInfo.setZhDateFrom(dateFrom);
				passEncodingInfo.setZhDateTo(dateTo);
			}
			// Each remaining field sits in its own try, so a bad value leaves only that field
			// unset instead of dropping the whole result.
			try {
				passEncodingInfo.setPmsStatus(PMSStatus.valueOfQuietly(jsonObject.optString(KEY_PMS_STATUS)));
			} catch (Exception e) {
				//ignore
			}
			try {
				passEncodingInfo.setInfo(jsonObject.optString(KEY_INFO));
			} catch (Exception e) {
				//ignore
			}
			// A missing newAmount reaches new BigDecimal as "" and throws; the exception is
			// caught, so newAmount stays null.
			try {
				String newAmount = jsonObject.optString(KEY_NEW_AMOUNT);
				passEncodingInfo.setNewAmount(new BigDecimal(newAmount));
			} catch (Exception e) {
				//ignore
			}
			try {
				passEncodingInfo.setPmsType(PMSType.valueOfQuietly(jsonObject.optString(KEY_PMS_TYPE)));
			} catch (Exception e) {
				//ignore
			}

			return passEncodingInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * All six subsidy and voucher lists share one element shape and the same parsing rules,
	 * differing only in the key read.
	 */
	@Override
	public List<SubsidyTransaction> getSubsidyDoneList() {
		return getSubsidyTransactionArrayList(KEY_SUBSIDY_DONE_LIST);
	}
	@Override
	public List<SubsidyTransaction> getSubsidyPendingList() {
		return getSubsidyTransactionArrayList(KEY_SUBSIDY_PENDING_LIST);
	}
	@Override
	public List<SubsidyTransaction> getSubsidyUCDoneList() {
		return getSubsidyTransactionArrayList(KEY_SUBSIDY_UC_DONE_LIST);
	}
	@Override
	public List<SubsidyTransaction> getVoucherDoneList() {
		return getSubsidyTransactionArrayList(KEY_VOUCHER_DONE_LIST);
	}
	@Override
	public List<SubsidyTransaction> getVoucherPendingList() {
		return getSubsidyTransactionArrayList(KEY_VOUCHER_PENDING_LIST);
	}
	@Override
	public List<SubsidyTransaction> getVoucherUCDoneList() {
		return getSubsidyTransactionArrayList(KEY_VOUCHER_UC_DONE_LIST);
	}
	
	/**
	 * An absent or empty value gives null; non-numeric text throws NumberFormatException from the
	 * BigDecimal constructor.
	 */
	@Override
	public BigDecimal getPurseLimit() {
		String purseLimitString = getString(KEY_PURSE_LIMIT);
		if(!TextUtils.isEmpty(purseLimitString))
			return new BigDecimal(purseLimitString);
		else
			return null;
	}
	
	@Override
	public BigDecimal getOldPurseLimit() {
		String purseLimitString = getString(KEY_OLD_PURSE_LIMIT);
		if(!TextUtils.isEmpty(purseLimitString))
			return new BigDecimal(purseLimitString);
		else
			return null;
	}
	
	/**
	 * True only when both limits are present and the old one is strictly lower. For example, old
	 * 1000 and new 3000 gives compareTo -1 and so true, while "1000" against "1000.00" compares
	 * equal and gives false. Each getter call here re-reads the JSON.
	 */
	@Override
	public boolean hasUplift() {
		return getOldPurseLimit() != null && getPurseLimit() != null  && getOldPurseLimit().compareTo(getPurseLimit()) < 0;
	}
	
	/**
	 * Null when the code is absent or not an integer.
	 */
	@Override
	public Integer getAlertCode() {
		return getInt(KEY_ALERT_CODE);
	}
	
	@Override
	public String getConcessionExpiryDate() {
		return getString(KEY_CONCESSION_EXPIRY_DATE);
	}
	
	/**
	 * Passes the possibly null Integer straight to SoPreferenceType.parse, so handling of an
	 * absent preference is left to that method.
	 */
	@Override
	public SoPreferenceType getSoPreference() {
		return SoPreferenceType.parse(getInt(KEY_SO_PREFERENCE));
	}
	
	/**
	 * Reads the value under the "media" key and converts it with OOSReturnCardType.valueOfQuietly.
	 */
	@Override
	public OOSReturnCardType getOosReturnCardType() {
		return OOSReturnCardType.valueOfQuietly(getString(KEY_OOS_RETURN_CARD_TYPE));
	}
	
	@Override
	public void setDescription(Description description) {
		this.description = description;
	}
	
	public CardUtil.MessageInterpretor getMessageInterpretor() {
		return messageInterpretor;
	}
	
	public void setMessageInterpretor(CardUtil.MessageInterpretor messageInterpretor) {
		this.messageInterpretor = messageInterpretor;
	}
}
