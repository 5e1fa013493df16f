/*
 * Robolectric tests that, after a FirebaseApp is initialized, b.getInstance() returns the same
 * non-null object on two calls, and that building c over a zi with a click timestamp of 0 gives it
 * a current one while a timestamp of 5 is kept. They also check that c built from null yields an
 * empty a().
 */
package com.google.firebase.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.internal.zi;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinksTest {

	@Test
	public void getInstanceGivesTheManagerOfTheDefaultApp() {
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), "key");
		b manager = b.getInstance();
		assertNotNull(manager);
		assertSame(manager, b.getInstance());
	}

	@Test
	public void linkDataWithoutAClickTimeGetsOne() {
		// Read before c runs, because the exact time c writes can't be predicted; the check only
		// requires it to be no earlier than this moment.
		long before = System.currentTimeMillis();
		zi unset = new zi(0L, new Bundle());
		new c(unset);
		assertTrue(unset.getClickTimestamp() >= before);

		zi set = new zi(5L, new Bundle());
		new c(set);
		assertEquals(5L, set.getClickTimestamp());
		assertTrue(new c(null).a().isEmpty());
	}
}
