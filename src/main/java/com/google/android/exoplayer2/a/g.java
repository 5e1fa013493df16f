/*
 * Runs a decoder on its own thread. The caller takes a free input buffer with a(), fills it, and
 * hands it back with a(Object). The thread pairs the oldest queued input with a free output and
 * passes both to the abstract a(I, O, boolean). It then queues the output for b(), and the caller
 * gives that output back through a(O). All shared state is guarded by lock. Free buffers sit in
 * arrays used as stacks. c() flushes the queues, and d() stops the thread and waits for it.
 */
package com.google.android.exoplayer2.a;

import android.support.graphics.drawable.Helpers;
import java.util.LinkedList;

public abstract class g<I extends e, O extends f, E extends Exception>
        implements c {

    private final Thread decodeThread;

    private final Object lock = new Object();

    private final LinkedList<I> queuedInputBuffers;
    private final LinkedList<O> queuedOutputBuffers;

    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;

    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private I dequeuedInputBuffer;
    private E exception;

    private boolean flushed;
    private boolean released;
    private int skippedOutputBufferCount;

    /**
     * Every slot of each array is filled; the available counts track the free buffers, used as stacks.
     */
    protected g(I[] inputBuffers, O[] outputBuffers) {
        // The buffers start in the free stacks, so at first nothing is queued and the thread
        // waits.
        queuedInputBuffers = new LinkedList<>();
        queuedOutputBuffers = new LinkedList<>();

        availableInputBuffers = inputBuffers;
        availableInputBufferCount = availableInputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            // e() and f() run inside this constructor, before any field initializers of a subclass
            // have run.
            availableInputBuffers[i] = e();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = availableOutputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = f();
        }

        decodeThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when decode returns false, which happens on release or after a
                    // decode error.
                    while (decode()) {
                    }
                } catch (InterruptedException e) {
                    // The thread turns an interrupt into an unchecked exception that ends it.
                    throw new IllegalStateException(e);
                }
            }
        };
        decodeThread.start();
    }

    // every input buffer gets room for the requested size
    protected final void a(int size) {
        // Every input buffer must be free, so this must be called before any input is dequeued or
        // queued.
        Helpers.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.e(size);
        }
    }

    @Override
    public final Object a() throws Exception {
        return dequeueInputBufferInternal();
    }

    @Override
    public final void a(Object inputBuffer) throws Exception {
        synchronized (lock) {
            maybeThrowException();
            Helpers.checkArgument(inputBuffer == dequeuedInputBuffer);
            queuedInputBuffers.addLast((I) inputBuffer);
            maybeNotifyDecodeLoop();
            // Clearing this allows the next a() call to hand out another input buffer.
            dequeuedInputBuffer = null;
        }
    }

    @Override
    public final Object b() throws Exception {
        return dequeueOutputBufferInternal();
    }

    @Override
    public final void c() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBufferCount = 0;
            if (dequeuedInputBuffer != null) {
                releaseInputBufferInternal(dequeuedInputBuffer);
                dequeuedInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBufferInternal(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                releaseOutputBufferInternal(queuedOutputBuffers.removeFirst());
            }
        }
    }

    @Override
    public final void d() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private I dequeueInputBufferInternal() throws E {
        synchronized (lock) {
            maybeThrowException();
            Helpers.checkState(dequeuedInputBuffer == null);
            // Pops the top free buffer, or yields null when all input buffers are out.
            dequeuedInputBuffer = availableInputBufferCount == 0 ? null
                    : availableInputBuffers[--availableInputBufferCount];
            return dequeuedInputBuffer;
        }
    }

    private O dequeueOutputBufferInternal() throws E {
        synchronized (lock) {
            maybeThrowException();
            return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
        }
    }

    /**
     * Resets the output and pushes it back; the thread is woken because a free output may let a
     * queued input be decoded.
     */
    protected void a(O outputBuffer) {
        synchronized (lock) {
            releaseOutputBufferInternal(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    /**
     * Rethrows the error stored by the decode thread. It stays stored, so each later dequeue or
     * queue call throws it again.
     */
    private void maybeThrowException() throws E {
        if (exception != null) {

            throw exception;
        }
    }

    /**
     * Wakes the thread only when it has both a queued input and a free output.
     */
    private void maybeNotifyDecodeLoop() {
        if (canDecodeBuffer()) {
            lock.notify();
        }
    }

    /**
     * Takes work under the lock, decodes outside it so callers are not blocked, then publishes the
     * result under the lock again; false stops the thread.
     */
    private boolean decode() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;

        synchronized (lock) {
            // A loop rather than a single wait, so the condition is checked again after every
            // wakeup.
            while (!released && !canDecodeBuffer()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // Reading and clearing flushed together passes reset=true exactly once after each
            // flush.
            resetDecoder = flushed;
            flushed = false;
        }

        // An end-of-stream input skips decoding and yields an output carrying only the
        // end-of-stream flag.
        if (inputBuffer.c()) {
            outputBuffer.b(4);
        } else {
            if (inputBuffer.s_()) {
                // The decode-only flag is copied so that the output is dropped below instead of
                // being queued.
                outputBuffer.b(Integer.MIN_VALUE);
            }
            // A non-null error returned here ends the thread, and the next caller operation throws
            // it.
            exception = a(inputBuffer, outputBuffer, resetDecoder);
            if (exception != null) {
                synchronized (lock) {
                    return false;
                }
            }
        }

        synchronized (lock) {
            // A flush that ran during decoding makes this output stale. Decode-only outputs are
            // released, and each one adds to a count of consecutive skips. A delivered output
            // resets that count, so two skips and then a normal output give 1, 2, then 0.
            if (flushed) {
                releaseOutputBufferInternal(outputBuffer);
            } else if (outputBuffer.s_()) {
                skippedOutputBufferCount++;
                releaseOutputBufferInternal(outputBuffer);
            } else {
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            // The input is reset and freed in every branch, including the discarded ones.
            releaseInputBufferInternal(inputBuffer);
        }

        return true;
    }

    private boolean canDecodeBuffer() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    /**
     * Creates one input buffer; the constructor calls it once for each array slot.
     */
    protected abstract I e();

    protected abstract O f();

    /**
     * Decodes one input into one output and returns the error, or null on success; reset is true
     * on the first call after a flush.
     */
    protected abstract E a(I inputBuffer, O outputBuffer, boolean reset);

    private void releaseInputBufferInternal(I inputBuffer) {
        // Resetting before the push means every buffer in the free stack is clear when it is
        // handed out again.
        inputBuffer.a();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    private void releaseOutputBufferInternal(O outputBuffer) {
        outputBuffer.a();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }
}
