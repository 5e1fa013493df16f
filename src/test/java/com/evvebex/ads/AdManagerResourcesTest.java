/*
 * Robolectric checks of AdManager's screen-dependent values: the default qualifiers give the
 * small-screen values, and a 600dp-wide xhdpi configuration the large-screen ones.
 */
package com.evvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kong.banana.run.R;

@RunWith(RobolectricTestRunner.class)
public class AdManagerResourcesTest {
	private static AdManager create() {
		// The wrapper makes theme lookups through this context use GameTheme rather than the bare
		// application's theme.
		return AdManager.create(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.GameTheme));
	}

	@Test
	public void smallScreenCapsTheBarAtTheStackedHeight() {
		AdManager m = create();
		assertEquals(2, m.getAdSizeTier());
		assertFalse(m.isLargeScreen());
		assertEquals(48, m.getActionBarHeight());
		assertEquals(180, m.getSmallDimension());
		assertFalse(m.isLegacyTarget());
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-xhdpi")
	public void largeScreenKeepsTheThemedBarHeight() {
		AdManager m = create();
		assertEquals(5, m.getAdSizeTier());
		assertTrue(m.isLargeScreen());
		assertEquals(112, m.getActionBarHeight());
		assertEquals(360, m.getSmallDimension());
	}
}
