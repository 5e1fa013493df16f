/*
 * Desktop entry point: opens a 1280x720 LWJGL3 window and runs MainGame in it.
 */
package com.lanrario.g.jm2.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lanrario.g.jm2.MainGame;

/** Starts the game in a desktop window. */
public final class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Jungle Monkey");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new MainGame(), config);
	}
}
