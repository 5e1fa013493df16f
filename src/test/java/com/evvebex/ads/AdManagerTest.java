/*
 * JUnit checks of AdManager's static ad flow with its default controller and with a
 * TestController: when a gift click rewards, how showAdOrRun chooses between running onClose at
 * once, after a delay or handing over to a video, that the default allows no interstitial, and
 * what a purchase request answers.
 */
package com.evvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.lanrario.g.jm2.GameHarness;

import p.sunmes.les.resources.StageHolder;

public class AdManagerTest {
	@After
	public void restoreDefaultController() {
		// Null puts the default controller back, so no test sees another's TestController.
		AdManager.setController(null);
	}

	@Test
	public void giftClickRewardsOnlyWhenAVideoIsAvailable() {
		int[] rewards = {0};
		// With the default controller the reward runs at once, as the count reads 1 straight
		// after.
		AdManager.onGiftClick(() -> rewards[0]++);
		assertEquals(1, rewards[0]);

		TestController c = new TestController();
		AdManager.setController(c);
		c.videoAvailable = false;
		AdManager.onGiftClick(() -> rewards[0]++);
		c.videoAvailable = null;
		// Neither false nor null counts as available, so the count stays 1.
		AdManager.onGiftClick(() -> rewards[0]++);
		assertEquals(1, rewards[0]);
	}

	@Test
	public void showAdOrRunRunsAtOnceWhenBlockedElseAfterTheDelayOrTheVideo() throws Exception {
		int[] closes = {0};
		TestController c = new TestController();
		c.blocked = true;
		AdManager.setController(c);
		// When blocked, onClose runs synchronously, so this part needs no stage.
		AdManager.showAdOrRun(1, "PauseDialog", () -> closes[0]++);
		assertEquals(1, closes[0]);

		GameHarness.run(() -> {
			Stage saved = StageHolder.stage;
			StageHolder.stage = new Stage(new ExtendViewport(1280, 720));
			try {
				// The default controller has no video and no network: onClose runs after the delay.
				AdManager.setController(null);
				AdManager.showAdOrRun(1, "PauseDialog", () -> closes[0]++);
				// A sequence steps one action a frame: the delay, then the call.
				StageHolder.stage.act(0.5f);
				StageHolder.stage.act(0.1f);
				assertEquals(1, closes[0]);
				// With a 1-second delay the first two frames, 0.6 s in all, run nothing; this
				// frame ends the delay and the next runs onClose.
				StageHolder.stage.act(0.6f);
				StageHolder.stage.act(0.1f);
				assertEquals(2, closes[0]);

				// A loaded video comes first and gets onClose.
				c.blocked = false;
				c.videoLoaded = true;
				AdManager.setController(c);
				AdManager.showAdOrRun(0, "PauseDialog", () -> closes[0]++);
				StageHolder.stage.act(0.1f);
				StageHolder.stage.act(0.1f);
				assertEquals(1, c.videosPlayed);
				// TestController.playRewardVideo never calls onFinish, so the count stays 2 here.
				assertEquals(2, closes[0]);
			} finally {
				StageHolder.stage.dispose();
				StageHolder.stage = saved;
			}
		});
	}

	@Test
	public void theDefaultControllerAllowsNoInterstitial() {
		assertFalse(AdManager.canShowInterstitial());
	}

	@Test
	public void aBananaPackPurchaseIsAnsweredUnpaid() {
		String[] ids = AdManager.getPlacementIds();
		List<String> answers = new ArrayList<String>();
		AdManager.requestPurchase(ids[0], answers::add);
		// One answer, and it names no pack, so none is granted.
		assertEquals(1, answers.size());
		assertFalse(Arrays.asList(ids).contains(answers.get(0)));
		assertFalse(AdManager.getController().isBuy());
	}
}
