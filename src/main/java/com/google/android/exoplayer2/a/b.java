package com.google.android.exoplayer2.a;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.google.android.exoplayer2.util.Util;

public final class b {

    private int f;
    public byte[] a;
    private byte[] d;
    public int[] b;
    public int[] c;
    private int e;

    private final MediaCodec.CryptoInfo g;

    public b() {
        // CryptoInfo exists from API 16; below that g stays null and a() returns null.
        g = Util.SDK_INT >= 16 ? new MediaCodec.CryptoInfo() : null;
    }

    public final void a(int numSubSamples, int[] numBytesOfClearData,
            int[] numBytesOfEncryptedData, byte[] key, byte[] iv, int mode) {
        // Keeps the caller's arrays by reference, so later writes to them show through.
        this.f = numSubSamples;
        this.b = numBytesOfClearData;
        this.c = numBytesOfEncryptedData;
        this.d = key;
        this.a = iv;
        this.e = mode;
        if (Util.SDK_INT >= 16) {
            g
                    .set(this.f, this.b, this.c,
                            this.d, this.a, this.e);
        }
    }

    @TargetApi(16)
    public final MediaCodec.CryptoInfo a() {
        return g;
    }
}
