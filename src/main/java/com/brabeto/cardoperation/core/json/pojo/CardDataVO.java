/*
 * Carries one card's data as a mutable bean: each private field has one plain getter and setter,
 * with no validation, conversion or derived values. Every field starts null except finalized,
 * which starts false, and generalDataMap, which starts as a fresh empty HashMap. List and map
 * accessors pass references straight through in both directions, so a caller holding one shares it
 * with this object. JsonCodegenConfig lists this class for jsoniter codec generation.
 */
package com.brabeto.cardoperation.core.json.pojo;

import com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDataVO {

	/**
	 * Null until set; stored as given, with no scale or rounding applied.
	 */
	private BigDecimal balance;
	/**
	 * Text form of the card number. octopusNoLong is a separate field and nothing in this class
	 * keeps the two in step, so code that reads both must set both.
	 */
	private String octopusNo;
	private Long octopusNoLong;
    /**
     * oldOctopusNoLong and partialOctopusNoLong are held apart from the String oldOctopusNo below;
     * each is written only through its own setter.
     */
    private Long oldOctopusNoLong;
    private Long partialOctopusNoLong;
	private String oldOctopusNo;
	/**
	 * Dates and times in this class are plain strings; none is parsed or checked for a format
	 * here.
	 */
	private String enquiryDate;
	private String lastAddValueDate;
	/**
	 * Integer rather than int, so an unset value stays null and stays distinct from 0.
	 */
	private Integer lastAddValueDeviceId;
	private Integer lastAddValueType;
	private Integer autopayAmount;
	/**
	 * The element type TLogVO matches the List<TLogVO> literal that JsonCodegenConfig registers
	 * for codec generation.
	 */
	private List<TLogVO> transactions;
	private String status;
	private String incidentNumber;
	private Integer aavsStatus;
	private Integer rewardsStatus;
	/**
	 * BigDecimal, while autopayAmount, topUpAmount and the refund figures are Integer; this class
	 * converts between none of them.
	 */
	private BigDecimal rewardsDollar;
	private String oosRefNo;
	private BigDecimal transactionAmount;
	private String transactionTime;
	private Long gatewayId;
	private Long merchantId;
	private String merchantName;
	/**
	 * A map of names kept beside the single merchantName; the two are independent fields.
	 */
	private Map<String, String> merchantNames;
	private String ptsEnquiryData;
	private Map<String, String> descriptions;
	/**
	 * Its accessors are getAutopaid and setAutopaid, so a JavaBeans-style property name is
	 * autopaid, not isAutopaid.
	 */
	private Boolean isAutopaid;
	private String clientReferenceNo;
	private String response;
	private String returnUrl;
	/**
	 * alertMessages and alertCode are set separately; nothing here ties a code to a message key.
	 */
	private Map<String, String> alertMessages;

	private Integer alertCode;
    private Integer topUpAmount;
    private String presetTopUpStatus;
    private String token;
    /**
     * remainingTime is a bare Integer; null means unset, and no range is enforced.
     */
    private Integer remainingTime;
    private String transactionType;
    private BigDecimal purseLimit;
	/**
	 * Boxed Boolean flags have three states: true, false and null. Unboxing a null one into
	 * boolean throws NullPointerException.
	 */
	private Boolean proactiveFound;
	private Boolean proactiveDone;
	/**
	 * refundAmt, refundCount, refundDoneAmt and refundDoneCount are four independent Integers;
	 * nothing here relates the done figures to the totals.
	 */
	private Integer refundAmt;
	private Integer refundCount;
	private Integer refundDoneAmt;
	private Integer refundDoneCount;
	private String cutOffDate;
	private Boolean lastTlogIsRefund;
	private String lastRefundDate;
	/**
	 * The newReg fields and regEffectiveAfter are plain values set one by one; none is derived
	 * from another.
	 */
	private Integer newRegKeyVer;
	private String newRegData;
	private String newRegKeyType;
	private String newRegTime;
	private Integer regEffectiveAfter;
	private String bruteForceResult;
	/**
	 * Hex and Base64 strings are stored as given, neither validated nor decoded by this class.
	 */
	private String baymaxHexString;
	private String cardRegHexString;
	private String cardLogicalDataB64String;
	private String requestStatus;
	/**
	 * A String separate from octopusNo; nothing here compares the two.
	 */
	private String expectingOctopusNo;
	/**
	 * The only Boolean with a default: a fresh object reports false, though setFinalized(null) can
	 * still make it null.
	 */
	private Boolean finalized = false;
	/**
	 * Six SubsidyTransaction lists, each null until its setter runs, so readers must handle null
	 * as well as empty.
	 */
	private List<SubsidyTransaction> subsidyDoneList;
	private List<SubsidyTransaction> subsidyPendingList;
	private List<SubsidyTransaction> subsidyUCDoneList;
	private List<SubsidyTransaction> voucherDoneList;
	private List<SubsidyTransaction> voucherPendingList;
	private List<SubsidyTransaction> voucherUCDoneList;
	private String passEnquiryResult;
	private String passEncodingInfo;
	private String companyName;
	private String cardAccountId;
	private String concessionExpiryDate;
	/**
	 * Independent of purseLimit; setting one leaves the other unchanged.
	 */
	private BigDecimal oldPurseLimit;
	private Integer soPreference;
	private String media;
	private String motRate;
	private String motExpiryDate;
	private Boolean hasNewMotRate;
	/**
	 * Null until set; the setter stores the caller's list reference.
	 */
	private List<Long> cardIdsInUse;
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Returns null when no balance has been set, so arithmetic on the result needs a null check.
	 */
	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public String getOctopusNo() {
		return octopusNo;
	}

	/**
	 * Leaves octopusNoLong untouched; set it separately when both forms are needed.
	 */
	public void setOctopusNo(String octopusNo) {
		this.octopusNo = octopusNo;
	}
	
	/**
	 * Unboxing a null result to long throws NullPointerException.
	 */
	public Long getOctopusNoLong() {
		return octopusNoLong;
	}

	/**
	 * Takes a boxed Long, so passing null clears the value.
	 */
	public void setOctopusNoLong(Long octopusNoLong) {
		this.octopusNoLong = octopusNoLong;
	}

    public Long getOldOctopusNoLong() {
        return oldOctopusNoLong;
    }

    public void setOldOctopusNoLong(Long oldOctopusNoLong) {
        this.oldOctopusNoLong = oldOctopusNoLong;
    }
    
	public Long getPartialOctopusNoLong() {
		return partialOctopusNoLong;
	}

	public void setPartialOctopusNoLong(Long partialOctopusNoLong) {
		this.partialOctopusNoLong = partialOctopusNoLong;
	}

	public String getOldOctopusNo() {
		return oldOctopusNo;
	}

	public void setOldOctopusNo(String oldOctopusNo) {
		this.oldOctopusNo = oldOctopusNo;
	}

	public String getEnquiryDate() {
		return enquiryDate;
	}

	public void setEnquiryDate(String enquiryDate) {
		this.enquiryDate = enquiryDate;
	}

	public String getLastAddValueDate() {
		return lastAddValueDate;
	}

	public void setLastAddValueDate(String lastAddValueDate) {
		this.lastAddValueDate = lastAddValueDate;
	}

	public Integer getLastAddValueDeviceId() {
		return lastAddValueDeviceId;
	}

	public void setLastAddValueDeviceId(Integer lastAddValueDeviceId) {
		this.lastAddValueDeviceId = lastAddValueDeviceId;
	}

	public Integer getLastAddValueType() {
		return lastAddValueType;
	}

	public void setLastAddValueType(Integer lastAddValueType) {
		this.lastAddValueType = lastAddValueType;
	}

	public Integer getAutopayAmount() {
		return autopayAmount;
	}

	public void setAutopayAmount(Integer autopayAmount) {
		this.autopayAmount = autopayAmount;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this object.
	 */
	public List<TLogVO> getTransactions() {
		return transactions;
	}

	/**
	 * Keeps the caller's reference without copying, so later changes the caller makes to that list
	 * show through getTransactions.
	 */
	public void setTransactions(List<TLogVO> transactions) {
		this.transactions = transactions;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIncidentNumber() {
		return incidentNumber;
	}

	public void setIncidentNumber(String incidentNumber) {
		this.incidentNumber = incidentNumber;
	}

	public Integer getAavsStatus() {
		return aavsStatus;
	}

	public void setAavsStatus(Integer aavsStatus) {
		this.aavsStatus = aavsStatus;
	}

	public Integer getRewardsStatus() {
		return rewardsStatus;
	}

	public void setRewardsStatus(Integer rewardsStatus) {
		this.rewardsStatus = rewardsStatus;
	}

	public BigDecimal getRewardsDollar() {
		return rewardsDollar;
	}

	public void setRewardsDollar(BigDecimal rewardsDollar) {
		this.rewardsDollar = rewardsDollar;
	}

	public String getOosRefNo() {
		return oosRefNo;
	}

	public void setOosRefNo(String oosRefNo) {
		this.oosRefNo = oosRefNo;
	}

	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	/**
	 * Stores the BigDecimal as given with no scale forced, so 1.0 and 1.00 stay unequal under
	 * equals.
	 */
	public void setTransactionAmount(BigDecimal transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	public Long getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(Long gatewayId) {
		this.gatewayId = gatewayId;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	public String getPtsEnquiryData() {
		return ptsEnquiryData;
	}

	public void setPtsEnquiryData(String ptsEnquiryData) {
		this.ptsEnquiryData = ptsEnquiryData;
	}

	/**
	 * Returns the stored map itself, or null if it was never set; no copy is made.
	 */
	public Map<String, String> getMerchantNames() {
		return merchantNames;
	}

	/**
	 * Stores the map reference as given; null is accepted.
	 */
	public void setMerchantNames(Map<String, String> merchantNames) {
		this.merchantNames = merchantNames;
	}

	public Map<String, String> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(Map<String, String> descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * Returns the isAutopaid field, which may be null.
	 */
	public Boolean getAutopaid() {
		return isAutopaid;
	}

	public void setAutopaid(Boolean isAutopaid) {
		this.isAutopaid = isAutopaid;
	}

	public String getClientReferenceNo() {
		return clientReferenceNo;
	}

	public void setClientReferenceNo(String clientReferenceNo) {
		this.clientReferenceNo = clientReferenceNo;
	}

	public String getResponse() {
		return response;
	}
	
	public void setResponse(String response) {
		this.response = response;
	}
	
	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public Map<String, String> getAlertMessages() {
		return alertMessages;
	}

	public void setAlertMessages(Map<String, String> alertMessages) {
		this.alertMessages = alertMessages;
	}

	public Integer getAlertCode() {
		return alertCode;
	}

	public void setAlertCode(Integer alertCode) {
		this.alertCode = alertCode;
	}

	/**
	 * Integer while balance is BigDecimal; callers mixing the two must convert them.
	 */
	public Integer getTopUpAmount() {
		return topUpAmount;
	}

	public void setTopUpAmount(Integer topUpAmount) {
		this.topUpAmount = topUpAmount;
	}

	public String getPresetTopUpStatus() {
		return presetTopUpStatus;
	}

	public void setPresetTopUpStatus(String presetTopUpStatus) {
		this.presetTopUpStatus = presetTopUpStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(Integer remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String TransactionType) {
		this.transactionType = TransactionType;
	}

	/**
	 * May be null; when scales can differ, compare with compareTo rather than equals.
	 */
	public BigDecimal getPurseLimit() {
		return purseLimit;
	}

	public void setPurseLimit(BigDecimal purseLimit) {
		this.purseLimit = purseLimit;
	}

	public Boolean getProactiveFound() {
		return proactiveFound;
	}

	public void setProactiveFound(Boolean proactiveFound) {
		this.proactiveFound = proactiveFound;
	}

	public Boolean getProactiveDone() {
		return proactiveDone;
	}

	public void setProactiveDone(Boolean proactiveDone) {
		this.proactiveDone = proactiveDone;
	}

	public Integer getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(Integer refundAmt) {
		this.refundAmt = refundAmt;
	}

	public Integer getRefundCount() {
		return refundCount;
	}

	public void setRefundCount(Integer refundCount) {
		this.refundCount = refundCount;
	}

	public Integer getRefundDoneAmt() {
		return refundDoneAmt;
	}

	public void setRefundDoneAmt(Integer refundDoneAmt) {
		this.refundDoneAmt = refundDoneAmt;
	}

	public Integer getRefundDoneCount() {
		return refundDoneCount;
	}

	public void setRefundDoneCount(Integer refundDoneCount) {
		this.refundDoneCount = refundDoneCount;
	}

	public String getCutOffDate() {
		return cutOffDate;
	}

	public void setCutOffDate(String cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	/**
	 * May return null; using it directly in an if unboxes it and throws NullPointerException when
	 * unset.
	 */
	public Boolean getLastTlogIsRefund() {
		return lastTlogIsRefund;
	}

	public void setLastTlogIsRefund(Boolean lastTlogIsRefund) {
		this.lastTlogIsRefund = lastTlogIsRefund;
	}

	public String getLastRefundDate() {
		return lastRefundDate;
	}

	public void setLastRefundDate(String lastRefundDate) {
		this.lastRefundDate = lastRefundDate;
	}

	public Integer getNewRegKeyVer() {
		return newRegKeyVer;
	}

	public void setNewRegKeyVer(Integer newRegKeyVer) {
		this.newRegKeyVer = newRegKeyVer;
	}

	public String getNewRegData() {
		return newRegData;
	}

	public void setNewRegData(String newRegData) {
		this.newRegData = newRegData;
	}

	public String getNewRegKeyType() {
		return newRegKeyType;
	}

	public void setNewRegKeyType(String newRegKeyType) {
		this.newRegKeyType = newRegKeyType;
	}

	public String getNewRegTime() {
		return newRegTime;
	}

	public void setNewRegTime(String newRegTime) {
		this.newRegTime = newRegTime;
	}

	public Integer getRegEffectiveAfter() {
		return regEffectiveAfter;
	}

	public void setRegEffectiveAfter(Integer regEffectiveAfter) {
		this.regEffectiveAfter = regEffectiveAfter;
	}

	public String getBruteForceResult() {
		return bruteForceResult;
	}

	public void setBruteForceResult(String bruteForceResult) {
		this.bruteForceResult = bruteForceResult;
	}

	public String getBaymaxHexString() {
		return baymaxHexString;
	}

	public void setBaymaxHexString(String baymaxHexString) {
		this.baymaxHexString = baymaxHexString;
	}

	public String getCardRegHexString() {
		return cardRegHexString;
	}

	public void setCardRegHexString(String cardRegHexString) {
		this.cardRegHexString = cardRegHexString;
	}

	public String getCardLogicalDataB64String() {
		return cardLogicalDataB64String;
	}

	public void setCardLogicalDataB64String(String cardLogicalDataB64String) {
		this.cardLogicalDataB64String = cardLogicalDataB64String;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String getExpectingOctopusNo() {
		return expectingOctopusNo;
	}

	public void setExpectingOctopusNo(String expectingOctopusNo) {
		this.expectingOctopusNo = expectingOctopusNo;
	}

	/**
	 * Returns false for a fresh object, unlike every other Boolean getter here, which returns null
	 * until set.
	 */
	public Boolean getFinalized() {
		return finalized;
	}

	/**
	 * Accepts null, which replaces the false default.
	 */
	public void setFinalized(Boolean finalized) {
		this.finalized = finalized;
	}

	/**
	 * Returns the stored list or null; no empty list is substituted.
	 */
	public List<SubsidyTransaction> getSubsidyDoneList() {
		return subsidyDoneList;
	}

	public void setSubsidyDoneList(List<SubsidyTransaction> subsidyDoneList) {
		this.subsidyDoneList = subsidyDoneList;
	}

	public List<SubsidyTransaction> getSubsidyPendingList() {
		return subsidyPendingList;
	}

	public void setSubsidyPendingList(List<SubsidyTransaction> subsidyPendingList) {
		this.subsidyPendingList = subsidyPendingList;
	}

	public List<SubsidyTransaction> getSubsidyUCDoneList() {
		return subsidyUCDoneList;
	}

	public void setSubsidyUCDoneList(List<SubsidyTransaction> subsidyUCDoneList) {
		this.subsidyUCDoneList = subsidyUCDoneList;
	}

	public List<SubsidyTransaction> getVoucherDoneList() {
		return voucherDoneList;
	}

	public void setVoucherDoneList(List<SubsidyTransaction> voucherDoneList) {
		this.voucherDoneList = voucherDoneList;
	}

	public List<SubsidyTransaction> getVoucherPendingList() {
		return voucherPendingList;
	}

	public void setVoucherPendingList(List<SubsidyTransaction> voucherPendingList) {
		this.voucherPendingList = voucherPendingList;
	}

	public List<SubsidyTransaction> getVoucherUCDoneList() {
		return voucherUCDoneList;
	}

	public void setVoucherUCDoneList(List<SubsidyTransaction> voucherUCDoneList) {
		this.voucherUCDoneList = voucherUCDoneList;
	}

	public String getPassEnquiryResult() {
		return passEnquiryResult;
	}

	public void setPassEnquiryResult(String passEnquiryResult) {
		this.passEnquiryResult = passEnquiryResult;
	}

	public String getPassEncodingInfo() {
		return passEncodingInfo;
	}

	public void setPassEncodingInfo(String passEncodingInfo) {
		this.passEncodingInfo = passEncodingInfo;
	}

	public String getCardAccountId() {
		return cardAccountId;
	}

	public void setCardAccountId(String cardAccountId) {
		this.cardAccountId = cardAccountId;
	}

	public String getConcessionExpiryDate() {
		return concessionExpiryDate;
	}

	public void setConcessionExpiryDate(String concessionExpiryDate) {
		this.concessionExpiryDate = concessionExpiryDate;
	}

	public BigDecimal getOldPurseLimit() {
		return oldPurseLimit;
	}

	public void setOldPurseLimit(BigDecimal oldPurseLimit) {
		this.oldPurseLimit = oldPurseLimit;
	}

	public Integer getSoPreference() {
		return soPreference;
	}

	public void setSoPreference(Integer soPreference) {
		this.soPreference = soPreference;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getMotRate() {
		return motRate;
	}

	public void setMotRate(String motRate) {
		this.motRate = motRate;
	}

	public String getMotExpiryDate() {
		return motExpiryDate;
	}

	public void setMotExpiryDate(String motExpiryDate) {
		this.motExpiryDate = motExpiryDate;
	}

	public Boolean getHasNewMotRate() {
		return hasNewMotRate;
	}

	public void setHasNewMotRate(Boolean hasNewMotRate) {
		this.hasNewMotRate = hasNewMotRate;
	}

	/**
	 * Returns the list reference stored by setCardIdsInUse, or null.
	 */
	public List<Long> getCardIdsInUse() {
		return cardIdsInUse;
	}

	public void setCardIdsInUse(List<Long> cardIdsInUse) {
		this.cardIdsInUse = cardIdsInUse;
	}

	/**
	 * Returns the live map, an empty HashMap on a fresh object, so puts through it land in this
	 * object. It is null only after setGeneralDataMap(null).
	 */
	public Map<String, String> getGeneralDataMap() {
		return generalDataMap;
	}

	/**
	 * Replaces the per-instance default map, which this object then no longer references.
	 */
	public void setGeneralDataMap(Map<String, String> generalDataMap) {
		this.generalDataMap = generalDataMap;
	}

	/**
	 * Declared after its accessors but still initialised when each object is built, so every
	 * instance gets its own empty HashMap rather than a shared one.
	 */
	private Map<String, String> generalDataMap = new HashMap<>();
}
