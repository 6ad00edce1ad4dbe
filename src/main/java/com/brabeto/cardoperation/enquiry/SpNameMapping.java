/*
 * Builds a fixed lookup table from one set of string codes to another. Every call to spMap creates
 * and fills a new HashMap with 89 entries and returns it, so callers share no state and may change
 * their copy freely. The values run from "0" to "88" in the order the entries are added, and each
 * is used once, so the table can be inverted without collisions.
 */
package com.brabeto.cardoperation.enquiry;

import java.util.HashMap;

public class SpNameMapping {

    /**
     * Keys are matched exactly as strings. "1" maps to "1", but " 1" or "01" are absent, and
     * HashMap.get returns null for them, as it does for gaps such as "128" or "168". The
     * non-numeric key "xxx" is an ordinary entry like the rest.
     */
    public HashMap<String, String> spMap() {
        HashMap<String, String> spMapping = new HashMap<String, String>();
        // "-1" is the only negative key and takes the first value, "0".
        spMapping.put("-1", "0");
        spMapping.put("1", "1");
        spMapping.put("2", "2");
        spMapping.put("3", "3");
        spMapping.put("4", "4");
        spMapping.put("5", "5");
        spMapping.put("6", "6");
        spMapping.put("7", "7");
        spMapping.put("97", "8");
        spMapping.put("111", "9");
        spMapping.put("112", "10");
        spMapping.put("126", "11");
        spMapping.put("127", "12");
        spMapping.put("129", "13");
        spMapping.put("130", "14");
        spMapping.put("131", "15");
        spMapping.put("132", "16");
        spMapping.put("133", "17");
        spMapping.put("134", "18");
        spMapping.put("135", "19");
        spMapping.put("136", "20");
        spMapping.put("140", "21");
        spMapping.put("141", "22");
        spMapping.put("142", "23");
        spMapping.put("143", "24");
        spMapping.put("144", "25");
        spMapping.put("145", "26");
        spMapping.put("146", "27");
        spMapping.put("147", "28");
        spMapping.put("148", "29");
        spMapping.put("149", "30");
        spMapping.put("150", "31");
        spMapping.put("151", "32");
        spMapping.put("152", "33");
        spMapping.put("153", "34");
        spMapping.put("154", "35");
        spMapping.put("155", "36");
        spMapping.put("156", "37");
        spMapping.put("157", "38");
        spMapping.put("158", "39");
        spMapping.put("159", "40");
        spMapping.put("160", "41");
        spMapping.put("161", "42");
        spMapping.put("162", "43");
        spMapping.put("163", "44");
        spMapping.put("164", "45");
        spMapping.put("165", "46");
        spMapping.put("166", "47");
        spMapping.put("167", "48");
        spMapping.put("169", "49");
        spMapping.put("170", "50");
        spMapping.put("171", "51");
        spMapping.put("173", "52");
        spMapping.put("175", "53");
        spMapping.put("176", "54");
        spMapping.put("177", "55");
        spMapping.put("178", "56");
        spMapping.put("179", "57");
        spMapping.put("180", "58");
        spMapping.put("181", "59");
        spMapping.put("183", "60");
        spMapping.put("184", "61");
        spMapping.put("186", "62");
        spMapping.put("187", "63");
        spMapping.put("188", "64");
        spMapping.put("189", "65");
        spMapping.put("190", "66");
        spMapping.put("191", "67");
        spMapping.put("200", "68");

        spMapping.put("247", "69");
        spMapping.put("248", "70");
        spMapping.put("249", "71");
        spMapping.put("250", "72");
        spMapping.put("251", "73");
        spMapping.put("252", "74");
        spMapping.put("253", "75");
        spMapping.put("254", "76");
        spMapping.put("255", "77");
        spMapping.put("xxx", "78");

        // The value count carries on from the earlier block rather than following key order. "121"
        // through "125" get "79" through "83", even though they fall numerically between "112" and
        // "126". A new key takes the next unused value, "89", so existing values stay as they are.
        spMapping.put("121", "79");
        spMapping.put("122", "80");
        spMapping.put("123", "81");
        spMapping.put("124", "82");
        spMapping.put("125", "83");

        // "182" receives "84", not a value between its neighbours "181" (59) and "183" (60),
        // because values follow insertion order.
        spMapping.put("182", "84");
        spMapping.put("95", "85");

        spMapping.put("201", "86");
        spMapping.put("202", "87");

        spMapping.put("110", "88");

        return spMapping;
    }
}
