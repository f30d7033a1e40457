package org.draratix.birdpopstars;

import com.badlogic.gdx.Gdx;

/** Entered on BACK in the menu: ends the application. */
public class StateQuit extends org.draratix.birdpopstars.State {
	public StateQuit(PopStarPower parent) {
		super(parent);
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	@Override
	public void update(double deltaT) {
	}

	@Override
	public void render() {
	}

	@Override
	public void resume() {
		Gdx.app.exit();
	}
}
