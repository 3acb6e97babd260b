package com.melvedex.util;

/**
 * Values shared between screens: the billing public key, and the joined count a volunteer screen
 * hands back to the volunteer list.
 */
public class AppConstants {

	/** Public key given to the billing helper; a configured value. */
	public static String base64EncodedPublicKey = "";

	public static boolean iSJOinedIncreament = false;
	public static double joinedcount = 0;
}
