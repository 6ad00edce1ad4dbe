/*
 * Converts between hex text, byte arrays and numbers, reading multi-byte values as big-endian.
 */
package com.brabeto.cnn.mobile.util;

public class ByteUtil {
	final static private char[] HEXA_VALUE = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Drops every "0x", keeps only letters and digits, and parses each pair as hex; e.g. "0x12
	 * 0xAB" gives {0x12, 0xAB}, and an odd digit count throws.
	 */
	public static byte[] getBytes(String p) {
		String temp = "";
		p = p.replaceAll("0x", "");
		for (int i = 0; i < p.length(); i++)
			if (Character.isLetterOrDigit(p.charAt(i)))
				temp = temp.concat(Character.toString(p.charAt(i)));
		
		if (temp.length() % 2 != 0)
			throw new IllegalArgumentException("not even);");
		byte[] re = new byte[temp.length() / 2];
		for (int i = 0; i < temp.length(); i = i + 2) {
			String down = temp.substring(i, i + 2);
			Integer temp2 = Integer.parseInt(down, 16);
			re[i / 2] = temp2.byteValue();
		}
		return re;
	}

	/**
	 * Null or empty input gives ""; otherwise each byte is written as 0xHH, with single spaces
	 * between.
	 */
	public static String toHexaString(byte[] bytes) {
		StringBuffer sb = null;
		if (bytes != null && bytes.length > 0) {
			sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				sb.append("0x");
				sb.append(HEXA_VALUE[(b & 0xF0) >> 4]);
				sb.append(HEXA_VALUE[b & 0x0F]);
				sb.append(" ");
			}
		}
		return sb == null ? "" : sb.toString().trim();
	}

	public static int toInt(byte[] bytes){
		return (int) toNumber(bytes);
	}
	
	/**
	 * Unsigned big-endian value that needs at least one byte; e.g. {01, 02, 03} builds 0x10200 in
	 * the loop, then ORs in 3 to give 66051.
	 */
	public static long toNumber(byte[] bytes) {
		long temp = 0;
		for (int i = 0; i < bytes.length - 1; i++)
			temp = (temp | ((int) bytes[i]) & 0xFF) << 8;
		return (temp | ((int) bytes[bytes.length - 1]) & 0xFF);
	}

	/**
	 * Reads only the first two bytes as a signed big-endian value, so {FF, FE} gives -2.
	 */
	public static short toShort(byte[] bytes) {
		int a = ((int) bytes[0] << 8) & 0xFF00;
		int b = ((int) bytes[1] & 0xFF);
		return (short) (a | b);
	}

}
