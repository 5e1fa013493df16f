/*
 * An input buffer that pairs flag bits with a ByteBuffer of sample data and a crypto description;
 * e grows the buffer before writing, e() flips it for reading, and a() resets it for reuse.
 */
package com.google.android.exoplayer2.a;

import java.nio.ByteBuffer;

public class e extends a {

    public final b a = new b();

    public long c;

    public ByteBuffer b;

    private final int bufferReplacementMode;

    public e(int allocationMode) {
        this.bufferReplacementMode = allocationMode;
    }

    /**
     * Makes room for length more bytes past the current position; for example, capacity 100,
     * position 80 and length 50 need 130, so a 130-byte buffer replaces it with bytes 0 to 79
     * copied over.
     */
    public final void e(int length) throws IllegalStateException {
        if (b == null) {
            b = createReplacementByteBuffer(length);
            return;
        }
        // Check whether the current buffer is sufficient.
        int capacity = b.capacity();
        int position = b.position();
        int requiredCapacity = position + length;
        if (capacity >= requiredCapacity) {
            return;
        }
        // Allocate a new buffer with the required capacity.
        ByteBuffer newData = createReplacementByteBuffer(requiredCapacity);

        if (position > 0) {
            // Copy the data we want to retain.
            b.position(0);
            b.limit(position);
            // After the copy the new buffer's position equals the old position, so later writes
            // append after the kept bytes.
            newData.put(b);
        }
        b = newData;
    }

    // encrypted flag
    public final boolean d() {
        return d(0x40000000);
    }

    public final void e() {
        // Sets the limit to the bytes written and the position to zero so the data can be read
        // from the start.
        b.flip();
    }

    @Override
    public final void a() {
        super.a();
        if (b != null) {
            // Resets position and limit but keeps the allocated capacity for the next sample.
            b.clear();
        }
    }

    /**
     * Mode 1 gives a heap buffer and mode 2 a direct one; any other mode means the buffer may not
     * grow, so this throws with the current and required sizes.
     */
    private ByteBuffer createReplacementByteBuffer(int requiredCapacity) {
        if (bufferReplacementMode == BUFFER_NORMAL_ALLOCATION) {
            return ByteBuffer.allocate(requiredCapacity);
        } else if (bufferReplacementMode == BUFFER_DIRECT_ALLOCATION) {
            return ByteBuffer.allocateDirect(requiredCapacity);
        } else {
            int currentCapacity = b == null ? 0 : b.capacity();
            throw new IllegalStateException(
                    "Buffer too small (" + currentCapacity + " < "
                            + requiredCapacity + ")");
        }
    }

    private static final int BUFFER_NORMAL_ALLOCATION = 1;
    private static final int BUFFER_DIRECT_ALLOCATION = 2;
}
