/*
 * JUnit checks of Helpers' rules, each input picked to hit a fallback or an edge case.
 */
package android.support.graphics.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class HelperRulesTest {

	@Test
	public void parsesFallBackToTheDefault() {
		assertEquals(42, Helpers.parseInt(" 42 ", 0));
		assertEquals(7, Helpers.parseInt(null, 7));
		// An empty string fails Integer.parseInt, so the default 7 comes back.
		assertEquals(7, Helpers.parseInt("", 7));
		assertEquals(7, Helpers.parseInt("4x2", 7));
		assertEquals(600f, Helpers.parseFloat("600.0", 0f), 0f);
		assertEquals(1.5f, Helpers.parseFloat("junk", 1.5f), 0f);
		// Whitespace only gives an empty array, not {0}.
		assertArrayEquals(new int[0], Helpers.parseInts(" ", ","));
		assertArrayEquals(new int[]{2, 3}, Helpers.parseInts("2,3", ","));
	}

	@Test
	public void splitsOnTheLiteralSeparator() {
		// Quoting matters here: "****" is not a valid pattern, and the dot in "b.c" stays in its
		// part.
		assertArrayEquals(new String[]{"a", "b.c", "d"}, Helpers.split("a****b.c****d", "****"));
		assertArrayEquals(new String[]{"com.x", "3"}, Helpers.split("com.x:3", ":"));
		// The trailing newline leaves no empty last part.
		assertArrayEquals(new String[]{"x", "y"}, Helpers.split("x\ny\n", "\n"));
	}

	@Test
	public void formatsInUsLocaleWhateverTheDefault() {
		Locale saved = Locale.getDefault();
		try {
			// Under a German default, unfixed formatting would print "$0,99"; finally restores the
			// default so other tests keep their locale.
			Locale.setDefault(Locale.GERMANY);
			assertEquals("$0.99", Helpers.format("$%.2f", 0.99f));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void readsTheTargetList() {
		List<int[]> targets = Helpers.parsePairs("3,5;3,10");
		assertEquals(2, targets.size());
		assertArrayEquals(new int[]{3, 5}, targets.get(0));
		assertArrayEquals(new int[]{3, 10}, targets.get(1));
	}

	@Test(expected = IllegalStateException.class)
	public void stateCheckThrows() {
		Helpers.checkState(false);
	}
}
