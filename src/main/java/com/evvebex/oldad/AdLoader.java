/*
 * Keeps the icon and full-screen ad lists in static arrays. restoreAdLists fills them from stored
 * or default list strings, while fetchAdConfig fills them later from a server response on a
 * background thread. Both paths go through loadIconAds and loadFullAds. These save the list to
 * preferences, parse its "name:version" lines and have AdImageLoader download or copy each image.
 * getIconAdItems and getNextFullAd then choose among ads that are not blocked and have a cached
 * image, ordered by show counts kept in the same "setting" preferences.
 */
package com.evvebex.oldad;

import android.support.graphics.drawable.Helpers;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.Point;

import java.util.HashMap;
import java.util.Map;

public class AdLoader
{
	/**
	 * Created lazily by getSettings(), and every method here reads and writes through it.
	 */
	private static Preferences settings;
	/**
	 * Ad names in list order; the x of each Point returned by getIconAdItems is an index into this
	 * array.
	 */
	public static String[] iconAds;
	public static String[] fullAds;
	/**
	 * Pixel position, relative to its parent, of the last item view passed to captureItemBounds.
	 */
	public int iconLeft;
	public int iconTop;

	/**
	 * Returns "" on other platforms; on iOS returns the value stored under "<id>_iosappid", or a
	 * fixed fallback.
	 */
	public static String getIosAppId(String id)
	{
		String appId = "";
		if (Gdx.app.getType() == Application.ApplicationType.iOS)
		{
			appId = getSettings().getString(id + "_iosappid", "xxxxxxx");
		}
		return appId;
	}

	public static Preferences getSettings()
	{
		if (settings == null)
		{
			settings = Gdx.app.getPreferences("setting");
		}
		return settings;
	}

	public static void fetchAdConfig()
	{
		// The whole fetch runs on a new thread, so this method returns at once and the static
		// lists change later without any notice.
		new Thread()
		{
			public final void run()
			{
				Preferences pf;
				String[] data;
				try
				{
					// If the request or the split throws, nothing is changed and the thread ends.
					pf = getSettings();
					// Response sections, separated by "****": icon ad list, full ad list, key:value settings
					data = Helpers.split(
							Helpers.httpGet(
									"http://api.example/showad3.jsp?plat=" + AdSettings.platform + "&imei=" + AdSettings.deviceId
											+ "&fx=" + AdSettings.fxCode + "&is_buy=" + AdManager.getController().isBuy(),
									"UTF-8"), "****");
				} catch (Exception e)
				{
					Gdx.app.error("AdLoader-loadConifg", "", e);
					return;
				}
				// Each section is parsed in its own try block, so a bad or missing section does
				// not stop the others from loading.
				try
				{
					// Settings section: each "key:value" line is stored as a string preference,
					// and lines without a second part are skipped; for example "iconAdSort:false"
					// turns off sorting in getIconAdItems.
					String[] pros = Helpers.split(data[2].replace("\r", ""), "\n");
					for (int i = 0; i < pros.length; i++)
					{
						String[] kv = Helpers.split(pros[i], ":");
						if (kv.length < 2) continue;
						pf.putString(kv[0], kv[1]);
						Gdx.app.log("AdLoader - loadConifg - ", kv[0] + " " + kv[1]);
					}
					pf.flush();
				} catch (Exception e)
				{
				}
				;
				try
				{
					String[] icons = loadIconAds(data[0].replace("\r", ""), true);
					// A failed parse returns null, so the previous list stays in place.
					if (icons != null)
					{
						iconAds = icons;
					}
				} catch (Exception e)
				{
				}
				;
				try
				{
					String[] fulls = loadFullAds(data[1].replace("\r", ""), true);
					if (fulls != null)
					{
						fullAds = fulls;
					}
				} catch (Exception e)
				{
				}
				;
			}
		}.start();
	}

