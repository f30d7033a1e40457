/*
 * Runs the game's main menu as a timed state machine. The constructor loads a few images
 * synchronously for a loading screen, and load only queues the menu assets. update then polls the
 * asset manager each frame until it finishes, calls assignResources, and steps through LogoIn and
 * MenuIn to Active on elapsed time. render draws either the loading animation or the layered
 * scenery with wandering birds, the dropping logo and the menu entries. Touch handlers map the
 * touch point to a hit box through getOption, and touchUp acts on the result by switching the
 * parent's state or toggling music and sound. The continue entry appears only when readContinuFlag
 * finds a flag in the history file.
 */
package org.draratix.birdpopstars;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

/**
 * The base class is written with its full name so it is told apart from the nested enum State
 * declared below.
 */
public class StateMenu extends org.draratix.birdpopstars.State {
	private TextureRegion _imgLeftCorner;
	private TextureRegion _imgRightCorner;
	private TextureRegion _imgMenuBgA;
	private TextureRegion _imgMenuBgB;
	private TextureRegion _imgMenuBgC;
	private TextureRegion _imgFlyBirdA;
	private TextureRegion _imgFlyBirdB;
	private TextureRegion _imgFlyBirdC;

	private TextureRegion _imgSoundOn;
	private TextureRegion _imgSoundOff;
	private TextureRegion _imgMusicOn;
	private TextureRegion _imgMusicOff;
	private Sound _LogoSFX, _menuSFX;
	/**
	 * Counts the one-shot sounds already played in the intro: 0 means none, 1 means the logo dash
	 * has played, and 2 means the menu click has played. touchUp sets it to 1, so a replayed intro
	 * skips the dash but still clicks; resume sets it back to 0.
	 */
	private int _logoSoundPlay = 0;
	private Music _song;
	/**
	 * showLoading overwrites both fields with loading-screen coordinates. render reuses
	 * _globle_offset_y as a flip-flop between 0 and positive, which makes the logo and the menu
	 * entries jitter by ±3 pixels on alternate frames.
	 */
	private int _globle_offset_x = 0;
	private int _globle_offset_y = 0;

	/**
	 * Resolved against external storage by readContinuFlag.
	 */
	private final static String HISTORY_FILE = "data/sys/draratix/history.xml";

	/**
	 * update moves Loading to LogoIn to MenuIn to Active by time. When the Loadout timer ends, the
	 * current selection picks Begin, Continue or Score.
	 */
	public enum State {
		Loading, LogoIn, MenuIn, Active, Loadout, Begin, Score, Continue
	}

	// state machine variables
	private State _state = State.Loading;
	/**
	 * Stays null until assignResources runs; unload clears it again.
	 */
	private TextureRegion _imgLogo = null;
	/**
	 * Built in the constructor, so they exist while the State.Loading frames are drawn.
	 */
	private TextureRegion _imgLoading_bg, _imgLoading[], _imgLoadBubble[];

	/**
	 * Normal and highlighted images, indexed like the first four _menuPosition entries: 0
	 * continue, 1 new game, 2 help, 3 rank.
	 */
	private TextureRegion[] _imgMenuName;
	private TextureRegion[] _imgMenuName_s;
	/**
	 * Reused for every touch so unprojecting does not allocate a new vector.
	 */
	private Vector3 _mousePos;

	/** The current menu option */
	private int _menuSelected = -1, _menuSelectedBefore = -1;
	/**
	 * Set to true by readContinuFlag; controls both drawing and acting on entry 0.
	 */
	private boolean _meneGameContinue = false;

	/**
	 * Frame counter that cycles from 0 to 50 and drives the loading bubble frames.
	 */
	private int _bubble_circle = 0;

	// time variables
	private double _animTime;
	/**
	 * Cumulative thresholds compared against _animTime: 0.6 s for the logo, 1.1 s for the menu
	 * slide-in, 1.6 s for load-out.
	 */
	private double _animLogoTime, _animMenuInTime, _animLoadOutTime;

	/**
	 * Logical layout size. Screens that are 720 wide, 480x800 or 320 wide keep their real size;
	 * every other screen uses 720x1280.
	 */
	private final int GDX_W, GDX_H; 
	private int _logoPosition; 
	/**
	 * Six anchor points as {x, y}: 0 continue and 1 new game at 55% and 69% of the height, 2 help
	 * and 3 rank near the bottom, 4 music and 5 sound near the top right. For 720x1280 they come
	 * to (360,704), (360,883), (72,1140), (180,1140), (645,45) and (695,45).
	 */
	private int[][] _menuPosition; 
	/**
	 * Eight ints per bird: [0,1] current x and y, [2,3] velocity in tenths of a pixel per frame,
	 * [4,5] home x and y, [6,7] allowed horizontal and vertical distance from home. On a 720x1280
	 * layout, bird 0 has home (360,72) and ranges 360 and 25.
	 */
	private int[][] _birdsPosition;

