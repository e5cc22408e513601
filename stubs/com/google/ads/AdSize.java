// Stand-in for the ad SDK's banner sizes: only the one size that the app names.
package com.google.ads;

public final class AdSize {

	/**
	 * The SDK's BANNER is 320 by 50; this one holds no size.
	 */
	public static final AdSize BANNER = new AdSize();
}
