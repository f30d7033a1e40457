package org.draratix.birdpopstars;

import java.util.HashMap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** The application: owns the assets, the batch and the camera, and switches between the screens. */
public class PopStarPower implements ApplicationListener {
	/** The running-total score to reach by the end of each stage, index stage-1, stages 1 to 49. */
	public static int[] StageScore = new int[49];
	/** The stage-clear bonus by the number of stars left, 0 to 9. */
	public static int[] LeftScroe = new int[10];

	static {
		for (int i = 0; i < StageScore.length; i++) {
			StageScore[i] = (i == 0 ? 0 : StageScore[i - 1]) + Math.min(1000 * (i + 1), 3000);
		}
		for (int n = 0; n < LeftScroe.length; n++) {
			LeftScroe[n] = 2000 - 20 * n * n;
		}
	}

	private AssetManager _assetManager;
	private SpriteBatch _spriteBatch;
	private OrthographicCamera _camera;
	private final HashMap<String, State> _states = new HashMap<String, State>();
	private State _currentState;
	private boolean _musicSwitch = true, _soundSwitch = true;
	/** 1 continues the saved game, 2 starts a new one. */
	private int _gameMode = 2;

	@Override
	public void create() {
		// The same logical screen as the screens' GDX_W and GDX_H: the real size for these sizes,
		// else 720×1280 stretched to the window.
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		if (!(w == 720 || (w == 480 && h == 800) || w == 320)) {
			w = 720;
			h = 1280;
		}
		_camera = new OrthographicCamera();
		// y grows downward, which is why every region is flipped.
		_camera.setToOrtho(true, w, h);
		_assetManager = new AssetManager();
		_spriteBatch = new SpriteBatch();

		_states.put("StateMenu", new StateMenu(this));
		_states.put("StateGame", new StateGame(this));
		_states.put("StateHelp", new StateHelp(this));
		_states.put("StateHowto", new StateHowto(this));
		_states.put("StateQuit", new StateQuit(this));

		// A phone hands BACK to the screens instead of leaving the app.
		Gdx.input.setCatchKey(Keys.BACK, true);
		changeState("StateMenu");
	}

	/**
	 * Leaves the current screen and enters the named one, which then loads anew. No screen takes
	 * input until the new one has its assets and hands itself to Gdx.input.
	 */
	public void changeState(String name) {
		Gdx.input.setInputProcessor(null);
		if (_currentState != null) {
			_currentState.unload();
		}
		_currentState = _states.get(name);
		_currentState.load();
		_currentState.resume();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		_camera.update();
		_spriteBatch.setProjectionMatrix(_camera.combined);
		_currentState.update(Gdx.graphics.getDeltaTime());
		_spriteBatch.begin();
		_currentState.render();
		_spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		_currentState.pause();
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		_spriteBatch.dispose();
		_assetManager.dispose();
	}

	public AssetManager getAssetManager() {
		return _assetManager;
	}

	public SpriteBatch getSpriteBatch() {
		return _spriteBatch;
	}

	public OrthographicCamera getCamera() {
		return _camera;
	}

	/** The image folder for the logical screen width, as the screens pick it. */
	public String getImgPath() {
		int w = (int) _camera.viewportWidth;
		return w == 720 ? "data/img_720/" : w == 320 ? "data/img_320/" : "data/img/";
	}

	public boolean getMusicSwitch() {
		return _musicSwitch;
	}

	public void setMusicSwitch(boolean on) {
		_musicSwitch = on;
	}

	public boolean getSoundSwitch() {
		return _soundSwitch;
	}

	public void setSoundSwitch(boolean on) {
		_soundSwitch = on;
	}

	public int getGameMode() {
		return _gameMode;
	}

	public void setGameMode(int mode) {
		_gameMode = mode;
	}
}