	public StateMenu(PopStarPower pop) {
		super(pop);

		String img_path;
		int load_string_width;
		
		AssetManager assets = _parent.getAssetManager();
		// A 320-wide screen uses the half-size font sheet, whose label rows are 19 px high instead
		// of 38.
		if (Gdx.graphics.getWidth() == 320) {
			load_string_width = 19;
			img_path = "data/img_320/";
		} else {
			load_string_width = 38;
			img_path = "data/img_normal/";
		}
		// start loading all the background images
		assets.load(img_path + "load_font.png", Texture.class);
		assets.load("data/img_normal/protectdart.png", Texture.class);

		assets.load("data/img_normal/menu_bg.png", Texture.class);

		// finishLoading blocks here, so the loading screen's own textures are ready before the
		// first State.Loading frame draws them.
		assets.finishLoading();

		_imgLoading_bg = new TextureRegion(
				assets.get("data/img_normal/menu_bg.png", Texture.class));
		// Every region in this class is flipped vertically, to match a layout that measures y
		// downward from the top; the sound icons, for example, sit at y 20.
		_imgLoading_bg.flip(false, true);
		_imgLoading = new TextureRegion[3];
		for (int i = 0; i < 3; i++) {
			// Each label is one row of the sheet: twice as wide as it is high, starting at i times
			// the row height. With 38 px rows that gives 76x38 cells at y 0, 38 and 76.
			_imgLoading[i] = new TextureRegion(assets.get(img_path
					+ "load_font.png", Texture.class), 0, i * load_string_width,
					load_string_width * 2, load_string_width);
			_imgLoading[i].flip(false, true);
		}
		_imgLoadBubble = new TextureRegion[5];
		for (int i = 0; i < 5; i++) {
			// Five 122 px bubble frames lie side by side in one strip.
			_imgLoadBubble[i] = new TextureRegion(assets.get(
					"data/img_normal/protectdart.png", Texture.class),
					i * 122, 0, 122, 122);
			_imgLoadBubble[i].flip(false, true);
		}

		_mousePos = new Vector3();
		_animTime = 0;
		_animLogoTime = 0.6; // show logo in 0.6s
		_animMenuInTime = _animLogoTime + 0.5; // logo move up.
		_animLoadOutTime = _animMenuInTime + 0.5;
		
		_logoSoundPlay = 0;
		// Only these screen sizes have matching layouts; any other size falls back to the 720x1280
		// numbers.
		if ((Gdx.graphics.getWidth() == 720)
				|| (Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800)
				|| (Gdx.graphics.getWidth() == 320)) {
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		} else {
			GDX_W = 720;
			GDX_H = 1280;
		}

		// Resting logo y plus 60; render draws the logo at this value minus 60.
		if (GDX_W == 720) {
			_logoPosition = 200;
		} else { 
			_logoPosition = 150;
		}
		
		_menuPosition = new int[][] {
				{ GDX_W / 2, (int) (GDX_H * 0.55) },
				{ GDX_W / 2, (int) (GDX_H * 0.69) },
				{ GDX_W / 10, GDX_H * 1140 / 1280 },
				{ GDX_W / 4, GDX_H * 1140 / 1280 },
				{ GDX_W - 75, 45 },
				{ GDX_W - 25, 45 },// sound_x,y
		};

		_birdsPosition = new int[][] {
				{ GDX_W / 2, GDX_W / 10, 0, 0, GDX_W / 2, GDX_W / 10, GDX_W / 2,
						GDX_H / 50 },
				{ GDX_W / 2, GDX_H * 860 / 1280, 0, 0, GDX_W / 2,
						GDX_H * 860 / 1280, GDX_W / 2, GDX_H / 50 },
				{ GDX_W * 3 / 4, GDX_H * 1100 / 1280, 0, 0, GDX_W * 3 / 4,
						GDX_H * 1100 / 1280, GDX_W / 4, GDX_H / 50 },
		};

		// Read here so the very first menu frame already knows whether to show continue.
		readContinuFlag();
	}

	@Override
	public void load() {

		final String img_path;
		AssetManager assets = _parent.getAssetManager();
		// The folder is chosen by logical width, so 480x800 uses data/img/. These calls only queue
		// work; the loading itself happens in update.
		if (GDX_W == 720) {
			img_path = "data/img_720/";
		} else if (GDX_W == 320) {
			img_path = "data/img_320/";
		} else {
			img_path = "data/img/";
		};

		assets.load(img_path + "menu_title.png", Texture.class);

		assets.load("data/img_normal/menu_bg1.png", Texture.class);
		assets.load("data/img_normal/menu_bg2.png", Texture.class);
		assets.load("data/img_normal/menu_bg_a.png", Texture.class);
		assets.load("data/img_normal/menu_bg_b.png", Texture.class);
		assets.load("data/img_normal/menu_bg_c.png", Texture.class);

		assets.load(img_path + "menu_fly_bird0.png", Texture.class);
		assets.load(img_path + "menu_fly_bird1.png", Texture.class);
		assets.load(img_path + "menu_fly_bird2.png", Texture.class);

		assets.load(img_path + "menu.png", Texture.class);

		assets.load(img_path + "help.png", Texture.class);

		assets.load(img_path + "rank.png", Texture.class);

		assets.load(img_path + "SoundOn.png", Texture.class);
		assets.load(img_path + "SoundOff.png", Texture.class);
		assets.load(img_path + "MusicOn.png", Texture.class);
		assets.load(img_path + "MusicOff.png", Texture.class);

		assets.load("data/sound/EffectButton.wav", Sound.class);
		assets.load("data/sound/sfx_dash.ogg", Sound.class);
		assets.load("data/sound/fail_bg.m4a", Music.class);

	}

