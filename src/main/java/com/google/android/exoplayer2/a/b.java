/*
 * Holds one sample's encryption layout (sub-sample count, clear and encrypted byte counts, key,
 * IV, mode) and mirrors it into a platform MediaCodec.CryptoInfo on API 16 and up.
 */
package com.google.android.exoplayer2.a;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.google.android.exoplayer2.util.Util;

public final class b {

    private int numSubSamples;
    public byte[] a;
    private byte[] key;
    public int[] b;
    public int[] c;
    private int mode;

    private final MediaCodec.CryptoInfo frameworkCryptoInfo;

    public b() {
        // CryptoInfo exists from API 16; below that it stays null and a() returns null.
        frameworkCryptoInfo = Util.SDK_INT >= 16 ? new MediaCodec.CryptoInfo() : null;
    }

    /**
     * Stores the given arrays themselves in the fields, so a caller that changes an array
     * afterwards changes what this object reports.
     */
    public final void a(int numSubSamples, int[] numBytesOfClearData,
            int[] numBytesOfEncryptedData, byte[] key, byte[] iv, int mode) {
        this.numSubSamples = numSubSamples;
        this.b = numBytesOfClearData;
        this.c = numBytesOfEncryptedData;
        this.key = key;
        this.a = iv;
        this.mode = mode;
        // The platform object is filled from the just-stored fields, so it always matches them
        // after a call to this method.
        if (Util.SDK_INT >= 16) {
            frameworkCryptoInfo
                    .set(this.numSubSamples, this.b, this.c,
                            this.key, this.a, this.mode);
        }
    }

    @TargetApi(16)
    public final MediaCodec.CryptoInfo a() {
        return frameworkCryptoInfo;
    }
}
