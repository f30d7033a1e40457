/*
 * Shows one image over the menu background until a tap or BACK; StateHowto reuses it with another
 * image and its own cut. load queues the background and the page, update polls the AssetManager
 * once a frame until both are ready, and assignResources then builds the flipped regions and takes
 * input. render draws nothing while loading. resume sets _loading again, so each entry waits for
 * the textures that load has just queued.
 */
package org.draratix.birdpopstars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The help screen: one page over the menu background. A tap or BACK returns to the menu. */
public class StateHelp extends org.draratix.birdpopstars.State {
	private final static String BG_FILE = "data/img_normal/menu_bg.png";

	/**
	 * Read from the camera, which PopStarPower makes in create before it builds the screens, so
	 * these match the logical screen size.
	 */
	protected final int GDX_W, GDX_H;
	protected final String img_path;
	private final String _pageFile;
	/**
	 * Guards render and the subclasses' drawing until assignResources has built the regions.
	 */
	protected boolean _loading = true;
	private TextureRegion _imgBg;
	protected TextureRegion _imgPage;

	public StateHelp(PopStarPower parent) {
		this(parent, "help_page.png");
	}

	/** A screen that shows the given image of the size folder at the top, centred. */
	protected StateHelp(PopStarPower parent, String pageFile) {
		super(parent);
		GDX_W = (int) parent.getCamera().viewportWidth;
		GDX_H = (int) parent.getCamera().viewportHeight;
		img_path = parent.getImgPath();
		_pageFile = img_path + pageFile;
	}

	@Override
	public void load() {
		AssetManager assets = _parent.getAssetManager();
		assets.load(BG_FILE, Texture.class);
		assets.load(_pageFile, Texture.class);
	}

	@Override
	public void unload() {
		AssetManager assets = _parent.getAssetManager();
		assets.unload(BG_FILE);
		assets.unload(_pageFile);
	}

	@Override
	public void assignResources() {
		AssetManager assets = _parent.getAssetManager();
		_imgBg = new TextureRegion(assets.get(BG_FILE, Texture.class));
		// The camera's y grows downward, so an unflipped region would be drawn upside down.
		_imgBg.flip(false, true);
		_imgPage = cutPage(assets.get(_pageFile, Texture.class));
		_imgPage.flip(false, true);
		// changeState cleared the processor; input comes back only now, once the regions exist.
		Gdx.input.setInputProcessor(this);
	}

	/** The part of the page image that is shown. */
	protected TextureRegion cutPage(Texture page) {
		return new TextureRegion(page);
	}

	@Override
	public void update(double deltaT) {
		// AssetManager.update returns true once its whole queue is loaded, so assignResources runs
		// once per entry.
		if (_loading && _parent.getAssetManager().update()) {
			assignResources();
			_loading = false;
		}
	}

	@Override
	public void render() {
		if (_loading) {
			return;
		}
		SpriteBatch batch = _parent.getSpriteBatch();
		batch.draw(_imgBg, 0, 0, GDX_W, GDX_H);
		// Centred horizontally a tenth of the way down; for example, a 140 px page at 480×800 sits
		// at x 170, y 80.
		batch.draw(_imgPage, (GDX_W - _imgPage.getRegionWidth()) / 2, GDX_H / 10);
	}

	@Override
	public void resume() {
		_loading = true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// changeState unloads this screen's textures at once, so nothing here is drawn after this.
		_parent.changeState("StateMenu");
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			_parent.changeState("StateMenu");
		}
		return false;
	}
}
