package com.lanrario.g.jm2;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.LayerManager;

/**
 * One real LWJGL3 window (under Xvfb in CI) for the whole test run. The window's listener hands
 * every frame to the listener a test sets, and test steps run on the window's thread.
 */
public final class GameHarness {
	/**
	 * Volatile because startGame reads it on the test thread while show writes it on the window's
	 * thread.
	 */
	private static volatile ApplicationListener current;
	private static boolean started;

	private GameHarness() {
	}

	private static synchronized void start() throws InterruptedException {
		// Once per JVM, so a second window is never made.
		if (started) return;
		started = true;
		final CountDownLatch ready = new CountDownLatch(1);
		// The Lwjgl3Application constructor runs the loop until the window closes, so it needs its
		// own thread.
		Thread loop = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1280, 720);
			new Lwjgl3Application(new ApplicationAdapter() {
				@Override
				public void create() {
					ready.countDown();
				}

				@Override
				public void resize(int width, int height) {
					if (current != null) current.resize(width, height);
				}

				@Override
				public void render() {
					if (current != null) current.render();
				}
			}, config);
		}, "gdx-test-window");
		// A daemon thread, so the open window does not keep the JVM alive after the tests.
		loop.setDaemon(true);
		loop.start();
		// Waits for create(), so Gdx.app exists before any postRunnable.
		if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("no window");
	}

	/** Runs a step on the window's thread and returns its result. */
	public static <T> T call(final Callable<T> step) throws Exception {
		start();
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		final CountDownLatch done = new CountDownLatch(1);
		// The step runs at the window's next frame, so every call waits for at least one frame.
		Gdx.app.postRunnable(() -> {
			try {
				result.set(step.call());
			} catch (Throwable t) {
				error.set(t);
			} finally {
				done.countDown();
			}
		});
		if (!done.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("step timed out");
		// Exceptions are rethrown as they are. Errors such as AssertionError come wrapped in
		// RuntimeException.
		if (error.get() instanceof Exception) throw (Exception) error.get();
		if (error.get() != null) throw new RuntimeException(error.get());
		return result.get();
	}

	public static void run(final Runnable step) throws Exception {
		call(() -> {
			step.run();
			return null;
		});
	}

	/** Makes the listener the one that gets the frames; created and sized on the window's thread. */
	public static void show(final ApplicationListener listener) throws Exception {
		run(() -> {
			listener.create();
			listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			// Set only after create and resize succeed, so a listener that fails there never gets
			// frames.
			current = listener;
		});
	}

	/**
	 * Starts the real game in the window once, with no save file, and waits until the splash has
	 * loaded the assets and handed over to the menu.
	 */
	public static void startGame() throws Exception {
		start();
		if (!(current instanceof MainGame)) {
			// With no save file the game starts from a fresh state.
			Gdx.files.absolute(Gdx.files.getLocalStoragePath() + "/save.js.dat").delete();
			show(new MainGame());
			waitFor(() -> LayerManager.peek() instanceof MenuScreen, 600);
		}
	}

	/** Renders frames until the condition holds, at most the given number of frames. */
	public static void waitFor(Callable<Boolean> condition, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			// Each check is a posted step, so one check costs one frame.
			if (call(condition)) return;
		}
		throw new AssertionError("condition not met in " + maxFrames + " frames");
	}

	/** Lets the window render the given number of frames. */
	public static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// An empty step waits out exactly one frame.
			run(() -> { });
		}
	}
}
