package android.support.graphics.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class HelperRulesTest {

	@Test
	public void parsesFallBackToTheDefault() {
		assertEquals(42, c.a.a(" 42 ", 0));
		assertEquals(7, c.a.b(null, 7));
		assertEquals(7, c.a.b("", 7));
		assertEquals(7, c.a.a("4x2", 7));
		assertEquals(600f, c.a.a("600.0", 0f), 0f);
		assertEquals(1.5f, c.a.a("junk", 1.5f), 0f);
		assertArrayEquals(new int[0], c.a.c(" ", ","));
		assertArrayEquals(new int[]{2, 3}, c.a.c("2,3", ","));
	}

	@Test
	public void splitsOnTheLiteralSeparator() {
		assertArrayEquals(new String[]{"a", "b.c", "d"}, c.a.a("a****b.c****d", "****"));
		assertArrayEquals(new String[]{"com.x", "3"}, c.a.a("com.x:3", ":"));
		assertArrayEquals(new String[]{"x", "y"}, c.a.a("x\ny\n", "\n"));
	}

	@Test
	public void formatsInUsLocaleWhateverTheDefault() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			assertEquals("$0.99", c.a.a("$%.2f", new Object[]{0.99f}));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void readsTheTargetList() {
		List<int[]> targets = c.a.f("3,5;3,10");
		assertEquals(2, targets.size());
		assertArrayEquals(new int[]{3, 5}, targets.get(0));
		assertArrayEquals(new int[]{3, 10}, targets.get(1));
	}

	@Test(expected = IllegalStateException.class)
	public void stateCheckThrows() {
		c.a.b(false);
	}
}
