/*
 * Orders Points by ascending y, the show count, so getNextFullAd picks the least-shown full ad.
 */
package com.evvebex.oldad;

import com.evvebex.ads.Point;

import java.util.Comparator;

final class FullAdComparator implements Comparator
{
	@Override
	public final int compare(Object o1, Object o2)
	{
		Point c1 = (Point) o1;
		Point c2 = (Point) o2;
		return c1.y - c2.y;
	}
}
