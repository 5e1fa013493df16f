package android.support.v7.a;

import com.facebook.R;

/**
 * The styleable the ad code reads the action bar with: a is its attribute array, l the index of
 * its height in that array.
 */
public final class a {
	public static final int[] a = R.styleable.ActionBar;
	public static final int l = R.styleable.ActionBar_height;
}
