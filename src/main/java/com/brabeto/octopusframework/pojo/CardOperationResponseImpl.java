/*
 * Parcelable record of a card operation's outcome, which lets it pass between Android components
 * inside a Parcel. It can be built from a CardOperationInfo, which gives a success result with a
 * fixed status string, or from a library CardOperationResponse, whose fields are copied one by one
 * through its getters. In both cases, merchant names and the description are put into the
 * parcelable MerchantNameImpl and DescriptionImpl wrappers. A Parcel is a positional stream with
 * no field names, so writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, using paired ParcelUtil read and write helpers. CREATOR is the hook Android uses to
 * rebuild an instance from a Parcel.
 */
package com.brabeto.octopusframework.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabeto.cardoperation.payment.pojo.CardOperationResponse;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse.CardOperationResult;
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse.TransactionType;
import com.brabeto.octopusframework.utils.ParcelUtil;

import java.math.BigDecimal;
import java.util.Date;

public class CardOperationResponseImpl implements Parcelable {

    private String oosRefNo;

    private String octopusNo;

    private String oldOctopusNo;

    private String accountId;

    private MerchantNameImpl merchantName;

    private BigDecimal transactionAmount;

    private BigDecimal balance;

    private Date transactionTime;

    private BigDecimal aavsAmt;

    private Date lastAddValueDate;

    private CardOperationResult result;

    /**
     * Primitive, so it is false unless taken from a CardOperationResponse or set later.
     */
    private boolean isAutoPaid;

    private String status;

    private String regKeyVer;

    private String regData;

    private String regType;

    private String regTime;

    private String regEffectiveAfter;

    /**
     * Primitive long, so it is 0 when built from a CardOperationInfo.
     */
    private long remainingTime;

    private TransactionType transactionType;

    private DescriptionImpl description;

    private String merchantId;

    /**
     * Fills only the fields that a CardOperationInfo has. oldOctopusNo, aavsAmt, lastAddValueDate,
     * the reg fields, transactionType and merchantId stay null, isAutoPaid stays false, and
     * remainingTime stays 0.
     */
    public CardOperationResponseImpl(CardOperationInfo cardOperationInfo) {
        // Reads CardOperationInfo's package-access fields directly rather than through its
        // getters, which works because both classes are in the same package.
        this.oosRefNo = cardOperationInfo.oosRefNo;
        this.octopusNo = cardOperationInfo.cardId;
        this.accountId = cardOperationInfo.accountId;
        this.merchantName = new MerchantNameImpl(cardOperationInfo.merchantNames);
        this.transactionAmount = cardOperationInfo.amount;
        this.balance = cardOperationInfo.remainingValue;
        this.transactionTime = cardOperationInfo.transactionTime;
        // This path always reports SUCCESS with the fixed status "R0", whatever the info's own
        // status field holds.
        this.result = CardOperationResult.SUCCESS;
        this.status = "R0";

        // DescriptionImpl's constructor calls getters on its argument, so the description is
        // wrapped only when present; otherwise it stays null.
        if(cardOperationInfo.getDescription() != null)
            this.description = new DescriptionImpl(cardOperationInfo.getDescription());
    }

