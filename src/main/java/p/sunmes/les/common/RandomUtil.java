/*
 * Random ints and floats from one generator seeded with the current time.
 */
package p.sunmes.les.common;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * For to of 1 or less, the result is 0. Otherwise it falls in [0, to-1]. For example, to=6
	 * becomes 5, and abs(n % 6) gives 0..5.
	 */
	public static int randomInt(int to) {
		int num = 0;
		if (to > 0 && (to -= 1) != 0) {
			int from = 0;
			if (to < 0) {
				from = to;
				to = 0;
			}
			num = random.nextInt();
			num = Math.abs(num % (to - from + 1)) + from;
		}
		return num;
	}

	/**
	 * The bounds are swapped if needed, so their order doesn't matter. Equal bounds are returned
	 * unchanged.
	 */
	public static float randomFloat(float from, float to) {
		if (from != to) {
			float a = from;
			float b = to;
			if (a > b) {
				a = to;
				b = from;
			}
			from = a + (b - a) * random.nextFloat();
		}
		return from;
	}
}
