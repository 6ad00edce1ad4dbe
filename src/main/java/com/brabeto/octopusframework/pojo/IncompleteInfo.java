/*
 * Holds the data of one card operation (card number, token, SIM flag, amount, merchant names,
 * description, times, type and eight additionInfo strings) so it can be stored and passed between
 * Android components through a Parcel. A record is built either from a token plus a
 * CardOperationInfo, or from an earlier record plus a new CardOperationInfo; the second way keeps
 * the earlier token, type and additionInfo values and refreshes everything else. writeToParcel and
 * the protected Parcel constructor flatten and restore every field in one fixed order, and CREATOR
 * hands the Parcel constructor to the platform.
 */
package com.brabeto.octopusframework.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabeto.octopusframework.utils.ParcelUtil;

import java.math.BigDecimal;
import java.util.Date;

public class IncompleteInfo implements Parcelable {

  /**
   * Kind of operation; the first CardOperationInfo constructor takes it from the caller, and the
   * copying constructor carries it over from the earlier record.
   */
  public enum IncompleteType {
    DOLLAR, PAYMENT;
  }

  private String octopusNo;
  private String token;
  private boolean isSIM;
  /**
   * Epoch milliseconds. The CardOperationInfo constructors set it to the current time plus the
   * operation timeout, and the other constructors leave it at 0.
   */
  private long expiryTime;

  private BigDecimal amount;
  private String merchantNameEn;
  private String merchantNameTc;
  private String merchantNameDefault;
  private String descriptionEn;
  private String descriptionTc;
  private String descriptionDefault;
  /**
   * No constructor sets this, so it stays null until setBeReference is called, and the copying
   * constructor does not carry it over.
   */
  private String beReference;
  /**
   * Epoch milliseconds from its own new Date() call, so it can differ by a few milliseconds from
   * the clock reading used for expiryTime.
   */
  private long createTime;
  private IncompleteType incompleteType;

  /**
   * The eight additionInfo values are filled only through their setters, or copied from an earlier
   * record by the second CardOperationInfo constructor.
   */
  private String additionInfo1;
  private String additionInfo2;
  private String additionInfo3;
  private String additionInfo4;
  private String additionInfo5;
  private String additionInfo6;
  private String additionInfo7;
  private String additionInfo8;

  /**
   * Leaves every field at its Java default: null references, false, and 0 for both times.
   */
  public IncompleteInfo() {
  }

  /**
   * Sets only the token and card number, so expiryTime stays 0 and incompleteType stays null.
   */
  public IncompleteInfo(String token, String octopusNo) {
    this.token = token;
    this.octopusNo = octopusNo;
  }

  /**
   * getMerchantNames() must not return null, because its names are read without a check. The
   * description may be null, and then the three description fields stay null.
   */
  public IncompleteInfo(String token, boolean isSIM, IncompleteType type, CardOperationInfo cardOperationInfo) {

    this.setSIM(isSIM);
    this.setToken(token);
    this.setOctopusNo(cardOperationInfo.getRetryCardId());

    this.setAmount(cardOperationInfo.getAmount());

    // The timeout is in seconds. Multiplying by 1000L makes the product a long, so a 30-second
    // timeout read at time T gives T + 30000.
    this.setExpiryTime(new Date().getTime() + (cardOperationInfo.getTimeout() * 1000L));
    this.setMerchantNameEn(cardOperationInfo.getMerchantNames().getEn());
    this.setMerchantNameTc(cardOperationInfo.getMerchantNames().getTc());
    this.setMerchantNameDefault(cardOperationInfo.getMerchantNames().getDefaultName());
    if (cardOperationInfo.getDescription() != null) {
      this.setDescriptionEn(cardOperationInfo.getDescription().getEn());
      this.setDescriptionTc(cardOperationInfo.getDescription().getTc());
      this.setDescriptionDefault(cardOperationInfo.getDescription().getDefaultName());
    }
    this.setCreateTime(new Date().getTime());
    this.setIncompleteType(type);
  }