    /**
     * Copies each field from the library response through its getters. accountId is not among
     * them, so it stays null unless set later.
     */
    public CardOperationResponseImpl(CardOperationResponse cardOperationResponse) {
        this.oosRefNo = cardOperationResponse.getOosRefNo();
        this.octopusNo = cardOperationResponse.getOctopusNo();
        this.oldOctopusNo = cardOperationResponse.getOldOctopusNo();
        this.merchantName = new MerchantNameImpl(cardOperationResponse.getMerchantNames());
        this.transactionAmount = cardOperationResponse.getTransactionAmount();
        this.balance = cardOperationResponse.getBalance();
        this.transactionTime = cardOperationResponse.getTransactionTime();
        this.aavsAmt = cardOperationResponse.getAavsAmt();
        this.lastAddValueDate = cardOperationResponse.getLastAddValueDate();
        this.result = cardOperationResponse.getResult();
        this.isAutoPaid = cardOperationResponse.isAutopaid();
        this.status = cardOperationResponse.getStatus();
        this.regKeyVer = cardOperationResponse.getRegKeyVer();
        this.regData = cardOperationResponse.getRegData();
        this.regType = cardOperationResponse.getRegType();
        this.regTime = cardOperationResponse.getRegTime();
        this.regEffectiveAfter = cardOperationResponse.getRegEffectiveAfter();
        this.remainingTime = cardOperationResponse.getRemainingTime();
        this.transactionType = cardOperationResponse.getTransactionType();
        // Same null guard as the other constructor, since DescriptionImpl needs a non-null source.
        if(cardOperationResponse.getDescription() != null)
            this.description = new DescriptionImpl(cardOperationResponse.getDescription());
        this.merchantId = cardOperationResponse.getMerchantId();

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a field in one method without the other shifts every later read and corrupts the object.
     */
    protected CardOperationResponseImpl(Parcel in) {
        oosRefNo = in.readString();
        octopusNo = in.readString();
        oldOctopusNo = in.readString();
        accountId = in.readString();
        // Passing this class's loader lets readParcelable find MerchantNameImpl's CREATOR when
        // unparcelling in another component.
        merchantName = in.readParcelable(MerchantNameImpl.class.getClassLoader());
        // Each ParcelUtil read must pair with the matching ParcelUtil write at the same position
        // in writeToParcel, because the helpers define how the value is laid out in the Parcel.
        transactionAmount = ParcelUtil.readBigDecimalParcel(in);
        balance = ParcelUtil.readBigDecimalParcel(in);
        transactionTime = ParcelUtil.readDateParcel(in);
        aavsAmt = ParcelUtil.readBigDecimalParcel(in);
        lastAddValueDate = ParcelUtil.readDateParcel(in);
        // The enum class is passed so the helper can rebuild a CardOperationResult from what
        // writeEnumParcel stored.
        result = ParcelUtil.readEnumParcel(CardOperationResult.class, in);
        isAutoPaid = ParcelUtil.readBooleanParcel(in);
        status = in.readString();
        regKeyVer = in.readString();
        regData = in.readString();
        regType = in.readString();
        regTime = in.readString();
        regEffectiveAfter = in.readString();
        // Plain readLong, matching the writeLong in writeToParcel for this primitive field.
        remainingTime = in.readLong();
        transactionType = ParcelUtil.readEnumParcel(TransactionType.class, in);
        // A description written as null by writeParcelable comes back as null here.
        description = in.readParcelable(DescriptionImpl.class.getClassLoader());
        merchantId = in.readString();
    }

    /**
     * Android finds this static field by its name, CREATOR, through reflection to unparcel
     * instances, so it must stay public static final and keep that name.
     */
    public static final Creator<CardOperationResponseImpl> CREATOR = new Creator<CardOperationResponseImpl>() {
        @Override
        public CardOperationResponseImpl createFromParcel(Parcel in) {
            return new CardOperationResponseImpl(in);
        }

        @Override
        public CardOperationResponseImpl[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Android fills it when
            // reading typed arrays.
            return new CardOperationResponseImpl[size];
        }
    };

    public String getOosRefNo() {
        return oosRefNo;
    }

    public void setOosRefNo(String oosRefNo) {
        this.oosRefNo = oosRefNo;
    }

    public String getOctopusNo() {
        return octopusNo;
    }

    public void setOctopusNo(String octopusNo) {
        this.octopusNo = octopusNo;
    }

    public String getOldOctopusNo() {
        return oldOctopusNo;
    }

    public void setOldOctopusNo(String oldOctopusNo) {
        this.oldOctopusNo = oldOctopusNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public MerchantNameImpl getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(MerchantNameImpl merchantName) {
        this.merchantName = merchantName;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Date getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Date transactionTime) {
        this.transactionTime = transactionTime;
    }

    public BigDecimal getAavsAmt() {
        return aavsAmt;
    }

    public void setAavsAmt(BigDecimal aavsAmt) {
        this.aavsAmt = aavsAmt;
    }

    public Date getLastAddValueDate() {
        return lastAddValueDate;
    }

    public void setLastAddValueDate(Date lastAddValueDate) {
        this.lastAddValueDate = lastAddValueDate;
    }

    public CardOperationResult getResult() {
        return result;
    }

    public void setResult(CardOperationResult result) {
        this.result = result;
    }

    public boolean isAutoPaid() {
        return isAutoPaid;
    }

    public void setAutoPaid(boolean autoPaid) {
        isAutoPaid = autoPaid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegKeyVer() {
        return regKeyVer;
    }

    public void setRegKeyVer(String regKeyVer) {
        this.regKeyVer = regKeyVer;
    }

    public String getRegData() {
        return regData;
    }

    public void setRegData(String regData) {
        this.regData = regData;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getRegEffectiveAfter() {
        return regEffectiveAfter;
    }

    public void setRegEffectiveAfter(String regEffectiveAfter) {
        this.regEffectiveAfter = regEffectiveAfter;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public DescriptionImpl getDescription() {
        return description;
    }

    public void setDescription(DescriptionImpl description) {
        this.description = description;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Any new field must be appended
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oosRefNo);
        dest.writeString(octopusNo);
        dest.writeString(oldOctopusNo);
        dest.writeString(accountId);
        // Writes a new MerchantNameImpl built from the field rather than the field itself. The
        // reading side gets it back through readParcelable as a MerchantNameImpl.
        dest.writeParcelable(new MerchantNameImpl(merchantName), flags);
        ParcelUtil.writeBigDecimalParcel(dest, transactionAmount);
        ParcelUtil.writeBigDecimalParcel(dest, balance);
        ParcelUtil.writeDateParcel(dest, transactionTime);
        ParcelUtil.writeBigDecimalParcel(dest, aavsAmt);
        ParcelUtil.writeDateParcel(dest, lastAddValueDate);
        ParcelUtil.writeEnumParcel(dest, result);
        ParcelUtil.writeBooleanParcel(dest, isAutoPaid);
        dest.writeString(status);
        dest.writeString(regKeyVer);
        dest.writeString(regData);
        dest.writeString(regType);
        dest.writeString(regTime);
        dest.writeString(regEffectiveAfter);
        dest.writeLong(remainingTime);
        ParcelUtil.writeEnumParcel(dest, transactionType);
        // Written as is; writeParcelable stores a null marker when description is null, and
        // readParcelable turns that marker back into null.
        dest.writeParcelable(description, flags);
        // Last field in the stream, matching the final read in the Parcel constructor.
        dest.writeString(merchantId);
    }
}
