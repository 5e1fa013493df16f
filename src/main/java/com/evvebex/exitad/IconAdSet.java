/*
 * Builds up to three clickable icon ads from AdLoader's icon list and counts each shown icon in
 * the shared ad preferences. For each slot, the constructor looks up an ad key and loads its icon
 * texture. When a texture exists, it wraps it in an image whose click reports the click and opens
 * that app's store page. The getters hand the images to the caller to place, and a slot whose
 * texture fails stays null. Counts are written per icon and flushed once at the end.
 */
package com.evvebex.exitad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;
import com.evvebex.ads.Point;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.listeners.ActionHighlightListener;

/**
 * 广告Icon管理
 * */
public final class IconAdSet {
	private Image icon1;
	private Image icon2;
	private Image icon3;
	private String placement = "";
	/**
	 * Shared preferences from AdLoader, where the show counters are stored.
	 */
	private Preferences preferences = AdLoader.getSettings();

	public IconAdSet(String placement) {
		this.placement = placement;
		// Each item's x indexes AdLoader.iconAds for the ad key, and its y is written back plus
		// one as that icon's show count.
		Array<Point> iconAds = AdLoader.getIconAdItems();

		// 第一个icon
		final String key1 = loadAdKey(1, iconAds);
		TextureRegion iconAdTex1 = AdImageLoader.loadTexture(key1, AdType.iconAd);
		// A null texture leaves icon1 null and skips this slot's counter.
		if (iconAdTex1 != null) {
			Image ad1 = new Image(iconAdTex1);

			ad1.addListener(new ActionHighlightListener(new CallAction() {
				public void invoke() {
					openStore(key1);
				}
			}));
			if (icon1 != null && icon1.getParent() != null) {
				icon1.getParent().addActor(ad1);
				ad1.setPosition(icon1.getX(), icon1.getY());
				icon1.remove();
			}
			// The counter below is keyed by the slot's ad name plus _showTimes_iconad and set to
			// the item's y plus one; for example, y 4 stores 5.
			icon1 = ad1;

			// 累计展示次数
			preferences.putInteger(
					AdLoader.iconAds[iconAds.get(0).x] + "_showTimes_iconad",
					iconAds.get(0).y + 1);
		}

		// 第2个icon
		String key2 = loadAdKey(2, iconAds);
		final TextureRegion iconAdTex2 = AdImageLoader
				.loadTexture(key2, AdType.iconAd);
		if (iconAdTex2 != null) {
			Image ad2 = new Image(iconAdTex2);
			ad2.addListener(new ActionHighlightListener(new CallAction() {
				public void invoke() {
					openStore(key2);
				}
			}));
			
			if (icon2 != null && icon2.getParent() != null) {
				icon2.getParent().addActor(ad2);
				ad2.setPosition(icon2.getX(), icon2.getY());
				icon2.remove();
			}
			icon2 = ad2;
			// 累计展示次数
			preferences.putInteger(
					AdLoader.iconAds[iconAds.get(1).x] + "_showTimes_iconad",
					iconAds.get(1).y + 1);
		}

		// 第3个icon
		final String key3 = loadAdKey(3, iconAds);
		TextureRegion iconAdTex3 = AdImageLoader
				.loadTexture(key3, AdType.iconAd);
		if (iconAdTex3 != null) {
			Image ad3 = new Image(iconAdTex3);
			ad3.addListener(new ActionHighlightListener(new CallAction() {
				public void invoke() {
					openStore(key3);
				}
			}));
			if (icon3 != null && icon3.getParent() != null) {
				icon3.getParent().addActor(ad3);
				ad3.setPosition(icon3.getX(), icon3.getY());
				icon3.remove();
			}
			icon3 = ad3;

			// 累计展示次数
			preferences.putInteger(
					AdLoader.iconAds[iconAds.get(2).x] + "_showTimes_iconad",
					iconAds.get(2).y + 1);
		}
		// One flush persists all the counters put above.
		preferences.flush();
	}

	public Image getIcon1() {
		return icon1;
	}

	public Image getIcon2() {
		return icon2;
	}

	public Image getIcon3() {
		return icon3;
	}

	/**
	 * Maps the 1-based slot i to item i - 1, and returns an empty string when the list is null,
	 * has fewer than i items, or the lookup throws (for example, an x outside iconAds).
	 */
	private static String loadAdKey(int i, Array<Point> iconAds) {
		try {

			if (iconAds != null && iconAds.size >= i) {
				return AdLoader.iconAds[iconAds.get(i - 1).x];
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 打开应用商店
	 * 
	 * @param key
	 */
	public void openStore(String key) {
		// 记录点击数量
		AdLoader.reportAdClick(
				key + AdLoader.getIosAppId(key)
				, AdType.iconAd
				, placement);

		// iOS links by the numeric iOS id; Android and other platforms use the key itself as the
		// package id.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			// iOS App Store
			Gdx.net.openURI("itms-apps://itunes.apple.com/app/id"
					+ AdLoader.getIosAppId(key));
		} else if (Gdx.app.getType() == Application.ApplicationType.Android) {
			// Open Google Play
			Gdx.net.openURI("market://details?id=" + key);
		} else {
			// 在 Google Play 商店打开
			Gdx.net.openURI("https://play.google.com/store/apps/details?id="
					+ key);
		}
	}
}
