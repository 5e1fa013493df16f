/*
 * libGDX tests of the exit dialog and the interstitial, both drawing a full ad from the local
 * picture cache. withCachedAd writes a 64x32 PNG under the name AdImageLoader.fileName gives the
 * ad, makes it the only full ad, clears the settings and runs the step on a fresh 1280x720 stage,
 * restoring the previous stage and input processor afterwards. cleanUp resets the controller, the
 * ad list, the settings and the picture so no test sees another's cache.
 */
package com.evvebex.exitad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.evvebex.ads.AdManager;
import com.evvebex.ads.TestController;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;
import com.lanrario.g.jm2.GameHarness;

import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

/** The full ads shown from the picture cache: the exit dialog and the interstitial. */
public class FullAdsTest {
	private static final String AD = "com.t.full";

	@After
	public void cleanUp() throws Exception {
		AdManager.setController(null);
		AdLoader.fullAds = null;
		GameHarness.run(() -> {
			AdLoader.getSettings().clear();
			AdLoader.getSettings().flush();
			Gdx.files.local(".studiogamedata/" + AdImageLoader.fileName(AD, AdType.fullAd)).delete();
		});
	}

	/** Runs the step on a fresh stage with one full ad in the cache. */
	private static void withCachedAd(Runnable step) throws Exception {
		GameHarness.run(() -> {
			GameAssets.useFreeType = false;
			Pixmap picture = new Pixmap(64, 32, Pixmap.Format.RGBA8888);
			picture.setColor(0.5f, 0.2f, 0.7f, 1);
			picture.fill();
			// Written under AdImageLoader.fileName's name so the cache lookup for AD finds it.
			PixmapIO.writePNG(Gdx.files.local(".studiogamedata/" + AdImageLoader.fileName(AD, AdType.fullAd)), picture);
			picture.dispose();
			// Clearing the settings starts the show count at zero, so one show reads 1 below.
			AdLoader.getSettings().clear();
			AdLoader.fullAds = new String[]{AD};
			Stage saved = StageHolder.stage;
			// Saved because a shown dialog takes over the input processor.
			InputProcessor savedInput = Gdx.input.getInputProcessor();
			StageHolder.stage = new Stage(new ExtendViewport(1280, 720));
			try {
				step.run();
			} finally {
				StageHolder.stage.dispose();
				StageHolder.stage = saved;
				Gdx.input.setInputProcessor(savedInput);
			}
		});
	}

	@Test
	public void exitDialogShowsTheCachedAdAndBackClosesIt() throws Exception {
		withCachedAd(() -> {
			ExitAdDialog dialog = AdManager.showExitAd();
			// Background, ad, header and the three buttons; with no ad it would exit on its next act.
			assertEquals(6, dialog.getChildren().size);
			assertSame(dialog, Gdx.input.getInputProcessor());
			// Showing the dialog records one show under AD + "_showTimes_fullad".
			assertEquals(1, AdLoader.getSettings().getInteger(AD + "_showTimes_fullad"));

			// BACK is handled and removes the dialog from the stage at once.
			assertTrue(dialog.keyDown(Input.Keys.BACK));
			assertNull(dialog.getStage());
			StageHolder.stage.act(0.1f);
			// Input goes back to the stage by the next frame.
			assertSame(StageHolder.stage, Gdx.input.getInputProcessor());
		});
	}

	@Test
	public void interstitialWithTheNetworkReadyShowsTheCachedAdUntilClosed() throws Exception {
		TestController c = new TestController();
		// The controller is installed outside the harness; the check below then finds the network
		// ready and the picture cached.
		c.networkReady = true;
		AdManager.setController(c);
		withCachedAd(() -> {
			assertTrue(AdManager.canShowInterstitial());
			int[] closes = {0};
			AdManager.showAdOrRun(0, "PauseDialog", () -> closes[0]++);
			// Two frames let the delay of 0 pass and the ad be added.
			StageHolder.stage.act(0.1f);
			StageHolder.stage.act(0.1f);
			InterstitialAd ad = null;
			// The last InterstitialAd among the stage's actors is taken.
			for (Actor a : StageHolder.stage.getActors())
				if (a instanceof InterstitialAd) ad = (InterstitialAd) a;
			assertTrue(ad.isLoaded());
			// onClose waits until the ad closes; BACK closes it, runs onClose once and removes the
			// ad.
			assertEquals(0, closes[0]);
			ad.keyDown(Input.Keys.BACK);
			assertEquals(1, closes[0]);
			assertNull(ad.getStage());

			// With no picture cached nothing is shown and onClose runs at once.
			AdLoader.fullAds = new String[0];
			AdManager.showAdOrRun(0, "PauseDialog", () -> closes[0]++);
			StageHolder.stage.act(0.1f);
			StageHolder.stage.act(0.1f);
			assertEquals(2, closes[0]);
		});
	}
}