	/**
	 * Resets the texture map and rebuilds both lists without the network. The stored list is used
	 * first, then the built-in default, except on iOS where the fallback is "" and no list is
	 * loaded.
	 */
	public static void restoreAdLists()
	{
		AdImageLoader.textures = new HashMap<>();
		Preferences pf = getSettings();

		// Stored lists use "#" in place of line breaks
		String iconAdListString = DefaultAdLists.defaultIconAds;
		iconAdListString = pf.getString("iconAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? "" : iconAdListString);

		if (iconAdListString != null && iconAdListString.length() > 0)
		{
			// Stored lists use '#' for line breaks, so newlines are put back before parsing.
			iconAds = loadIconAds(iconAdListString.replace("#", "\n"), false);
		}

		String fullAdListString = DefaultAdLists.defaultFullAds;
		fullAdListString = pf.getString("fullAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? "" : fullAdListString);

		if (fullAdListString != null && fullAdListString.length() > 0)
		{
			fullAds = loadFullAds(fullAdListString.replace("#", "\n"), false);
		}
	}

	/**
	 * Saves the list (newlines as '#') so restoreAdLists finds it on the next start, then splits
	 * each line into name and version. For example "a:3\nb:1" gives names {a, b} and versions {3,
	 * 1}. Any exception makes it return null.
	 */
	private static String[] loadIconAds(String iconAdListString, boolean isDownload)
	{
		String[] icons = null;
		try
		{
			Preferences pf = getSettings();
			pf.putString("iconAdListNew", iconAdListString.replace("\n", "#"));
			pf.flush();
			String[] pros = Helpers.split(iconAdListString, "\n");
			icons = new String[pros.length];
			int[] savedVersions = new int[pros.length];
			int[] versions = new int[pros.length];

			for (int i = 0; i < pros.length; i++)
			{
				String[] kv = Helpers.split(pros[i], ":");
				icons[i] = kv[0];
				savedVersions[i] = pf.getInteger(kv[0] + "_iver", 0);
				versions[i] = Helpers.parseInt(kv[1], 0);
				Gdx.app.log("AdLoader - loadIconAd - " + (isDownload ? "Net" : "Local"), "loadIconAd:" + kv[0] + " "
						+ kv[1]);
			}
			// Downloads an image only when the listed version is above the one saved under
			// "<name>_iver" or the image is not cached. For example, saved 2 and listed 3 triggers
			// a download. Local loads copy every image from assets.
			if (isDownload)
			{
				for (int i = 0; i < pros.length; i++)
				{
					if (versions[i] > savedVersions[i] || !AdImageLoader.isCached(icons[i], AdType.iconAd))
					{
						AdImageLoader.download(icons[i], icons[i] + "_iver", versions[i], AdType.iconAd);
					}
				}
			} else
			{
				for (int i = 0; i < pros.length; i++)
				{
					AdImageLoader.copyFromAssets(icons[i], icons[i] + "_iver", versions[i], AdType.iconAd);
				}
			}
		} catch (Exception e)
		{
			icons = null;
			Gdx.app.error("AdLoader-loadIconAd", "loadIconAd Fail", e);
		}

		return icons;
	}

	/**
	 * Works like loadIconAds for full-screen ads, using "_fver" version keys and the fullAd type.
	 */
	private static String[] loadFullAds(String fullAdListString, boolean isDownload)
	{
		String[] fulls = null;
		try
		{
			Preferences pf = getSettings();
			pf.putString("fullAdListNew", fullAdListString.replace("\n", "#"));
			pf.flush();
			String[] pros = Helpers.split(fullAdListString, "\n");
			fulls = new String[pros.length];
			int[] savedVersions = new int[pros.length];
			int[] versions = new int[pros.length];

			for (int i = 0; i < pros.length; i++)
			{
				String[] kv = Helpers.split(pros[i], ":");
				fulls[i] = kv[0];
				savedVersions[i] = pf.getInteger(kv[0] + "_fver", 0);
				versions[i] = Helpers.parseInt(kv[1], 0);
				Gdx.app.log("AdLoader - loadFullAd - " + (isDownload ? "Net" : "Local"),
						kv[0] + " " + kv[1]);
			}
			if (isDownload)
			{
				for (int i = 0; i < pros.length; i++)
				{
					if (versions[i] > savedVersions[i] || !AdImageLoader.isCached(fulls[i], AdType.fullAd))
					{
						AdImageLoader.download(fulls[i], fulls[i] + "_fver", versions[i], AdType.fullAd);
					}
				}
			} else
			{
				for (int i = 0; i < pros.length; i++)
				{
					AdImageLoader.copyFromAssets(fulls[i], fulls[i] + "_fver", versions[i], AdType.fullAd);
				}
			}
		} catch (Exception e)
		{
			fulls = null;
			Gdx.app.error("AdLoader", "loadFullAd Fail", e);
		}

		return fulls;
	}

	public AdLoader bindItem(RecyclerView.ViewHolder item)
	{
		return captureItemBounds(item);
	}

	/**
	 * Records the left and top of the holder's item view and returns this for chaining; bindItem
	 * only delegates here.
	 */
	public AdLoader captureItemBounds(RecyclerView.ViewHolder holder)
	{
		View target = holder.itemView;
		iconLeft = target.getLeft();
		iconTop = target.getTop();
		target.getRight();
		target.getBottom();

		return this;
	}

	/**
	 * Returns Points of (index in iconAds, show count from "<name>_showTimes_iconad") for ads that
	 * are not blocked and are cached. It does not change the stored counts.
	 */
	public static Array<Point> getIconAdItems()
	{
		Preferences pf = getSettings();

		// A null map from the listener means no ad is blocked.
		Map<String, Boolean> iconBlockedAds = AdSettings.listener.getBlockedAds();
		if (iconBlockedAds == null)
		{
			iconBlockedAds = new HashMap<String, Boolean>();
		}

		String[] list = iconAds;
		Array<Point> validList = new Array<Point>();
		if (list != null && list.length > 0)
		{
			int counts = 0;
			for (int i = 0; i < list.length; i++)
			{
				counts = pf.getInteger(list[i] + "_showTimes_iconad", 0);
				if (!iconBlockedAds.containsKey(list[i]) && AdImageLoader.isCached(list[i], AdType.iconAd))
				{
					validList.add(new Point(i, counts));
				}
			}

			// Sorting is on unless the stored "iconAdSort" is something other than "true"; counts
			// a=5 and b=2 put b first.
			String iconAdSort = pf.getString("iconAdSort", "true");
			boolean sort = "true".equals(iconAdSort);
			if(validList.size > 0 && sort)
			{
				validList.sort(new IconAdComparator());
			}
		}
		return validList;
	}

	/**
	 * Chooses the least-shown full ad that is not blocked and is cached, adds one to its stored
	 * show count and returns its name, or "" when there is none.
	 */
	public static String getNextFullAd(boolean gameEnd)
	{
		Preferences pf = getSettings();
		Map<String, Boolean> fullBlockedAds = AdSettings.listener.getBlockedAds();
		if (fullBlockedAds == null)
		{
			fullBlockedAds = new HashMap<String, Boolean>();
		}

		String[] list = fullAds;
		Array<Point> validList = new Array<Point>();
		if (list != null && list.length > 0)
		{
			int counts = 0;
			for (int i = 0; i < list.length; i++)
			{
				counts = pf.getInteger(list[i] + "_showTimes_fullad", 0);
				if (!fullBlockedAds.containsKey(list[i]) && AdImageLoader.isCached(list[i], AdType.fullAd))
				{
					validList.add(new Point(i, counts));
				}
			}
			if (validList.size > 0)
			{
				// Least shown ad first
				validList.sort(new FullAdComparator());
				// Example: with counts a=3 and b=1, b is returned and its count becomes 2, so b
				// keeps winning until it reaches a's count.
				String adName = list[validList.get(0).x];
				pf.putInteger(adName + "_showTimes_fullad", validList.get(0).y + 1);
				pf.flush();
				return adName;
			}
		}
		return "";
	}

	/**
	 * Only the iconAd and fullAd types send a report; any other type sends nothing.
	 */
	public static void reportAdClick(String ad_id, AdType adType, String pos)
	{
		if(adType == AdType.iconAd)
		{
			sendClickReport(ad_id, "iconAd", pos);
		}
		
		if(adType == AdType.fullAd)
		{
			sendClickReport(ad_id, "fullAd", pos);
		}
	}
	
	private static void sendClickReport(String ad_id, String adType, String pos)
	{
		new AdClickReporter(ad_id, adType, pos).start();
	}
}
