// Stand-in for ExoPlayer's decoder interface (not in any registry): the calls g makes and takes.
package com.google.android.exoplayer2.a;

public interface c {

    /** Dequeues a free input buffer, or null when none is free. */
    Object a() throws Exception;

    /** Queues a filled input buffer for decoding. */
    void a(Object inputBuffer) throws Exception;

    /** Dequeues a decoded output buffer, or null when none is ready. */
    Object b() throws Exception;

    /** Flushes every queued and decoded buffer. */
    void c();

    /** Releases the decoder. */
    void d();
}
