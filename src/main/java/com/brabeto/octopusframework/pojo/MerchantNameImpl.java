/*
 * Makes MerchantNames parcelable, holding its four name strings (en, tc, sc, default). It can be
 * built from the strings or copied from any MerchantNames, and it is written and read back as four
 * strings in one fixed order.
 */
package com.brabeto.octopusframework.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabeto.cardoperation.payment.pojo.MerchantNames;

public class MerchantNameImpl extends MerchantNames implements Parcelable {

  public MerchantNameImpl(String en, String tc, String sc, String defaultName) {
    super(en, tc, sc, defaultName);
  }

  public MerchantNameImpl( MerchantNames merchantNames ) {
    super(
        merchantNames.getEn(),
        merchantNames.getTc(),
        merchantNames.getSc(),
        merchantNames.getDefaultName()
    );
  }

  public static final Creator<MerchantNameImpl> CREATOR = new Creator<MerchantNameImpl>() {
    @Override
    public MerchantNameImpl createFromParcel(Parcel in) {
      return new MerchantNameImpl(in);
    }

    @Override
    public MerchantNameImpl[] newArray(int size) {
      return new MerchantNameImpl[size];
    }
  };

  /**
   * Java evaluates constructor arguments left to right, so the reads happen in en, tc, sc, default
   * order, matching writeToParcel.
   */
  protected MerchantNameImpl(Parcel in) {
    super(
        in.readString(),
        in.readString(),
        in.readString(),
        in.readString()
    );
  }

  /**
   * Any change to this order must also be made in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getEn());
    dest.writeString(getTc());
    dest.writeString(getSc());
    dest.writeString(getDefaultName());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
