package com.melvedex.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers for shared and shown amounts.
 */
public class HtmlShare {

	/**
	 * A money amount with thousands separators and two decimals, e.g. 12500.5 gives "12,500.50".
	 * The caller puts the "$" in front.
	 */
	public static String getFund(double amount) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
				.format(amount);
	}
}
