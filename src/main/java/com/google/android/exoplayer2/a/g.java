package com.google.android.exoplayer2.a;

import android.support.graphics.drawable.Helpers;
import java.util.LinkedList;

public abstract class g<I extends e, O extends f, E extends Exception>
        implements c {

    private final Thread a_4;

    private final Object b_3 = new Object();

    private final LinkedList<I> c_3;
    private final LinkedList<O> d;

    private final I[] e;
    private final O[] f_3;

    private int g_2;
    private int h_2;
    private I i;
    private E j;

    private boolean k;
    private boolean l;
    private int m;

    /**
     * Every slot of each array is filled; g_2 and h_2 count free buffers, used as stacks.
     */
    protected g(I[] inputBuffers, O[] outputBuffers) {
        c_3 = new LinkedList<>();
        d = new LinkedList<>();

        e = inputBuffers;
        g_2 = e.length;
        for (int i = 0; i < g_2; i++) {
            e[i] = e();
        }
        f_3 = outputBuffers;
        h_2 = f_3.length;
        for (int i = 0; i < h_2; i++) {
            f_3[i] = f();
        }

        a_4 = new Thread() {
            @Override
            public void run() {
                try {
                    while (k()) {
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // The decode thread starts here and blocks until an input is queued and an output is free.
        a_4.start();
    }

    // every input buffer gets room for the requested size
    protected final void a(int size) {
        Helpers.checkState(g_2 == e.length);
        for (I inputBuffer : e) {
            inputBuffer.e(size);
        }
    }

    @Override
    public final Object a() throws Exception {
        return g();
    }

    @Override
    public final void a(Object inputBuffer) throws Exception {
        // A stored decode error is rethrown before the buffer is accepted.
        synchronized (b_3) {
            i();
            Helpers.checkArgument(inputBuffer == i);
            c_3.addLast((I) inputBuffer);
            // Wakes the decode thread only if an output buffer is also free.
            j();
            i = null;
        }
    }

    @Override
    public final Object b() throws Exception {
        return h();
    }

    @Override
    public final void c() {
        synchronized (b_3) {
            // Makes the next decode run with reset true, and discards any output finishing
            // mid-flush.
            k = true;
            m = 0;
            if (i != null) {
                a(i);
                i = null;
            }
            while (!c_3.isEmpty()) {
                a(c_3.removeFirst());
            }
            while (!d.isEmpty()) {
                b(d.removeFirst());
            }
        }
    }

    @Override
    public final void d() {
        synchronized (b_3) {
            l = true;
            b_3.notify();
        }
        try {
            a_4.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private I g() throws E {
        synchronized (b_3) {
            i();
            Helpers.checkState(i == null);
            i = g_2 == 0 ? null
                    : e[--g_2];
            return i;
        }
    }

    private O h() throws E {
        synchronized (b_3) {
            i();
            return d.isEmpty() ? null : d.removeFirst();
        }
    }

    protected void a(O outputBuffer) {
        synchronized (b_3) {
            b(outputBuffer);
            j();
        }
    }

    private void i() throws E {
        if (j != null) {

            throw j;
        }
    }

    private void j() {
        if (l()) {
            b_3.notify();
        }
    }

    private boolean k() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;

        synchronized (b_3) {
            // Sleeps until released or until queued input and a free output both exist.
            while (!l && !l()) {
                b_3.wait();
            }
            if (l) {
                return false;
            }
            inputBuffer = c_3.removeFirst();
            outputBuffer = f_3[--h_2];
            resetDecoder = k;
            k = false;
        }

        // End-of-stream input is not decoded; its output only gets the flag 4 bit.
        if (inputBuffer.c()) {
            outputBuffer.b(4);
        } else {
            if (inputBuffer.s_()) {
                outputBuffer.b(Integer.MIN_VALUE);
            }
            // Decodes outside the lock so callers can queue and dequeue meanwhile; a returned
            // error stops the thread.
            j = a(inputBuffer, outputBuffer, resetDecoder);
            if (j != null) {
                synchronized (b_3) {
                    return false;
                }
            }
        }

        synchronized (b_3) {
            if (k) {
                b(outputBuffer);
            } else if (outputBuffer.s_()) {
                m++;
                b(outputBuffer);
            } else {
                m = 0;
                d.addLast(outputBuffer);
            }
            a(inputBuffer);
        }

        return true;
    }

    private boolean l() {
        return !c_3.isEmpty() && h_2 > 0;
    }

    protected abstract I e();

    protected abstract O f();

    protected abstract E a(I inputBuffer, O outputBuffer, boolean reset);

    private void a(I inputBuffer) {
        inputBuffer.a();
        e[g_2++] = inputBuffer;
    }

    private void b(O outputBuffer) {
        outputBuffer.a();
        f_3[h_2++] = outputBuffer;
    }
}
