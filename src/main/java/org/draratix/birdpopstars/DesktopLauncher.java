package org.draratix.birdpopstars;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/** Starts the game on the desktop, in a 480×800 window: a size the screens lay out as it is. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		// The LWJGL3 backend cannot open the .m4a music that Android plays, so audio stays off.
		config.disableAudio(true);
		new Lwjgl3Application(new PopStarPower(), config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				// The desktop has no BACK key of its own: Escape stands for the phone's BACK.
				return new DefaultLwjgl3Input(window) {
					@Override
					public int getGdxKeyCode(int lwjglKeyCode) {
						int keyCode = super.getGdxKeyCode(lwjglKeyCode);
						return keyCode == Keys.ESCAPE ? Keys.BACK : keyCode;
					}
				};
			}
		};
	}
}