  /**
   * Builds a follow-up record from a non-null incompleteInfo. Token, incompleteType and
   * additionInfo1 to 8 come from that record, while card number, amount, names, description,
   * expiry and creation time come fresh from cardOperationInfo, under the same null rules as the
   * other constructor.
   */
  public IncompleteInfo(IncompleteInfo incompleteInfo, boolean isSIM, CardOperationInfo cardOperationInfo) {

    this.setSIM(isSIM);
    this.setToken(incompleteInfo.getToken());
    this.setOctopusNo(cardOperationInfo.getRetryCardId());

    this.setAmount(cardOperationInfo.getAmount());

    this.setExpiryTime(new Date().getTime() + (cardOperationInfo.getTimeout() * 1000L));
    this.setMerchantNameEn(cardOperationInfo.getMerchantNames().getEn());
    this.setMerchantNameTc(cardOperationInfo.getMerchantNames().getTc());
    this.setMerchantNameDefault(cardOperationInfo.getMerchantNames().getDefaultName());
    if (cardOperationInfo.getDescription() != null) {
      this.setDescriptionEn(cardOperationInfo.getDescription().getEn());
      this.setDescriptionTc(cardOperationInfo.getDescription().getTc());
      this.setDescriptionDefault(cardOperationInfo.getDescription().getDefaultName());
    }
    this.setCreateTime(new Date().getTime());
    this.setIncompleteType(incompleteInfo.getIncompleteType());

    this.setAdditionInfo1(incompleteInfo.getAdditionInfo1());
    this.setAdditionInfo2(incompleteInfo.getAdditionInfo2());

    this.setAdditionInfo3(incompleteInfo.getAdditionInfo3());
    this.setAdditionInfo4(incompleteInfo.getAdditionInfo4());

    this.setAdditionInfo5(incompleteInfo.getAdditionInfo5());
    this.setAdditionInfo6(incompleteInfo.getAdditionInfo6());
    this.setAdditionInfo7(incompleteInfo.getAdditionInfo7());
    this.setAdditionInfo8(incompleteInfo.getAdditionInfo8());
  }

  public String getOctopusNo() {
    return octopusNo;
  }

