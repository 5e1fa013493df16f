/*
 * Reports one ad click on its own thread, using an HTTP GET whose query carries the platform,
 * device id, ad id, ad type and position.
 */
package com.evvebex.oldad;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.Gdx;

final class AdClickReporter extends Thread
{
	private String adId;
	private String position;
	private String adType;

	AdClickReporter(String adId, String adType, String position)
	{
		this.adId = adId;
		this.adType = adType;
		this.position = position;
	}

	public final void run()
	{
		try
		{
			Helpers.httpGet("http://api.example/adclick.jsp?plat=" + AdSettings.platform + "&imei=" + AdSettings.deviceId + "&ad=" + adId + "&adType=" + adType + "&pos=" + position, "UTF-8");
		} 
		catch (Exception e)
		{
			// Failures are only logged, so a lost report is never seen by whoever started the
			// thread.
			Gdx.app.log("", e.getMessage());
		}
	}
}
