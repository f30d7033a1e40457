package org.draratix.birdpopstars;

import java.io.StringWriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

/**
 * The local rank: the ten best scores, best first, kept in rank.xml beside the game's
 * history.xml. It takes normalFont.fnt and You.png from the AssetManager, so the screen that makes
 * it must have loaded them.
 */
public class ScoreTable {
	private final static String RANK_FILE = "data/sys/draratix/rank.xml";
	private final static int RANK_SIZE = 10;

	private final PopStarPower _parent;
	private final IntArray _scores = new IntArray();
	/** The first entry with this score is drawn as the player's. */
	private int _playerScore;
	private final BitmapFont _font;
	private final TextureRegion _imgYou;

	public ScoreTable(PopStarPower parent, int playerScore) {
		_parent = parent;
		_playerScore = playerScore;
		AssetManager assets = parent.getAssetManager();
		_font = assets.get(parent.getImgPath() + "normalFont.fnt", BitmapFont.class);
		_imgYou = new TextureRegion(assets.get(parent.getImgPath() + "You.png", Texture.class));
		_imgYou.flip(false, true);
		try {
			FileHandle file = Gdx.files.external(RANK_FILE);
			if (file.exists()) {
				for (XmlReader.Element score : new XmlReader().parse(file).getChildrenByName("score")) {
					_scores.add(score.getIntAttribute("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int readHighScore() {
		return _scores.size == 0 ? 0 : _scores.first();
	}

	/** Ranks the score ahead of equal ones, keeps the ten best and writes the file. */
	public void saveScore(int score) {
		int i = 0;
		while (i < _scores.size && _scores.get(i) > score) {
			i++;
		}
		_scores.insert(i, score);
		_scores.truncate(Math.min(_scores.size, RANK_SIZE));
		_playerScore = score;
		try {
			StringWriter writer = new StringWriter();
			XmlWriter xml = new XmlWriter(writer).element("rank");
			for (int j = 0; j < _scores.size; j++) {
				xml.element("score").attribute("value", _scores.get(j)).pop();
			}
			xml.pop();
			Gdx.files.external(RANK_FILE).writeString(writer.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Draws the first rows entries from top down: the place at left, the score ending at right. */
	public void draw_local_rank(int left, int top, int right, int rows) {
		SpriteBatch batch = _parent.getSpriteBatch();
		// The score table leaves the batch faded for its background box.
		batch.setColor(1, 1, 1, 1);
		float line = _font.getLineHeight() * 2;
		boolean marked = false;
		for (int i = 0; i < rows && i < _scores.size; i++) {
			float y = top + i * line;
			_font.draw(batch, (i + 1) + ".", left, y);
			_font.draw(batch, "" + _scores.get(i), left, y, right - left, Align.right, false);
			if (!marked && _scores.get(i) == _playerScore) {
				batch.draw(_imgYou, (left + right - _imgYou.getRegionWidth()) / 2, y);
				marked = true;
			}
		}
	}
}
