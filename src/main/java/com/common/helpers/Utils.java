/*
 * Static helpers shared by the app: a screen-size bucket and text sizes kept in static fields,
 * lookup of resources by name, paragraph labels that show digits as Arabic-Indic numerals for "ar"
 * and "ur", a network check, and HTML entity escaping. detectScreenSize must run before
 * getScreenSize returns anything other than NEITHER. The public static fields are global mutable
 * state, and their getters return whatever was last assigned.
 */
package com.common.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * NEITHER covers an undefined layout size and is the value held until detectScreenSize runs.
	 */
	public static enum ScreenSize {
		XLARGE, LARGE, NORMAL, SMALL, NEITHER
	};

	/**
	 * Indexed by digit value, so index 0 holds the zero numeral; each table has ten entries.
	 */
	private static char[] arabicNumbers = { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };
	private static char[] urduNumbers = { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };

	public static boolean nonLatinLanguage = false;
	public static ScreenSize sizeOfScreen = ScreenSize.NEITHER;
	/**
	 * Private and with no setter here, so it stays 22.
	 */
	private static int actionBarTextSize = 22;
	public static int listHeaderTextSize = 18;
	public static int listHeaderCountTextSize = 16;
	public static int listSubHeaderTextSize = 17;

	public static boolean isNonLatinLanguage() {
		return nonLatinLanguage;
	}

	public static ScreenSize getScreenSize() {
		return sizeOfScreen;
	}

	public static int getActionBarTextSize() {
		return actionBarTextSize;
	}

	public static int getListHeaderTextSize() {
		return listHeaderTextSize;
	}

	public static int getListHeaderCountTextSize() {
		return listHeaderCountTextSize;
	}

	public static int getSubHeaderTextSize() {
		return listSubHeaderTextSize;
	}

	public static void detectScreenSize(Context context) {
		// Masking screenLayout keeps only the size bits and drops the other layout flags packed
		// into the same int.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			sizeOfScreen = Utils.ScreenSize.XLARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			sizeOfScreen = Utils.ScreenSize.LARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			sizeOfScreen = Utils.ScreenSize.NORMAL;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			sizeOfScreen = Utils.ScreenSize.SMALL;
			break;
		default:
			sizeOfScreen = Utils.ScreenSize.NEITHER;
		}
	}

	/**
	 * getIdentifier returns 0 when no string resource with that name exists in the app package,
	 * and getString(0) then throws Resources.NotFoundException.
	 */
	public static String getStringResourceByName(Context context, String name) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "string", packageName);
		return context.getResources().getString(resId);
	}

	/**
	 * Same lookup as getStringResourceByName, but for string-array resources.
	 */
	public static String[] getStringArrayResourceByName(Context context, String name) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "array", packageName);
		return context.getResources().getStringArray(resId);
	}

	/**
	 * Starts with the string resource "title_paragraf_" + language and a space. For "ar" or "ur",
	 * each ASCII digit is swapped for its numeral from the tables, so "3.2" keeps its dot and gets
	 * two converted digits. Every language needs a matching resource, and language must not be
	 * null.
	 */
	public static String getParagraphTitle(Context context, String language, String chapterParagraph) {

		StringBuilder paragraphTitle = new StringBuilder();

		if (language.equals("ar") || language.equals("ur")) {

			paragraphTitle.append(Utils.getStringResourceByName(context, "title_paragraf_" + language)+" ");

			for (int i = 0; i < chapterParagraph.length(); i++) {
				// Character.isDigit is also true for non-ASCII digits, whose value minus '0' falls
				// outside the ten-entry tables and throws ArrayIndexOutOfBoundsException.
				// Subtracting '0' maps '7' to index 7.
				if (Character.isDigit(chapterParagraph.charAt(i))) {
					if (language.equals("ar")) {
						paragraphTitle.append(arabicNumbers[chapterParagraph.charAt(i) - '0']);
					} else if (language.equals("ur")) {
						paragraphTitle.append(urduNumbers[chapterParagraph.charAt(i) - '0']);
					}
				} else {
					paragraphTitle.append(chapterParagraph.charAt(i));
				}
			}
		} else {

			paragraphTitle.append(Utils.getStringResourceByName(context, "title_paragraf_" + language) + " "
					+ chapterParagraph);
		}

		return paragraphTitle.toString();
	}
	
	/**
	 * Applies the same digit conversion as getParagraphTitle but without the title prefix; other
	 * languages get chapterParagraph unchanged.
	 */
	public static String getParagraphNo(Context context, String language, String chapterParagraph) {

		StringBuilder paragraphTitle = new StringBuilder();

		if (language.equals("ar") || language.equals("ur")) {

			for (int i = 0; i < chapterParagraph.length(); i++) {
				if (Character.isDigit(chapterParagraph.charAt(i))) {
					if (language.equals("ar")) {
						paragraphTitle.append(arabicNumbers[chapterParagraph.charAt(i) - '0']);
					} else if (language.equals("ur")) {
						paragraphTitle.append(urduNumbers[chapterParagraph.charAt(i) - '0']);
					}
				} else {
					paragraphTitle.append(chapterParagraph.charAt(i));
				}
			}
		} else {

			paragraphTitle.append(chapterParagraph);
		}

		return paragraphTitle.toString();
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, and the null check turns that
	 * into false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Replaces each listed character with its named HTML entity and copies every other char as it
	 * is, so "a<b & ©" becomes "a&lt;b &amp; &copy;". The input is walked one char at a time, so s
	 * must not be null.
	 */
	public static final String escapeHTML(String s) {

		StringBuffer out = new StringBuffer();
		int sz = s.length();
		for (int i = 0; i < sz; i++) {
			char c = s.charAt(i);
				switch (c) {
					case '"' : out.append("&quot;"); break;
					case '&' : out.append("&amp;"); break;
					case '<' : out.append("&lt;"); break;
					case '>' : out.append("&gt;"); break;
					case '®' : out.append("&reg;"); break;
					case '©' : out.append("&copy;"); break;
					case '€' : out.append("&euro;"); break;
					case '’' : out.append("&rsquo;"); break;
					case 'À' : out.append("&Agrave;"); break;
					case 'Â' : out.append("&Acirc;"); break;
					case 'Ä' : out.append("&Auml;"); break;
					case 'Ç' : out.append("&Ccedil;"); break;
					case 'È' : out.append("&Egrave;"); break;
					case 'É' : out.append("&Eacute;"); break;
					case 'Ê' : out.append("&Ecirc;"); break;
					case 'Ë' : out.append("&Euml;"); break;
					case 'Ï' : out.append("&Iuml;"); break;
					case 'Ô' : out.append("&Ocirc;"); break;
					case 'Ö' : out.append("&Ouml;"); break;
					case 'Ù' : out.append("&Ugrave;"); break;
					case 'Û' : out.append("&Ucirc;"); break;
					case 'Ü' : out.append("&Uuml;"); break;
					case 'ß' : out.append("&szlig;"); break;
					case 'à' : out.append("&agrave;"); break;
					case 'â' : out.append("&acirc;"); break;
					case 'ä' : out.append("&auml;"); break;
					case 'ç' : out.append("&ccedil;"); break;
					case 'è' : out.append("&egrave;"); break;
					case 'é' : out.append("&eacute;"); break;
					case 'ê' : out.append("&ecirc;"); break;
					case 'ë' : out.append("&euml;"); break;
					case 'ï' : out.append("&iuml;"); break;
					case 'ô' : out.append("&ocirc;"); break;
					case 'ö' : out.append("&ouml;"); break;
					case 'ù' : out.append("&ugrave;"); break;
					case 'û' : out.append("&ucirc;"); break;
					case 'ü' : out.append("&uuml;"); break;
					case 'Ø' : out.append("&Oslash;"); break;
					case 'å' : out.append("&aring;"); break;
					case 'Å' : out.append("&Aring;"); break;
					case 'Æ' : out.append("&AElig;"); break;
					case 'æ' : out.append("&aelig;"); break;
					case 'ø' : out.append("&oslash;"); break;
					default : out.append(c); break;
				}
			}
		return out.toString();
	}
}