  public void setOctopusNo(String octopusNo) {
    this.octopusNo = octopusNo;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public boolean isSIM() {
    return isSIM;
  }

  public void setSIM(boolean isSIM) {
    this.isSIM = isSIM;
  }

  public long getExpiryTime() {
    return expiryTime;
  }

  public void setExpiryTime(long expiryTime) {
    this.expiryTime = expiryTime;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }

  public String getMerchantNameEn() {
    return merchantNameEn;
  }

  public void setMerchantNameEn(String merchantNameEn) {
    this.merchantNameEn = merchantNameEn;
  }

  public String getMerchantNameTc() {
    return merchantNameTc;
  }

  public void setMerchantNameTc(String merchantNameTc) {
    this.merchantNameTc = merchantNameTc;
  }

  public String getMerchantNameDefault() {
    return merchantNameDefault;
  }

  public void setMerchantNameDefault(String merchantNameDefault) {
    this.merchantNameDefault = merchantNameDefault;
  }

  public String getDescriptionEn() {
    return descriptionEn;
  }

  public void setDescriptionEn(String descriptionEn) {
    this.descriptionEn = descriptionEn;
  }

  public String getDescriptionTc() {
    return descriptionTc;
  }

  public void setDescriptionTc(String descriptionTc) {
    this.descriptionTc = descriptionTc;
  }

  public String getDescriptionDefault() {
    return descriptionDefault;
  }

  public void setDescriptionDefault(String descriptionDefault) {
    this.descriptionDefault = descriptionDefault;
  }

  public String getBeReference() {
    return beReference;
  }

  public void setBeReference(String beReference) {
    this.beReference = beReference;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public IncompleteType getIncompleteType() {
    return incompleteType;
  }

  public void setIncompleteType(IncompleteType incompleteType) {
    this.incompleteType = incompleteType;
  }

  public String getAdditionInfo1() {
    return additionInfo1;
  }

  public void setAdditionInfo1(String additionInfo1) {
    this.additionInfo1 = additionInfo1;
  }

  public String getAdditionInfo2() {
    return additionInfo2;
  }

  public void setAdditionInfo2(String additionInfo2) {
    this.additionInfo2 = additionInfo2;
  }

  public String getAdditionInfo3() {
    return additionInfo3;
  }

  public void setAdditionInfo3(String additionInfo3) {
    this.additionInfo3 = additionInfo3;
  }

  public String getAdditionInfo4() {
    return additionInfo4;
  }

  public void setAdditionInfo4(String additionInfo4) {
    this.additionInfo4 = additionInfo4;
  }

  public String getAdditionInfo5() {
    return additionInfo5;
  }

  public void setAdditionInfo5(String additionInfo5) {
    this.additionInfo5 = additionInfo5;
  }

  public String getAdditionInfo6() {
    return additionInfo6;
  }

  public void setAdditionInfo6(String additionInfo6) {
    this.additionInfo6 = additionInfo6;
  }

  public String getAdditionInfo7() {
    return additionInfo7;
  }

  public void setAdditionInfo7(String additionInfo7) {
    this.additionInfo7 = additionInfo7;
  }

  public String getAdditionInfo8() {
    return additionInfo8;
  }

  public void setAdditionInfo8(String additionInfo8) {
    this.additionInfo8 = additionInfo8;
  }

  /**
   * Android rebuilds instances through this static field. createFromParcel delegates to the Parcel
   * constructor, and newArray returns an array of nulls.
   */
  public static final Creator<IncompleteInfo> CREATOR = new Creator<IncompleteInfo>() {
    @Override
    public IncompleteInfo createFromParcel(Parcel in) {
      return new IncompleteInfo(in);
    }

    @Override
    public IncompleteInfo[] newArray(int size) {
      return new IncompleteInfo[size];
    }
  };

  /**
   * The field order here is the wire format. The Parcel constructor must read the same fields in
   * the same order with the matching reader, or every later field is read from the wrong position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(octopusNo);
    dest.writeString(token);
    // Boolean, BigDecimal and enum values go through ParcelUtil helpers, and each one is paired
    // with the matching read helper in the Parcel constructor.
    ParcelUtil.writeBooleanParcel(dest, isSIM);
    dest.writeLong(expiryTime);
    ParcelUtil.writeBigDecimalParcel(dest, amount);
    dest.writeString(merchantNameEn);
    dest.writeString(merchantNameTc);
    dest.writeString(merchantNameDefault);
    dest.writeString(descriptionEn);
    dest.writeString(descriptionTc);
    dest.writeString(descriptionDefault);
    dest.writeString(beReference);
    dest.writeLong(createTime);
    ParcelUtil.writeEnumParcel(dest, incompleteType);
    dest.writeString(additionInfo1);
    dest.writeString(additionInfo2);
    dest.writeString(additionInfo3);
    dest.writeString(additionInfo4);
    dest.writeString(additionInfo5);
    dest.writeString(additionInfo6);
    dest.writeString(additionInfo7);
    dest.writeString(additionInfo8);
  }

  /**
   * Returns 0 because no field holds a file descriptor or other special object.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mirrors writeToParcel, so adding a field means inserting its read here at the same position as
   * its write there.
   */
  protected IncompleteInfo(Parcel in) {
    octopusNo = in.readString();
    token = in.readString();
    isSIM = ParcelUtil.readBooleanParcel(in);
    expiryTime = in.readLong();
    amount = ParcelUtil.readBigDecimalParcel(in);
    merchantNameEn = in.readString();
    merchantNameTc = in.readString();
    merchantNameDefault = in.readString();
    descriptionEn = in.readString();
    descriptionTc = in.readString();
    descriptionDefault = in.readString();
    beReference = in.readString();
    createTime = in.readLong();
    // The enum class is passed in so the helper can turn the stored value back into an
    // IncompleteType.
    incompleteType = ParcelUtil.readEnumParcel(IncompleteType.class, in);
    additionInfo1 = in.readString();
    additionInfo2 = in.readString();
    additionInfo3 = in.readString();
    additionInfo4 = in.readString();
    additionInfo5 = in.readString();
    additionInfo6 = in.readString();
    additionInfo7 = in.readString();
    additionInfo8 = in.readString();
  }
}