	@Override
	public void unload() {
		// Must pick the same folder as load, so that the same asset keys are released.
		final String img_path;
		if (GDX_W == 720) {
			img_path = "data/img_720/";
		} else if (GDX_W == 320) {
			img_path = "data/img_320/";
		} else{
			img_path = "data/img/";
		};
		_imgLogo = null;
		_imgSoundOn = _imgSoundOff = null;
		_imgMusicOn = _imgMusicOff = null;
		_LogoSFX = null;
		_menuSFX = null;
		// Only the first two menu regions are cleared before their textures are unloaded.
		for (int i = 0; i < 2; i++) {
			_imgMenuName[i] = null;
			_imgMenuName_s[i] = null;
		}

		AssetManager assets = _parent.getAssetManager();
		assets.unload(img_path + "menu_title.png");

		assets.unload("data/img_normal/menu_bg1.png");
		assets.unload("data/img_normal/menu_bg2.png");
		assets.unload("data/img_normal/menu_bg_a.png");
		assets.unload("data/img_normal/menu_bg_b.png");
		assets.unload("data/img_normal/menu_bg_c.png");

		assets.unload(img_path + "menu_fly_bird0.png");
		assets.unload(img_path + "menu_fly_bird1.png");
		assets.unload(img_path + "menu_fly_bird2.png");

		assets.unload(img_path + "menu.png");

		assets.unload(img_path + "help.png");

		assets.unload(img_path + "rank.png");

		assets.unload(img_path + "SoundOn.png");
		assets.unload(img_path + "SoundOff.png");
		assets.unload(img_path + "MusicOn.png");
		assets.unload(img_path + "MusicOff.png");

		assets.unload("data/sound/EffectButton.wav");
		assets.unload("data/sound/sfx_dash.ogg");
		assets.unload("data/sound/fail_bg.m4a");

	}

