// Stand-in for the device's EGL (on the test classpath only: Robolectric has no EGL): a display
// that has one config of any kind asked for, so libGDX finds GLES 2. Nothing is rendered with it.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
					case "eglGetDisplay":
						return new EGLDisplay() {
						};
					case "eglInitialize":
						if (args[1] != null) {
							((int[]) args[1])[0] = 1;
							((int[]) args[1])[1] = 4;
						}
						return true;
					case "eglChooseConfig":
						EGLConfig[] configs = (EGLConfig[]) args[2];
						if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {
						};
						((int[]) args[4])[0] = 1;
						return true;
					case "eglTerminate":
						return true;
					default:
						// eglGetError answers EGL_SUCCESS; other calls fail or give nothing.
						if (method.getReturnType() == int.class) return 0x3000;
						return method.getReturnType() == boolean.class ? false : null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
