// Stand-in for the device's GL implementation (on the test classpath only: Robolectric has no GL): a
// marker type with nothing behind it.
package com.google.android.gles_jni;

public class GLImpl {
}
