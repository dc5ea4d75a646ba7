package com.ralbenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored points score, the permit and show-ad flags, the true/false values they are stored
 * as, and the two points thresholds. Until the first points answer, screens are locked and ads
 * are on.
 */
public class ResUtils {
	/**
	 * The score and both flags live in this one file, stored as strings and parsed on read.
	 */
	private static final String PREF_NAME = "szfisher_points";

	public static int getDefValueIntTe(){return 1;}
	public static int getDefValueIntFe(){return 0;}
	public static String getDefValueStrTe(){return "1";}
	public static String getDefValueStrFe(){return "0";}
	/** Points at which every locked row opens. */
	public static int getDefValueIntPoint0(){return 100;}
	/** Points at which ads go off for good. */
	public static int getDefValueIntPoint1(){return 300;}

	/** A stored score is valid when it is positive. */
	public static boolean checkScore(int score){
		// Zero is invalid too, so only 1 and above counts.
		return score > 0;
	}

	public static int getSharedPref(Context context) {
		// The score defaults to "0", while permit_false and showad default to "1". A fresh install
		// is therefore locked with ads on.
		return getInt(context, "score", getDefValueStrFe());
	}

	public static void setSharedPref(Context context, String score) {
		putString(context, "score", score);
	}

	public static int getSharedPrefPermitFalse(Context context) {
		return getInt(context, "permit_false", getDefValueStrTe());
	}

	public static void setSharedPrefPermitFalse(Context context, String value) {
		putString(context, "permit_false", value);
	}

	public static int getSharedPrefShowad(Context context) {
		return getInt(context, "showad", getDefValueStrTe());
	}

	public static void setSharedPrefShowadFalse(Context context, String value) {
		putString(context, "showad", value);
	}

	/** Decodes nothing: the text is handed on unchanged, and the database stand-in checks no password. */
	public static String decrypt(String text){
		return text;
	}

	public static String tinyDecrypt(String text){
		return text;
	}

	private static int getInt(Context context, String key, String defValue) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, 0);
		// parseInt throws NumberFormatException when a stored value is not an integer, for example
		// one written through setSharedPref.
		return Integer.parseInt(sp.getString(key, defValue));
	}

	private static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, 0);
		// commit writes synchronously, so a read right after this sees the value. Its boolean
		// result is not checked.
		sp.edit().putString(key, value).commit();
	}
}