	// Called once loading is done. Get all the resource pointers
	@Override
	public void assignResources() {

		String img_path;
		AssetManager assets = _parent.getAssetManager();
		float img_size;
		// img_size scales the full-size cell sizes to the chosen folder. At 0.75, a 300x92 menu
		// cell becomes 225x69.
		if (GDX_W == 720) {
			img_path = "data/img_720/";
			img_size = 1f;
		} else if (GDX_W == 320) {
			img_path = "data/img_320/";
			img_size = 0.5f;
		} else {
			img_path = "data/img/";
			img_size = 0.75f;
		};

		_imgLogo = new TextureRegion(assets.get(img_path + "menu_title.png",
				Texture.class));
		_imgLogo.flip(false, true);

		_imgLeftCorner = new TextureRegion(assets.get(
				"data/img_normal/menu_bg1.png", Texture.class));
		_imgLeftCorner.flip(false, true);

		_imgRightCorner = new TextureRegion(assets.get(
				"data/img_normal/menu_bg2.png", Texture.class));
		_imgRightCorner.flip(false, true);
		
		_imgMenuBgA = new TextureRegion(assets.get(
				"data/img_normal/menu_bg_a.png", Texture.class));
		_imgMenuBgA.flip(false, true);
		
		_imgMenuBgB = new TextureRegion(assets.get(
				"data/img_normal/menu_bg_b.png", Texture.class));
		_imgMenuBgB.flip(false, true);
		
		_imgMenuBgC = new TextureRegion(assets.get(
				"data/img_normal/menu_bg_c.png", Texture.class));
		_imgMenuBgC.flip(false, true);
		
		_imgFlyBirdA = new TextureRegion(assets.get(img_path
				+ "menu_fly_bird0.png", Texture.class));
		_imgFlyBirdA.flip(false, true);

		_imgFlyBirdB = new TextureRegion(assets.get(img_path
				+ "menu_fly_bird1.png", Texture.class));
		_imgFlyBirdB.flip(false, true);

		_imgFlyBirdC = new TextureRegion(assets.get(img_path
				+ "menu_fly_bird2.png", Texture.class));
		_imgFlyBirdC.flip(false, true);
		
		_imgSoundOn = new TextureRegion(assets.get(
				img_path + "SoundOn.png", Texture.class));
		_imgSoundOff = new TextureRegion(assets.get(
				img_path + "SoundOff.png", Texture.class));
		_imgMusicOn = new TextureRegion(assets.get(
				img_path + "MusicOn.png", Texture.class));
		_imgMusicOff = new TextureRegion(assets.get(
				img_path + "MusicOff.png", Texture.class));

		_imgSoundOn.flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn.flip(false, true);
		_imgMusicOff.flip(false, true);

		_imgMenuName = new TextureRegion[4];
		_imgMenuName_s = new TextureRegion[4];
		for (int i = 0; i < 2; i++) {
			// menu.png holds two columns of cells: column 0 is continue and column 1 is new game,
			// with the normal image in the top row and the highlighted one in the row below.
			_imgMenuName[i] = new TextureRegion(assets.get(
					img_path + "menu.png", Texture.class),
					(int) (i * 300 * img_size), 0, (int) (300 * img_size),
					(int) (92 * img_size));
			_imgMenuName_s[i] = new TextureRegion(assets.get(img_path
					+ "menu.png", Texture.class), (int) (i * 300 * img_size),
					(int) (92 * img_size), (int) (300 * img_size),
					(int) (92 * img_size));
		}

		// The help and rank sheets each stack an 82 px square normal image above its highlighted
		// version.
		_imgMenuName[2] = new TextureRegion(assets.get(img_path + "help.png",
				Texture.class), 0, 0, (int) (82 * img_size),
				(int) (82 * img_size));
		_imgMenuName_s[2] = new TextureRegion(assets.get(img_path + "help.png",
				Texture.class), 0, (int) (82 * img_size), (int) (82 * img_size),
				(int) (82 * img_size));

		_imgMenuName[3] = new TextureRegion(assets.get(img_path + "rank.png",
				Texture.class), 0, 0, (int) (82 * img_size),
				(int) (82 * img_size));
		_imgMenuName_s[3] = new TextureRegion(assets.get(img_path + "rank.png",
				Texture.class), 0, (int) (82 * img_size), (int) (82 * img_size),
				(int) (82 * img_size));

		for (int i = 0; i < 4; i++) {
			_imgMenuName[i].flip(false, true);
			_imgMenuName_s[i].flip(false, true);
		}

		_song = assets.get("data/sound/fail_bg.m4a",
				Music.class);

		_LogoSFX = assets.get(
				"data/sound/sfx_dash.ogg", Sound.class);

		_menuSFX = assets.get(
				"data/sound/EffectButton.wav", Sound.class);

		// if there's no current music, play the menu music.
		if (!_song.isPlaying() && _parent.getMusicSwitch()) {
			_song.setLooping(true);
			_song.play();
		}

		// now that we loaded some resources, go to the menu
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double deltaT) {

		if (_state == State.Loading) {
			// AssetManager.update loads a slice of the queue on each call and returns true once
			// the queue is empty. The early return keeps _animTime from advancing while loading.
			if (_parent.getAssetManager().update()) { // false until done
														// loading
				assignResources();

				_state = State.LogoIn;
			}
			return;
		} else if (_state == State.LogoIn) {
			_animTime += deltaT;
			if (_animTime >= _animLogoTime) {
				_state = State.MenuIn;
			}
		} else if (_state == State.MenuIn) {
			_animTime += deltaT;
			if (_animTime >= _animMenuInTime) {
				_state = State.Active;
			}
		} else if (_state == State.Loadout) {
			_animTime += deltaT;

			if (_animTime >= _animLoadOutTime) {

				if (_menuSelected == 0) {
					_state = State.Begin;
				} else if (_menuSelected == 1) {
					_state = State.Continue;
				} else if (_menuSelected == 2) {
					_state = State.Score;
				} else {
					// Any other selection replays the intro from time 0.
					_state = State.LogoIn;
					_animTime = 0;
				}
			}
		} else if (_state == State.Active) {

		} else if (_state == State.Score) {

		}
	}

