// Stand-in for a Vungle SDK class (not in any registry): only the nested type its factory builds.
package com.vungle.publisher;

public class lk {

	public static class b {
	}
}
