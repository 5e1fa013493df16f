/*
 * Keeps one int of flag bits: b_ replaces them, b ORs bits in, d tests them, and a() resets them
 * to zero.
 */
package com.google.android.exoplayer2.a;

public abstract class a {

    private int flags;

    public void a() {
        flags = 0;
    }

    // decode-only flag (highest bit)
    public final boolean s_() {
        return d(Integer.MIN_VALUE);
    }

    // end-of-stream flag
    public final boolean c() {
        return d(4);
    }

    public final void b_(int flags) {
        this.flags = flags;
    }

    public final void b(int flag) {
        flags |= flag;
    }

    // always clears the decode-only flag
    public final void c(int flag) {
        flags &= 0x7fffffff;
    }

    /**
     * True only when every bit of the mask is set; with flags 0x80000004, d(4) and
     * d(Integer.MIN_VALUE) are both true.
     */
    protected final boolean d(int flag) {
        return (flags & flag) == flag;
    }
}
