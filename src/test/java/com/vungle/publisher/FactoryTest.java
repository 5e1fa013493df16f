/*
 * Checks that the factory returned by ll.a builds a new lk.b on each get and passes each one to
 * the given callback in order: two gets give two distinct objects and two list entries.
 */
package com.vungle.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import dagger.internal.Factory;

public class FactoryTest {

	@Test
	public void buildsAFreshInjectedObjectEachTime() {
		List<lk.b> injected = new ArrayList<>();
		Factory<lk.b> factory = ll.a(injected::add);
		lk.b first = factory.get();
		assertNotSame(first, factory.get());
		assertEquals(2, injected.size());
		assertSame(first, injected.get(0));
	}
}
