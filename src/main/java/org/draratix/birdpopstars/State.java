package org.draratix.birdpopstars;

import com.badlogic.gdx.InputAdapter;

/**
 * Base of every screen. PopStarPower calls unload on the screen it leaves, then load and resume on
 * the one it enters; each screen polls the AssetManager in update until its assets are ready, then
 * takes them in assignResources and hands itself to Gdx.input as the InputProcessor.
 */
public abstract class State extends InputAdapter {
	protected final PopStarPower _parent;

	public State(PopStarPower parent) {
		_parent = parent;
	}

	/** Queues the screen's assets. */
	public abstract void load();

	/** Releases what load queued. */
	public abstract void unload();

	public void assignResources() {
	}

	public abstract void update(double deltaT);

	/** Draws with the parent's sprite batch, which is already begun. */
	public abstract void render();

	public void pause() {
	}

	/** Runs each time the screen is entered. */
	public abstract void resume();

	/** The pointer moved with no button down. */
	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return touchMoved(screenX, screenY);
	}
}
