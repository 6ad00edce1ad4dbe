/*
 * Static helpers that store and read typed values in named Android SharedPreferences files, each
 * call opening the file by name with mode 0 (private) and writing through an Editor. Every value
 * type has a matching setter and getter that agree on one encoding: plain numbers, a plain-string
 * decimal, epoch milliseconds, ISO-8601 text with offset, Base64, delimiter-joined lists or
 * Gson/org.json JSON. Getters turn a missing key into a default, null or an empty collection,
 * depending on the method. Further helpers register change listeners, wrap a key in LiveData, and
 * remove or clear entries.
 */
package com.brabeto.utilities.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceUtil {

    /** Set value to SharedPreference */

    public static void setSharedPreferenceString(Context context, String prefName, String stringKey,
            String stringValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        // A missing key is always written; an existing key is rewritten only when the new value is
        // non-null and differs from the stored one, so repeat calls with the same value skip the
        // synchronous commit.
        if (!settings.contains(stringKey)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(stringKey, stringValue);
            editor.commit();
        } else {
            // The key is known to exist here, so the empty-string default is only a placeholder.
            String currentValue = getSharedPreferenceString(context, prefName, stringKey, "");
            if (stringValue != null && !stringValue.equals(currentValue)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(stringKey, stringValue);
                editor.commit();
            }
        }
    }

    public static void setSharedPreferenceInt(Context context, String prefName, String stringKey,
            int intValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        if (!settings.contains(stringKey)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(stringKey, intValue);
            editor.commit();
        } else {
            // Integer.MIN_VALUE is only a placeholder default, because contains() already
            // confirmed the key exists.
            int currentValue =
                    getSharedPreferenceInt(context, prefName, stringKey, Integer.MIN_VALUE);
            if (intValue != currentValue) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(stringKey, intValue);
                editor.commit();
            }
        }
    }

    public static void setSharedPreferenceLong(Context context, String prefName, String stringKey,
            long longValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        if (!settings.contains(stringKey)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(stringKey, longValue);
            editor.commit();
        } else {
            // Same pattern as the int setter: Long.MIN_VALUE is never returned for a key that is
            // present.
            long currentValue =
                    getSharedPreferenceLong(context, prefName, stringKey, Long.MIN_VALUE);
            if (longValue != currentValue) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(stringKey, longValue);
                editor.commit();
            }
        }
    }

    public static void setSharedPreferenceBoolean(Context context, String prefName,
            String stringKey, boolean booleanValue)
    {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        // Unlike the string, int and long setters, this one commits even when the stored value is
        // already the same.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(stringKey, booleanValue);
        editor.commit();
    }

    public static void setSharedPreferenceBigDecimal(Context context, String prefName,
            String stringKey, BigDecimal bigDecimal) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        SharedPreferences.Editor editor = settings.edit();

        // A null decimal is stored as an empty string, which both BigDecimal getters read back as
        // null. toPlainString avoids exponent form, so 1E+3 is stored as "1000".
        if (bigDecimal != null) {
            editor.putString(stringKey, bigDecimal.toPlainString());
        } else {
            editor.putString(stringKey, "");
        }
        editor.commit();
    }

    public static void setSharedPreferenceDate(Context context, String prefName, String stringKey,
            Date date) {
        // A null date writes nothing and leaves any earlier value in place.
        if (date != null) {
            SharedPreferences settings = context.getSharedPreferences(prefName, 0);
            SharedPreferences.Editor editor = settings.edit();

            editor.putLong(stringKey, date.getTime());

            editor.commit();
        }
    }

    public static void setSharedPreferenceOffsetDateTime(Context context, String prefName,
            String stringKey, OffsetDateTime offsetDateTime) {

        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // offsetDateTime must be non-null. The ISO text keeps the zone offset, so the
        // OffsetDateTime getters rebuild the same instant and offset.
        editor.putString(stringKey,
                offsetDateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        editor.commit();
    }

    public static void setSharedPreferenceByteArray(Context context, String prefName,
            String stringKey, byte[] byteArray) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as Base64 text because SharedPreferences has no byte-array type;
        // getSharedPreferenceByteArray decodes it with the same flag.
        editor.putString(stringKey, Base64.encodeToString(byteArray, Base64.DEFAULT));
        editor.commit();
    }

    public static void setSharedPreferenceIntList(Context context, String prefName,
            String stringKey,
            List<Integer> listValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Each element is followed by a comma, so [3, 7] becomes "3,7,"; the int-list reader skips
        // the empty token after the last comma. A null list is stored as "" and reads back as an
        // empty list.
        if(listValue!=null) {
            StringBuilder sb = new StringBuilder();
            for (Integer integer : listValue) {
                sb.append(integer);
                sb.append(",");
            }
            editor.putString(stringKey, sb.toString()).commit();
        }else{
            editor.putString(stringKey, "").commit();
        }
    }


    public static void setSharedPreferenceLongList(Context context, String prefName,
            String stringKey,
            List<Long> listValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Same format as the int list, for example [10, 20] becomes "10,20,", read back by
        // getSharedPreferenceLongList.
        if(listValue!=null) {
            StringBuilder sb = new StringBuilder();
            for (Long object : listValue) {
                sb.append(object);
                sb.append(",");
            }
            editor.putString(stringKey, sb.toString()).commit();
        }else{
            editor.putString(stringKey, "").commit();
        }
    }

    public static void setSharedPreferenceStringList(Context context, String prefName,
            String stringKey,
            List<String> listValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Joined with a trailing comma, for example ["a", "b"] becomes "a,b,";
        // getSharedPreferenceStringList splits on commas.
        if(listValue!=null) {
            StringBuilder sb = new StringBuilder();
            for (String object : listValue) {
                sb.append(object);
                sb.append(",");
            }
            editor.putString(stringKey, sb.toString()).commit();
        }else{
            editor.putString(stringKey, "").commit();
        }
    }

    public static void setSharedPreferenceStringListWithJSON(Context context, String prefName,
            String stringKey,
            List<String> listValue) {
    }

    public static void setSharedPreferenceStringListv2(Context context, String prefName,
            String stringKey, List<String> listValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Each element is followed by "||", for example ["a", "b"] becomes "a||b||";
        // getSharedPreferenceStringListv2 reads this format.
        if (listValue != null) {
            StringBuilder sb = new StringBuilder();
            for (String object : listValue) {
                sb.append(object);
                sb.append("||");
            }
            editor.putString(stringKey, sb.toString()).commit();
        } else {
            editor.putString(stringKey, "").commit();
        }
    }

    public static void setSharedPreferenceMapToString(Context context, String prefName,
            String stringKey, Map mapValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Keys become strings through String.valueOf and values are handed to JSONObject.put as
        // they are. An entry whose put throws JSONException is logged and left out, while the
        // remaining entries are still stored.
        if (mapValue != null) {
            JSONObject jsonObject = new JSONObject();
            for (Object o : mapValue.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                try {
                    jsonObject.put(String.valueOf(entry.getKey()), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            editor.putString(stringKey, jsonObject.toString()).commit();
        } else {
            editor.putString(stringKey, "").commit();
        }

    }


    public static void setSharedPreferenceMap(Context context, String prefName, String stringKey,
            Map mapValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

        // Gson writes the map as a JSON object; getSharedPreferenceMap reads that text back as
        // Integer keys mapped to Integer lists.
        editor.putString(stringKey, gson.toJson(mapValue));

        editor.commit();
    }

    public static HashMap<Integer, List<Integer>> getSharedPreferenceMap(Context context,
            String prefName, String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        Gson gson = new Gson();
        // This empty map is what the caller gets if reading or parsing throws.
        HashMap<Integer, List<Integer>> hashMap = new HashMap<Integer, List<Integer>>();

        String hashMapStr = "";

        try {
            hashMapStr = settings.getString(stringKey, "");

            // The TypeToken keeps the generic key and value types at runtime, so Gson turns the
            // JSON key "1" in {"1":[2,3]} into Integer 1 mapped to [2, 3].
            Type type = new TypeToken<HashMap<Integer, List<Integer>>>() {
            }.getType();
            hashMap = gson.fromJson(hashMapStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /** Register / Unregister SharedPreference Listener */

    public static void registerPreferenceListener(Context context, String prefName,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        // The listener must later be passed to unRegisterPreferenceListener with the same file
        // name to stop its callbacks.
        settings.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unRegisterPreferenceListener(Context context, String prefName,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        settings.unregisterOnSharedPreferenceChangeListener(listener);
    }


    /** Get value from SharedPreference */

    public static String getSharedPreferenceString(Context context, String prefName, String stringKey, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        return settings.getString(stringKey, defaultValue);
    }

    public static int getSharedPreferenceInt(Context context, String prefName, String stringKey, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        return settings.getInt(stringKey, defaultValue);
    }

    public static long getSharedPreferenceLong(Context context, String prefName, String stringKey, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        return settings.getLong(stringKey, defaultValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String prefName,
            String stringKey, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        return settings.getBoolean(stringKey, defaultValue);
    }

    public static BigDecimal getSharedPreferenceBigDecimal(Context context, String prefName,
            String stringKey, BigDecimal defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        // defaultValue must be non-null, because it is converted to text before the lookup. A
        // stored empty string, written by the setter for a null decimal, still returns null
        // instead of the default.
        String bigDecimalStringObj = settings.getString(stringKey, defaultValue.toPlainString());

        if (!TextUtils.isEmpty(bigDecimalStringObj)) {
            return new BigDecimal(bigDecimalStringObj);
        } else {
            return null;
        }
    }

    public static BigDecimal getSharedPreferenceNullableBigDecimal(Context context,
            String prefName, String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        // Both a missing key and a stored empty string give null. Any other text must parse as a
        // BigDecimal, or the constructor throws NumberFormatException.
        String bigDecimalStringObj = settings.getString(stringKey, "");

        if (!TextUtils.isEmpty(bigDecimalStringObj)) {
            return new BigDecimal(bigDecimalStringObj);
        } else {
            return null;
        }
    }

    public static Date getSharedPreferenceDate(Context context, String prefName, String stringKey,
            Date defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);

        // -1 stands for "no value": a null default with a missing key gives null, and so does a
        // stored time of exactly -1 ms. A stored 0 gives the epoch Date.
        long result = settings.getLong(stringKey, defaultValue != null ? defaultValue.getTime()
                : -1);

        if (result == -1) {
            return null;
        }

        return new Date(result);
    }

    public static OffsetDateTime getSharedPreferenceOffsetDateTime(Context context, String prefName,
            String stringKey) {

        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        // A missing key gives null, but text that is not ISO offset date-time makes parse throw
        // DateTimeParseException; getNullableOffsetDateTime catches that case instead.
        String offsetDateTimeString = settings.getString(stringKey, null);

        OffsetDateTime result = null;

        if (offsetDateTimeString != null) {
            result = OffsetDateTime.parse(offsetDateTimeString,
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }

        return result;
    }

    public static byte[] getSharedPreferenceByteArray(Context context, String prefName,
            String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        // A missing key decodes "" and returns an empty array.
        return Base64.decode(settings.getString(stringKey, ""), Base64.DEFAULT);
    }

    public static List<Integer> getSharedPreferenceIntList(Context context, String prefName,
            String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        String result = settings.getString(stringKey, "");
        List<Integer> listResult = new ArrayList<Integer>();
        // An empty or missing value gives an empty list. Every token must be a valid int, or
        // Integer.parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(result)){
            StringTokenizer st = new StringTokenizer(result, ",");
            while(st.hasMoreTokens()){
              listResult.add(Integer.parseInt(st.nextToken()));
            }
        }

        return listResult;
    }


    public static List<Long> getSharedPreferenceLongList(Context context, String prefName,
            String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        String result = settings.getString(stringKey, "");
        List<Long> listResult = new ArrayList<Long>();
        // An empty or missing value gives an empty list; a token that is not a valid long makes
        // Long.parseLong throw.
        if(!TextUtils.isEmpty(result)){
            StringTokenizer st = new StringTokenizer(result, ",");
            while(st.hasMoreTokens()){
                listResult.add(Long.parseLong(st.nextToken()));
            }
        }

        return listResult;
    }

    public static List<String> getSharedPreferenceStringList(Context context, String prefName,
            String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        String result = settings.getString(stringKey, "");
        List<String> listResult = new ArrayList<String>();
        // StringTokenizer skips empty tokens, so the trailing comma written by the setter adds no
        // blank element.
        if(!TextUtils.isEmpty(result)){
            StringTokenizer st = new StringTokenizer(result, ",");
            while(st.hasMoreTokens()){
                listResult.add(st.nextToken());
            }
        }

        return listResult;
    }


    public static List<String> getSharedPreferenceStringListv2(Context context, String prefName,
            String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        String result = settings.getString(stringKey, "");
        List<String> listResult = new ArrayList<String>();
        if(!TextUtils.isEmpty(result)){
            // StringTokenizer treats each character of its delimiter string as a separator, so
            // this splits on every single '|' and drops empty tokens.
            StringTokenizer st = new StringTokenizer(result, "||");
            while(st.hasMoreTokens()){
                listResult.add(st.nextToken());
            }
        }

        return listResult;
    }



    public static <T> void setSharedPreferenceList(Context context, String prefName,
            String stringKey, List<T> listValue) {
        // A null list writes nothing, so the previous value stays.
        if (listValue != null) {
            SharedPreferences settings = context.getSharedPreferences(prefName, 0);
            SharedPreferences.Editor editor = settings.edit();

            Gson gson = new Gson();

            editor.putString(stringKey, gson.toJson(listValue));

            editor.commit();
        }
    }

    /**
     * arrayClass gives Gson the array type, for example Item[].class, because element types of a
     * generic List are not available at runtime.
     */
    public static <T> ArrayList<T> getSharedPreferenceList(Context context, String prefName, String stringKey, Class<T[]> arrayClass) {
        List<T> list = new ArrayList<>();

        SharedPreferences settings = context.getSharedPreferences(prefName, 0);
        String stringList = settings.getString(stringKey, null);
        // A missing key or an empty string gives an empty list.
        if (!TextUtils.isEmpty(stringList)) {
            Gson gson = new Gson();

            T[] tArray = gson.fromJson(stringList, arrayClass);
            list = Arrays.<T>asList(tArray);
        }
        // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
        // the caller can add to and remove from.
        return new ArrayList<>(list);
    }

    /**
     * Get the value from SharedPreference, return null if there is no such value
     */
    public static String getNullableString(Context context, String prefName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, 0);
        // The contains check separates a missing key (null) from a key stored as an empty string.
        return preferences.contains(key) ? preferences.getString(key, "") : null;
    }

    /**
     * @see SharedPreferenceUtil#getNullableString(Context, String, String)
     */
    public static Long getNullableLong(Context context, String prefName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, 0);
        // Returns a boxed Long, so a missing key gives null and a stored 0 gives 0.
        return preferences.contains(key) ? preferences.getLong(key, 0) : null;
    }

    /**
     * @see SharedPreferenceUtil#getNullableString(Context, String, String)
     */
    public static Boolean getNullableBoolean(Context context, String prefName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, 0);
        // A missing key gives null, which is kept separate from a stored false.
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    /**
     * @see SharedPreferenceUtil#getNullableString(Context, String, String)
     */
    public static OffsetDateTime getNullableOffsetDateTime(Context context, String prefName,
                                                           String key) {
        // Reads the raw text through getNullableString, so a missing key and an unparsable value
        // both give null.
        String dateString = getNullableString(context, prefName, key);
        OffsetDateTime offsetDateTime = null;
        if (dateString != null) {
            try {
                offsetDateTime = OffsetDateTime.parse(dateString,
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            } catch (DateTimeParseException e) {
                // an unparsable value is returned as null
            }
        }

        return offsetDateTime;
    }



    /**
     * Returns a SharedPreferencesLiveData object to observe the String type SharedPreferences value
     */
    public static LiveData<String> getStringLiveData(Context context, String prefName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, 0);
        // Observers get the value of this key from the given preferences file through
        // SharedPreferencesLiveData.String.
        return new SharedPreferencesLiveData.String(sharedPreferences, key);
    }

    /**
     * Returns a SharedPreferencesLiveData object to observe the StringSet type SharedPreferences value
     */
    public static LiveData<Set<String>> getStringSetLiveData(Context context, String prefName,
                                                             String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, 0);
        // Same as getStringLiveData, but for a string-set value, using
        // SharedPreferencesLiveData.StringSet.
        return (LiveData) new SharedPreferencesLiveData.StringSet(sharedPreferences, key);
    }

    /**
     * Remove a key-value pair from SharedPreference
     */
    public static void removeSharedPreference(Context context, String prefName, String key) {
        try {
            // apply updates memory at once and writes to disk in the background; any exception is
            // only logged.
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Remove all key-value pairs from SharedPreference
     */
    public static void clearSharedPreference(Context context, String prefName) {
        try {
            // commit clears the file synchronously, unlike the apply used for single-key removal;
            // any exception is only logged.
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
