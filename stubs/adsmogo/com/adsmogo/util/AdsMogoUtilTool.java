/*
 * Stand-in for the AdsMogo ad SDK's tools: encrypt gives the MD5 of a string in hex.
 */
package com.adsmogo.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AdsMogoUtilTool {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}
}