	@Override
	public void render() {
		SpriteBatch spriteBatch = _parent.getSpriteBatch();
		spriteBatch.setColor(1, 1, 1, 1);

		if (_state == State.Loading) {
			// Only the loading screen is drawn here; the menu regions are still null until
			// assignResources runs.
			spriteBatch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
			showLoading(spriteBatch);
			return;
		}

		// handle music and sound here for all the menus...
		if (_song.isPlaying() && !_parent.getMusicSwitch()) {
			_song.stop();
		}
	
		// The sky layer spans the full width at 1.5 times the width in height: 1080 px on a 720
		// layout.
		spriteBatch.draw(_imgMenuBgA, 0,0, GDX_W, GDX_W*1.5f);
		
		MathUtils.random(150, 1280 - 320);
		MathUtils.random(-100, 0);
		

		// Each bird does a random walk. Its velocity changes by -2 to 2 per frame and is clamped
		// to ±20. Its position moves by velocity/10 in integer steps, so a speed below 10 moves
		// nothing that frame. At home ± range the position is clamped and the velocity reversed,
		// so bird 0 on a 720 layout stays within x 0 to 720.
		for (int i = 0; i < 3; i++) {
			_birdsPosition[i][2] += MathUtils.random(-2, 2);
			_birdsPosition[i][3] += MathUtils.random(-2, 2);
			if (_birdsPosition[i][2] > 20) {
				_birdsPosition[i][2] = 20;
			} else if (_birdsPosition[i][2] < -20) {
				_birdsPosition[i][2] = -20;
			}
			if (_birdsPosition[i][3] > 20) {
				_birdsPosition[i][3] = 20;
			} else if (_birdsPosition[i][3] < -20) {
				_birdsPosition[i][3] = -20;
			}
			
			_birdsPosition[i][0] += _birdsPosition[i][2] / 10;
			_birdsPosition[i][1] += _birdsPosition[i][3] / 10;
			
			if (_birdsPosition[i][0] > _birdsPosition[i][4] + _birdsPosition[i][6]) {
				_birdsPosition[i][0] = _birdsPosition[i][4] + _birdsPosition[i][6];
				_birdsPosition[i][2] = -_birdsPosition[i][2];
			} else if (_birdsPosition[i][0] < _birdsPosition[i][4] - _birdsPosition[i][6]) {
				_birdsPosition[i][0] = _birdsPosition[i][4] - _birdsPosition[i][6];
				_birdsPosition[i][2] = -_birdsPosition[i][2];
			}
			
			if (_birdsPosition[i][1] > _birdsPosition[i][5] + _birdsPosition[i][7]) {
				_birdsPosition[i][3] = -_birdsPosition[i][3];
				_birdsPosition[i][1] =_birdsPosition[i][5] + _birdsPosition[i][7];
			} else if (_birdsPosition[i][1] < _birdsPosition[i][5] - _birdsPosition[i][7]) {
				_birdsPosition[i][1] = _birdsPosition[i][5] - _birdsPosition[i][7];
				_birdsPosition[i][3] = -_birdsPosition[i][3];
			}
		}
		
		// The layers are drawn back to front, with birds in between: bird B behind the corners,
		// bird A behind layer B, and bird C behind layer C.
		int temp_x, temp_y;
		temp_x = _birdsPosition[0][0];
		temp_y = _birdsPosition[0][1];
		spriteBatch.draw(_imgFlyBirdB, temp_x,temp_y);
		float temp_img_size;
		// On 320-wide screens the corner images are drawn at half their pixel size.
		if(GDX_W == 320){
			temp_img_size = 0.5f;
		}else{
			temp_img_size = 1f;
		}
		spriteBatch.draw(_imgLeftCorner, 0, 0,
				 _imgLeftCorner.getRegionWidth()*temp_img_size,_imgLeftCorner.getRegionHeight()*temp_img_size);
		spriteBatch.draw(_imgRightCorner, GDX_W-_imgRightCorner.getRegionWidth()*temp_img_size, 0,
				_imgRightCorner.getRegionWidth()*temp_img_size,_imgRightCorner.getRegionHeight()*temp_img_size);
		
		temp_x = _birdsPosition[1][0];
		temp_y = _birdsPosition[1][1];
		spriteBatch.draw(_imgFlyBirdA, temp_x, temp_y);
		// Layer B is scaled to the screen width. When B and C have the same width, B's bottom edge
		// sits 30% of C's scaled height below C's top, so C, drawn next, covers that strip.
		spriteBatch.draw(_imgMenuBgB, 0, GDX_H - (_imgMenuBgB.getRegionHeight() + _imgMenuBgC.getRegionHeight()*7/10)*GDX_W/_imgMenuBgC.getRegionWidth(), GDX_W,_imgMenuBgB.getRegionHeight()*GDX_W/_imgMenuBgB.getRegionWidth());
		
		temp_x = _birdsPosition[2][0];
		temp_y = _birdsPosition[2][1];
		spriteBatch.draw(_imgFlyBirdC, temp_x, temp_y);
		// Layer C is scaled to the screen width and anchored to the bottom of the screen.
		spriteBatch.draw(_imgMenuBgC, 0, GDX_H - _imgMenuBgC.getRegionHeight()*GDX_W/_imgMenuBgC.getRegionWidth(), GDX_W,_imgMenuBgC.getRegionHeight()*GDX_W/_imgMenuBgC.getRegionWidth());
		
		fallstar();
		soundMisic();

	

		// if we're in the logo state, fly in the logo.
		if (_state == State.LogoIn) {
			int logo_offset = (GDX_W - _imgLogo.getRegionWidth()) / 2;
			float logo_offset_y;
			// The logo drops with y = t²/0.01·a − 60, where a is chosen so that y reaches
			// _logoPosition − 60 at t = 0.5. On a 720 layout a = 200/25 = 8, giving 25·8 − 60 =
			// 140 at 0.5 s. Alpha rises as t/0.6.
			float logo_accerate = (float) (_logoPosition / ((_animLogoTime - 0.1) * (_animLogoTime - 0.1) * 100));
			if (_animTime <= _animLogoTime - 0.1) {
				spriteBatch.setColor(1, 1, 1, (float) (_animTime / _animLogoTime));
				logo_offset_y = (float) (_animTime * _animTime / 0.01 * logo_accerate - 60);
			} else {
				// After the drop the dash sound plays once, and the logo then sits still apart
				// from the ±3 jitter.
				if (_logoSoundPlay < 1) {
					if (_parent.getSoundSwitch())
						_LogoSFX.play();
					_logoSoundPlay++;
				}
				spriteBatch.setColor(1, 1, 1, 1);
				logo_offset_y = _logoPosition - 60;
				if (_globle_offset_y > 0) {
					logo_offset_y += 3;
					_globle_offset_y = 0;
				} else {
					logo_offset_y -= 3;
					_globle_offset_y = 1;
				}
			}
			spriteBatch.draw(_imgLogo, logo_offset, logo_offset_y);
			spriteBatch.setColor(1, 1, 1, 1);
		} else if (_state != State.Begin) {
			int logo_offset = (GDX_W - _imgLogo.getRegionWidth()) / 2;
			spriteBatch.setColor(1, 1, 1, 1);
			spriteBatch.draw(_imgLogo, logo_offset, _logoPosition - 60);
		}

		// Time since the logo finished; the slide-in formulas below use it.
		double _timeAfterLogo = _animTime - _animLogoTime;

		if (_state == State.MenuIn) {
			float menu_scale;
			if (GDX_W == 720) {
				menu_scale = 1.2f;
			} else {
				menu_scale = 1f;
			}
			// New game slides in from the left with x = t²/0.01·a − w, and continue slides in from
			// the right. Both reach their end at t = 0.3, where t²/0.01 = 9. On 320 with scale 1,
			// w = 150 and a = (160+75)/9, so x = 235 − 150 = 85, which is (320−150)/2 and
			// therefore centred.
			float logo_accerate = (_menuPosition[0][0] + _imgMenuName[0].getRegionWidth()*menu_scale / 2) / 9f;
			if (_animTime <= _animMenuInTime - 0.2) {
				spriteBatch.draw(_imgMenuName[1], (float) (_timeAfterLogo * _timeAfterLogo
						/ 0.01 * logo_accerate - _imgMenuName[0].getRegionWidth()*1),
						_menuPosition[1][1], _imgMenuName[0].getRegionWidth()*1,
						_imgMenuName[0].getRegionHeight()*1);

				if (_meneGameContinue) {
					spriteBatch.draw(_imgMenuName[0], (float) (GDX_W - _timeAfterLogo * _timeAfterLogo
									/ 0.01 * logo_accerate), _menuPosition[0][1]);
				}

				// Works out to (t − 0.6)/0.3: help and rank fade from 0 at 0.6 s to 1 at 0.9 s,
				// and values before 0.6 s are clamped to 0.
				float logo_alpha = (0.3f - (float) (_animMenuInTime - 0.2 - _animTime)) / 0.3f;
				if (logo_alpha < 0) {
					logo_alpha = 0;
				}
				spriteBatch.setColor(1, 1, 1, logo_alpha);

				spriteBatch.draw(_imgMenuName[2], _menuPosition[2][0]
						- _imgMenuName[2].getRegionWidth() / 2,
						_menuPosition[2][1]);
				spriteBatch.draw(_imgMenuName[3], _menuPosition[3][0]
						- _imgMenuName[3].getRegionWidth() / 2,
						_menuPosition[3][1]);

				spriteBatch.setColor(1, 1, 1, 1);
			} else {
				// In the last 0.2 s the click sound plays once, and the two wide entries sit
				// centred, jittering in opposite directions.
				if (_logoSoundPlay < 2) {
					if (_parent.getSoundSwitch())
						_menuSFX.play();
					_logoSoundPlay++;
				}
				int tempY = 0;
				if (_globle_offset_y > 0) {
					tempY += 3;
					_globle_offset_y = 0;
				} else {
					tempY -= 3;
					_globle_offset_y = 1;
				}
				if (_meneGameContinue) {
					spriteBatch.draw(
							_imgMenuName[0],
							(GDX_W - _imgMenuName[0].getRegionWidth()*1) / 2f - tempY,
							_menuPosition[0][1],  _imgMenuName[0].getRegionWidth()*1,
							_imgMenuName[0].getRegionHeight()*1);
				}
				spriteBatch.draw(_imgMenuName[1], (GDX_W - _imgMenuName[0].getRegionWidth()) / 2f + tempY, _menuPosition[1][1],
						1 * _imgMenuName[0].getRegionWidth(),
						_imgMenuName[0].getRegionHeight()*1);

				spriteBatch.draw(_imgMenuName[2], _menuPosition[2][0]
						- _imgMenuName[2].getRegionWidth() / 2,
						_menuPosition[2][1]);
				spriteBatch.draw(_imgMenuName[3], _menuPosition[3][0]
						- _imgMenuName[3].getRegionWidth() / 2,
						_menuPosition[3][1]);
			}
			return;
		}

		// Each entry shows its highlighted image while it is _menuSelected. Both wide entries are
		// sized and centred using entry 0's region.
		if (_state == State.Active) {

			if (_meneGameContinue) {
				if (_menuSelected == 0) {
					// selected 'continue' ,show the chosen background
					spriteBatch.draw(_imgMenuName_s[0],
							(GDX_W - _imgMenuName[0].getRegionWidth()) / 2f,
							_menuPosition[0][1],
							_imgMenuName[0].getRegionWidth(),
							_imgMenuName[0].getRegionHeight());
				} else {
					spriteBatch.draw(_imgMenuName[0],
							(GDX_W - _imgMenuName[0].getRegionWidth()) / 2f,
							_menuPosition[0][1],
							_imgMenuName[0].getRegionWidth(),
							_imgMenuName[0].getRegionHeight());
				}
			}

			if (_menuSelected == 1) {
				// selected 'new game' ,show the chosen background
				spriteBatch.draw(_imgMenuName_s[1],
						(GDX_W - _imgMenuName[0].getRegionWidth()) / 2f,
						_menuPosition[1][1],
						_imgMenuName[0].getRegionWidth(),
						_imgMenuName[0].getRegionHeight());
			} else {
				spriteBatch.draw(_imgMenuName[1],
						(GDX_W - _imgMenuName[0].getRegionWidth()) / 2f,
						_menuPosition[1][1],
						_imgMenuName[0].getRegionWidth(),
						_imgMenuName[0].getRegionHeight());
			}

			if (_menuSelected == 2) {
				// selected 'help menu' ,show the chosen background
				spriteBatch.draw(
						_imgMenuName_s[2],
						_menuPosition[2][0] - _imgMenuName[2].getRegionWidth()
								/ 2, _menuPosition[2][1]);
			} else {
				spriteBatch.draw(
						_imgMenuName[2],
						_menuPosition[2][0] - _imgMenuName[2].getRegionWidth()
								/ 2, _menuPosition[2][1]);
			}

			if (_menuSelected == 3) {
				// selected 'rank' ,show the chosen background
				spriteBatch.draw(
						_imgMenuName_s[3],
						_menuPosition[3][0] - _imgMenuName[3].getRegionWidth()
								/ 2, _menuPosition[3][1]);
			} else {
				spriteBatch.draw(
						_imgMenuName[3],
						_menuPosition[3][0] - _imgMenuName[3].getRegionWidth()
								/ 2, _menuPosition[3][1]);
			}

		} else if (_state == State.Loadout) {

		} else if (_state == State.Begin) {
		} else if (_state == State.Score) {
		} else if (_state == State.Continue) {
		}
	}

