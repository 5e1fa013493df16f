/*
 * Robolectric tests of how the game's Android activity serves AdManager: the ad controllers it
 * wires at setup, the rewarded video answer with its loading dialog, an ad that runs its action
 * and a purchase that comes back unpaid. Each test builds and sets up a fresh activity and pauses,
 * stops and destroys it afterwards. Work the activity posts for the game thread does not run by
 * itself; runGameThread runs it by hand, so asserts before and after that call show what waited
 * for the next frame.
 */
package com.mivinia.jungle.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.badlogic.gdx.utils.Array;
import com.bellelio.common.ui.LVCircularRing;
import com.evvebex.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kong.banana.run.R;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Runs what was posted to the game thread, as its next frame would. */
	private void runGameThread() {
		// Copies the posted list and clears it before running, so work posted while these run
		// lands in the emptied list and not in the array being looped over.
		Array<Runnable> posted = new Array<>(activity.getRunnables());
		activity.getRunnables().clear();
		for (Runnable r : posted) r.run();
	}

	@Test
	public void startWiresTheAdControllersIntoAdManager() {
		assertNotNull(activity.interstitialAdsController);
		assertNotNull(activity.rewardedVideoAdsController);
		// The controller handed to AdManager must be a class nested inside GameActivity.
		assertEquals(GameActivity.class, AdManager.getController().getClass().getEnclosingClass());
		assertTrue(AdManager.getController().isVideoLoaded());
	}

	@Test
	public void rewardedVideoShowsTheLoadingDialogAndPassesTheRewardOn() {
		List<Boolean> results = new ArrayList<>();
		AdManager.checkVideoAvailable("GiftClick", results::add);
		// Nothing arrives before the game thread runs, so the answer is posted rather than given
		// during the call; afterwards the callback has been reached twice, first with true, then
		// with false.
		assertEquals(Collections.emptyList(), results);
		runGameThread();
		assertEquals(Arrays.asList(true, false), results);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.lv_circularring) instanceof LVCircularRing);
		assertEquals("loading...", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
	}

	@Test
	public void interstitialClosesAndRunsItsAction() {
		boolean[] ran = {false};
		// The action runs only once the posted work is run.
		AdManager.getController().playRewardVideo(() -> ran[0] = true);
		runGameThread();
		assertTrue(ran[0]);
		// The next one is loading again after the close.
		assertTrue(AdManager.getController().isVideoLoaded());
	}

	@Test
	public void bananaPackPurchaseIsAnsweredUnpaid() {
		List<String> results = new ArrayList<>();
		AdManager.requestPurchase(AdManager.getPlacementIds()[0], results::add);
		runGameThread();
		// A single null is the purchase answer that carries no paid product id.
		assertEquals(Collections.singletonList(null), results);
	}
}
