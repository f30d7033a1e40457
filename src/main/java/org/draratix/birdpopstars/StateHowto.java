package org.draratix.birdpopstars;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The rank screen that the menu's rank icon opens: the local-rank title over the local rank, as
 * many rows as the game's score table shows at this width. A tap or BACK returns to the menu.
 */
public class StateHowto extends StateHelp {
	private ScoreTable _scoreTable;

	public StateHowto(PopStarPower parent) {
		super(parent, "RankFont.png");
	}

	@Override
	public void load() {
		super.load();
		AssetManager assets = _parent.getAssetManager();
		BitmapFontLoader.BitmapFontParameter nFontPara = new BitmapFontLoader.BitmapFontParameter();
		nFontPara.flip = true;
		assets.load(img_path + "normalFont.fnt", BitmapFont.class, nFontPara);
		assets.load(img_path + "You.png", Texture.class);
	}

	@Override
	public void unload() {
		super.unload();
		AssetManager assets = _parent.getAssetManager();
		assets.unload(img_path + "normalFont.fnt");
		assets.unload(img_path + "You.png");
	}

	@Override
	public void assignResources() {
		super.assignResources();
		// Read anew each time, so the rank shows the games played since.
		_scoreTable = new ScoreTable(_parent, 0);
	}

	/** RankFont.png's first row is the local-rank title, cut as StateGame cuts it. */
	@Override
	protected TextureRegion cutPage(Texture page) {
		if (GDX_W == 320) {
			return new TextureRegion(page, 0, 0, 70, 18);
		}
		return new TextureRegion(page, 0, 0, 140, 36);
	}

	@Override
	public void render() {
		super.render();
		if (!_loading) {
			int rank_num = GDX_W == 720 ? 8 : GDX_W == 320 ? 3 : 6;
			_scoreTable.draw_local_rank(60, GDX_H / 10 + _imgPage.getRegionHeight() * 2, GDX_W - 60, rank_num);
		}
	}
}
