/*
 * Robolectric tests of g through a Decoder subclass that takes e inputs, makes Out outputs and
 * writes each input's remaining byte count into the output's a field. queue fills a free input
 * from a() with zero bytes, calls e() and b_(flags) on it and hands it back with a(input); next
 * polls b() for up to five seconds. The tests check the count and the thread it is made on, the
 * output for flags 4, what c() does to a queued input, input capacities, and the mode that b
 * keeps.
 */
package com.google.android.exoplayer2.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    static final class Out extends f {
    }

    /** Writes the input's byte count into the output, noting the thread and the reset flag. */
    static final class Decoder extends g<e, Out, Exception> {
        /**
         * Volatile because the decoding thread writes these and the test thread reads them.
         */
        volatile Thread thread;
        volatile boolean reset;

        Decoder(int buffers, int inputSize) {
            super(new e[buffers], new Out[buffers]);
            a(inputSize);
        }

        @Override
        protected e e() {
            return new e(1);
        }

        @Override
        protected Out f() {
            return new Out();
        }

        @Override
        protected Exception a(e input, Out output, boolean reset) {
            thread = Thread.currentThread();
            this.reset = reset;
            // With 300 zero bytes queued this sets a to 300.
            output.a = input.b.remaining();
            return null;
        }
    }

    private static e queue(Decoder decoder, int size, int flags) throws Exception {
        e input = (e) decoder.a();
        input.b.put(new byte[size]);
        input.e();
        input.b_(flags);
        decoder.a(input);
        return input;
    }

    private static Out next(Decoder decoder) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        Out output;
        while ((output = (Out) decoder.b()) == null) {
            // A missing output fails the test after five seconds instead of hanging it.
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(1);
        }
        return output;
    }

    @Test
    public void decodesQueuedInputOnItsThreadThenFlushesAndReleases() throws Exception {
        Decoder decoder = new Decoder(2, 1024);
        queue(decoder, 300, 0);
        Out output = next(decoder);
        assertEquals(300, output.a);
        assertNotSame(Thread.currentThread(), decoder.thread);
        assertFalse(decoder.reset);
        decoder.a(output);

        // With flags 4 the output that comes back is expected to report true from c().
        queue(decoder, 5, 4);
        output = next(decoder);
        assertTrue(output.c());
        decoder.a(output);

        queue(decoder, 7, 0);
        decoder.c();
        // The 7-byte input queued before c() yields no output, and the next decoded input arrives
        // with reset set.
        assertNull(decoder.b());
        queue(decoder, 9, 0);
        assertEquals(9, next(decoder).a);
        assertTrue(decoder.reset);
        decoder.d();
    }

    @Test
    public void everyBufferIsMadeWithTheRequestedInputSize() throws Exception {
        Decoder decoder = new Decoder(3, 2048);
        for (int i = 0; i < 3; i++) {
            e input = (e) decoder.a();
            assertEquals(2048, input.b.capacity());
            decoder.a(input);
        }
        decoder.d();
    }

    @Test
    public void cryptoInfoHandsTheCipherModeToTheCodec() {
        b info = new b();
        // The last argument, 2, is expected back as mode on the object a() returns.
        info.a(1, new int[] {16}, new int[] {32}, new byte[16], new byte[16], 2);
        assertEquals(2, info.a().mode);
    }
}
