/*
 * Writes and reads nullable boxed numbers, booleans, BigDecimals, dates and enums on a Parcel, and
 * converts Parcelables to byte arrays and back. Reads must follow the same order and types as the
 * matching writes. Dates and enums use -1 in a primitive slot as the null marker. The other values
 * go through writeValue, which stores a type tag with the value so null survives the round trip.
 */
package com.brabeto.octopusframework.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabeto.utilities.util.LogUtil;

import java.math.BigDecimal;
import java.util.Date;

public class ParcelUtil {

    public static void writeLongParcel(Parcel dest, Long l) {

        dest.writeValue(l);

    }

    public static Long readLongParcel(Parcel src) {

        return (Long) src.readValue(Long.class.getClassLoader());

    }

    public static void writeIntegerParcel(Parcel dest, Integer i) {

        dest.writeValue(i);

    }

    public static Integer readIntegerParcel(Parcel src) {

        return (Integer) src.readValue(Integer.class.getClassLoader());

    }

    /**
     * -1 marks null, so a Date whose epoch time is exactly -1 ms also reads back as null.
     */
    public static void writeDateParcel(Parcel dest, Date date) {

        if (date != null) {
            dest.writeLong(date.getTime());
        } else {
            dest.writeLong(-1);
        }

    }

    public static Date readDateParcel(Parcel src) {

        Long l = src.readLong();
        if (l != -1) {
            return new Date(l);
        }
        return null;

    }

    public static void writeEnumParcel(Parcel dest, Enum e) {

        if (e != null) {
            // Only the ordinal is stored, so reader and writer need the same constant order; the
            // second constant is written as 1.
            dest.writeInt(e.ordinal());
        } else {
            dest.writeInt(-1);
        }

    }

    public static <T extends java.lang.Enum> T readEnumParcel(Class<T> enumClass, Parcel src) {

        int ordinal = src.readInt();
        if (ordinal == -1) {
            return null;
        }
        // getEnumConstants returns constants in declaration order, so the stored ordinal indexes
        // straight into it.
        T[] elements = enumClass.getEnumConstants();
        return elements[ordinal];

    }

    public static void writeBooleanParcel(Parcel dest, Boolean bool) {

        dest.writeValue(bool);

    }

    public static Boolean readBooleanParcel(Parcel src) {

        return (Boolean) src.readValue(Boolean.class.getClassLoader());

    }

    public static void writeBigDecimalParcel(Parcel dest, BigDecimal bigDecimal) {

        dest.writeValue(bigDecimal);

    }

    public static BigDecimal readBigDecimalParcel(Parcel src) {


        Object o = src.readValue(BigDecimal.class.getClassLoader());

        if (o!=null) {

            return (BigDecimal) o;
        }
        return null;

    }

    /**
     * createByteArray reads a length-prefixed array in the layout writeByteArray produces.
     */
    public static byte[] readByteArrayParcel(Parcel parcel) {
        byte[] b = parcel.createByteArray();
        return b;

    }

    /**
     * Writes with flags 0, copies out the raw bytes, then recycles the pooled Parcel before
     * returning.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = null;
        LogUtil.d("parcel11="+parcelable+" "+parcel);
        bytes = parcel.marshall();
        LogUtil.d("parcel22="+bytes);
        LogUtil.d("parcel33="+bytes.length);

        parcel.recycle();
        return bytes;
    }

    /**
     * The caller owns the returned Parcel and must recycle it. setDataPosition(0) rewinds after
     * unmarshall so reading starts at the first value.
     */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Rebuilds an object from marshall output through the given Creator, then recycles the
     * intermediate Parcel.
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {

        LogUtil.d("unmarshall="+bytes);
        LogUtil.d("unmarshall="+bytes.length);

        Parcel parcel = unmarshall(bytes);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

}
