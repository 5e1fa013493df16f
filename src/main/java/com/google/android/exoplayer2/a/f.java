/*
 * An output buffer type: the shared flag bits plus one public long field.
 */
package com.google.android.exoplayer2.a;

public abstract class f extends a {

    public long a;

}
