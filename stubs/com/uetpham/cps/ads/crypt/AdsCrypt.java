// Stand-in for the ad id decoder (its library is not in any registry): it decodes nothing and hands
// the hidden id on as it is, for the stand-in ads, which need no real id.
package com.uetpham.cps.ads.crypt;

public final class AdsCrypt {
	private AdsCrypt() {
	}

	public static String IdDecrypt(String encoded) {
		return encoded;
	}
}
