// Stand-in for a Play services internal type (not rebuilt): only the type is named.
package com.google.android.gms.internal;

public class kx {
}