	/** Draw the sound and music icons */
	public void soundMisic() {
		SpriteBatch spriteBatch = _parent.getSpriteBatch();
		if (_parent.getSoundSwitch()) {
			spriteBatch.draw(_imgSoundOn, GDX_W - 50, 20);
		} else {
			spriteBatch.draw(_imgSoundOff, GDX_W - 50, 20);
		}

		if (_parent.getMusicSwitch()) {
			spriteBatch.draw(_imgMusicOn, GDX_W - 100, 20);
		} else {
			spriteBatch.draw(_imgMusicOff, GDX_W - 100, 20);
		}
	}

	/**
	 * Only resets the batch tint to opaque white; render calls it before the icons are drawn.
	 */
	public void fallstar() {
		SpriteBatch spriteBatch = _parent.getSpriteBatch();
		spriteBatch.setColor(1, 1, 1, 1);

	}

	// When a user touches the screen
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the primary button selects. The click sound plays only when the touch lands on
		// a different option than before.
		if (button == Buttons.LEFT) {
			getOption();
			if (_menuSelectedBefore != _menuSelected && _menuSelected != -1 && 
					_parent.getSoundSwitch()) {
				_menuSFX.play();
			}
			if (_menuSelected >= 6 && _parent.getSoundSwitch()) {
				_menuSFX.play();
			}
			_menuSelectedBefore = _menuSelected;
		}
		return false;
	}

	// When a user drags their finger
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Dragging moves the highlight and clicks once each time the finger enters a different
		// option.
		getOption();

		if (_menuSelectedBefore != _menuSelected && _menuSelected != -1) {
			if (_parent.getSoundSwitch())
				_menuSFX.play();

		}
		_menuSelectedBefore = _menuSelected;
		return false;
	}

	@Override
	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	// When a user lifts their finger off the screen. The main button pressing
	// area
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		// The hit test runs again at the lift point, so the action follows the option under the
		// finger at release. Cases 0 to 3 reset the intro, so returning to the menu replays the
		// logo without the dash sound.
		getOption();
		switch (_menuSelected) {
		case 0:
			//if click continue menu
			if (_meneGameContinue) {
				_state = State.LogoIn;
				_animTime = 0;
				_logoSoundPlay = 1;
				// Game mode 1 is for continue and 2 for a new game. Case 0 does nothing while the
				// continue entry is hidden.
				_parent.setGameMode(1);
				_parent.changeState("StateGame");
				_menuSelected = -1;
			}
			break;
		case 1:
			//if click start new game menu
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.setGameMode(2);
			_parent.changeState("StateGame");
			_menuSelected = -1;
			break;
		case 2:
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.changeState("StateHelp");
			_menuSelected = -1;
			break;
		case 3:
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.changeState("StateHowto");
			_menuSelected = -1;
			break;
		case 4:
			// Toggling music takes effect at once; the sound switch in case 5 gates every play()
			// call in this class.
			_parent.setMusicSwitch(!_parent.getMusicSwitch());
			if (_parent.getMusicSwitch()) {
				_song.setLooping(true);
				_song.play();
			} else {
				_song.stop();
			}
			break;
		case 5:
			_parent.setSoundSwitch(!_parent.getSoundSwitch());
			break;
		}
		_menuSelectedBefore = _menuSelected;
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		Log.e("____", "______keycode=" + keycode);
		// The power key switches music off and stops it; the back key hands control to the
		// "StateQuit" state.
		if (keycode == Keys.POWER) {
			_parent.setMusicSwitch(false);
			_song.stop();
		}
		if (keycode == Keys.BACK) {
			_parent.changeState("StateQuit");
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Going back to Loading makes update call assignResources again, which re-fetches the
		// regions and re-registers input, once the asset manager update returns true.
		_state = State.Loading;
		_menuSelected = -1;_logoSoundPlay = 0; 
		readContinuFlag();
	}

	/** Finds the menu option under the current touch position. */
	private int getOption() {
		int re_value = -1;
		// unproject turns raw screen pixels into camera coordinates before hit testing. Only
		// State.Active can produce a hit; every other state leaves -1.
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);

		if (_state == State.Loadout) {
			return re_value;
		} else if (_state == State.Active) {
			int offset_len = 0;
			int offset_height = 0;
			int i;
			for (i = 0; i < 6; i++) {
				offset_len = 0;
				offset_height = 0;
				if (i < 2) {
					offset_len = _imgMenuName[i].getRegionWidth();
					offset_height = _imgMenuName[i].getRegionHeight();
				} else if (i < 4) {
					offset_len = (int) (_imgMenuName[i].getRegionWidth()*1.2f);
					offset_height = offset_len;
				} else if (i < 6) {
					offset_len = 50;
					offset_height = offset_len;
				}

				// Each box is centred on the anchor x and runs downward from the anchor y by its
				// height; the first match wins. On a 720 layout new game (300x92 at 360,883) is
				// hit for x strictly between 210 and 510 and y strictly between 883 and 975.
				if ((Math.abs(_mousePos.x - _menuPosition[i][0]) < offset_len / 2)
						&& (Math.abs(_mousePos.y - _menuPosition[i][1]
								- offset_height / 2) < offset_height / 2)) {
					re_value = i;
					break;
				}
			}
		}

		_menuSelected = re_value;
		return re_value;
	}

	private void showLoading(SpriteBatch spriteBatch) {
		// Three bubbles W/4 wide are centred at x = W/4, W/2 and 3W/4 at 3/5 of the height, and
		// the labels are centred on the same points. On 720x1280 the bubbles are 180 px wide,
		// centred at x 180, 360 and 540 with y 768.
		_globle_offset_x = GDX_W / 4;
		_globle_offset_y = GDX_H * 3 / 5;
		int temp_i;
		_bubble_circle++;
		if (_bubble_circle > 50) {
			_bubble_circle = 0;
		}
		// Gives 0 to 5 over a 51-frame cycle; 5 selects the same frame as 0 modulo 5. Each bubble
		// is two frames ahead of the one on its left.
		temp_i = _bubble_circle / 10;

		for (int j = 0; j < 3; j++) {
			TextureRegion label = _imgLoading[j];
			spriteBatch.draw(_imgLoadBubble[(j * 2 + temp_i) % 5],
					_globle_offset_x - _globle_offset_x / 2 + GDX_W * j / 4,
					_globle_offset_y - _globle_offset_x / 2, _globle_offset_x,
					_globle_offset_x);
			spriteBatch.draw(label, _globle_offset_x + GDX_W * j / 4
					- label.getRegionWidth() / 2, _globle_offset_y
					- label.getRegionHeight() / 2);
		}
	}

	public void readContinuFlag() {
		Array<XmlReader.Element> array;
		XmlReader reader = new XmlReader();
		XmlReader.Element root;
		try {
			// With no file the method returns and the flag keeps its current value.
			if (!Gdx.files.external(HISTORY_FILE).exists())
				return;
			root = reader.parse(Gdx.files.external(HISTORY_FILE));
			// Only the first "star" element found anywhere in the tree counts; a type attribute of
			// 1 enables continue.
			array = root.getChildrenByNameRecursively("star");
			if (array.size > 0 && (Integer.parseInt(array.get(0).getAttribute("type")) == 1)) {
				_meneGameContinue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
