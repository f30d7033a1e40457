/*
 * Runs one session of a tap-to-clear game on a 10×10 board. It loads assets, plays an intro, turns
 * taps into selections and pops of same-coloured groups, drops and shifts the pieces that remain,
 * and scores each move. Stages continue until no move is left, and then a score table is shown.
 * update advances one State machine per frame and render draws by that same state; the touch
 * handlers only set selections and flags, which update then consumes. The board lives in
 * _starGridArray, and the animations live in three Coord lists. Progress is copied into
 * _starContinueArray and written to an external XML file, so a later session in game mode 1 can
 * restore the board.
 */
package org.draratix.birdpopstars;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.util.ArrayList;

public class StateGame extends org.draratix.birdpopstars.State {
	/**
	 * Phases in their usual order: Loading until the AssetManager finishes, then InitialGems,
	 * Ready and Go timed on one shared _animTime, then the Stage banner and FallIn. After that
	 * comes the Active → LittleStar → FallDown loop for each move, and StageClear once no pair
	 * remains. StageClear leads to Stage again, to GameOver and then ShowingScoreTable, or to
	 * Victory at stage 50.
	 */
	public enum State {
			Loading,
			InitialGems,
			Ready,
			Go,
			Stage,
			FallIn,
			Active,
			LittleStar,
			FallDown,
			GameOver,
			StageClear,
			ShowingScoreTable,
			Victory,
	}

	private static final int rbg_num = 36;
	/**
	 * Length in seconds of the flashing phase at stage clear, before the leftover pieces start
	 * popping; update and render_ShowStageClear both compare _animTimeStageClear against it.
	 */
	private final double _AllSelectTime = 1.6;
	private TextureRegion _img = null;
	private TextureRegion _imgStar[], _imgStar_s[];
	/**
	 * Digit glyph tables indexed by the digit value; assignResources fills indexes 0–9 of each,
	 * and callers index them with charAt(i)-'0' or with %10 and /10.
	 */
	private TextureRegion _imgScoreNum0[] /* number 0-9 */,_imgScoreNum1[],_imgScoreNum2[];
	private TextureRegion _imgEffectStar[];
	/**
	 * Animation frame sets: 12 selection-ring frames, 12 fire frames for large groups, and 16
	 * pop-effect frames that render_ShowLittleStar picks by remaining lifetime.
	 */
	private TextureRegion _imgSelectStar[],_imgSelectStarFire[],_imgStarPopEffect[];  
	private TextureRegion _imgReady, _imgGo, _imgGameOver;
	private TextureRegion _imgGlory[];
	private TextureRegion _imgScoreTableTitle, _imgStagePass,
			_imgScoreBg,_imgButtonUns,_imgButtonSel,_imgBoard,_imgGridBg
			,_imgFontStartGame,_imgFontBack,_imgFontStage,_imgFontCurrent,_imgFontThisGame,_imgFontBest
			,_imgFontReword,_imgFontLeft,_imgFontBirds,_imgFontScore,_imgFontSelected,_imgFontTarge,
			_imgFontGameBest,_imgFontLocalRank;
	private TextureRegion _imgSoundOn, _imgSoundOff,/*声音*/_imgMusicOn,_imgMusicOff,/*背景音乐*/_imgAdbg,_imgGrass;
	private Music _song;
	private Sound 
			_sfxStage,_sfxReadyGo,_sfxGood,_sfxSelected,_sfxLevelUp,_sfxFall,_sfxGameOver,
			_popstarClick[] =new Sound[14];

	/**
	 * Holds the local ranking; it gives the high score shown in the header and stores the final
	 * score at game over or victory.
	 */
	private ScoreTable _scoreTable;
	/**
	 * Screen point that the flying score digits travel to; render_drawTitle sets it to the last
	 * digit of the current score each frame, so render_drawAddScore relies on the title having
	 * been drawn at least once.
	 */
	private int _scorePosition_y=0;
	private int _scorePosition_x=0;
	/**
	 * _currentScoreTmp is the stage-clear base: the score plus pending flying points, taken when
	 * the board locks. _selectNum is the highlighted group size, or -1 after a reset. _scoreNum
	 * counts pops in the current move and sets both the points and the sound clip for each pop.
	 */
	private int _highscore = 0, _stage = 1, _currentScore = 0,_currentScoreTmp = 0
			,_selectNum = 0, _scoreNum=0;
	/**
	 * _animTime is shared by the intro states and the FallIn drop. _animTimeStageClear drives the
	 * three stage-clear phases. _selectScoreExpandTime counts down from 0.25 after a selection to
	 * scale in the selection summary.
	 */
	private double _animTime/*开始部份 时间*/,_animTimeStageClear/*计分+过关*/,
			_selectScoreExpandTime=0/* 加分时 右侧扩大缩小*/;
	/**
	 * Set while a group is highlighted; _selectedType picks one of seven scaling styles (0–6) for
	 * the summary in render_drawTitle.
	 */
	private boolean _selectedFlag = false;
	private int _selectedType = 0;
	/**
	 * Set from the pointer position by getOption_MenuButton and acted on in touchUp, so a press
	 * only counts if it is still over a button on release.
	 */
	private boolean _isGoBackClicked=false , _isGameAgainClicked = false;
	
	/**
	 * Timed overlays. In each, type > 0 means active and time counts down in seconds, with x, y,
	 * dir_x, dir_y and status reused as position, size and alpha. _glory is the praise banner,
	 * _stagePass the target-reached badge, _gameOver the end banner, and _stageNum the stage intro
	 * banner.
	 */
	private Coord
			_glory = new Coord(),
			_stagePass = new Coord(),
			_gameOver = new Coord()
			,_stageNum = new Coord();
	/**
	 * Pieces popped during stage clear; it is capped at 9 before indexing PopStarPower.LeftScroe.
	 */
	private int 
			_starLeftNum = 0;

	/**
	 * Board cells as [column][row][field]. Field 0 is the x pixel, 1 the y pixel, 2 the colour
	 * (1–5, 0 = empty), and 3 the state (0 idle, 1 highlighted, 2 queued to pop). Field 4 is a
	 * timer: bounce frames when highlighted, pop delay when queued. Fields 5 and 6 are the x and y
	 * a piece moves from during FallDown, 0 if it is not moving. Row 0 is the top.
	 */
	private int [][][] _starGridArray=new int[10][10][7];
	/**
	 * Continue record. Row 0 holds {stage, score, valid flag}. Row col*10+row+1 holds that cell's
	 * colour in column 2, the same layout that saveContinueData writes and continueGame reads.
	 */
	private int [][] _starContinueArray= new int[1+10*10][3];

	/**
	 * One flag per board row so the landing sound plays once per row during the drop; index 10
	 * gates the blink sound of the stage-clear flash.
	 */
	private int[] _starFallSound= new int[11];

	/**
	 * Frame counter 0–119 shared by Active_ShowStar and render_ShowStageClear; divided by 5 and
	 * taken modulo 12, it picks the ring or fire frame.
	 */
	private int _selectCircle=0;
	private Vector3 _mousePos=null;
	private int _bubble_circle=0;

	/**
	 * Starts in Loading; resume sets it back to Loading so resources are bound again through
	 * update.
	 */
	private State _state = State.Loading;
	private TextureRegion _imgLoadingBg, _imgLoading,_imgLoading0,_imgLoading1,_imgLoadBubble[];
	/**
	 * _StarArray holds pop effects, _ScoreArray holds flying score digits, and _FallEffectArray
	 * holds ambient sparkles; each is scanned backwards so entries can be removed during the loop.
	 */
	private ArrayList<Coord> _StarArray , _ScoreArray ,_FallEffectArray;
	/**
	 * Cumulative thresholds on _animTime, set in the constructor to 0.8, 1.8, 2.8 and 4.3 s, so
	 * each intro state lasts their difference; _animFallDownTime is the 0.3 s fall clock.
	 */
	private double _animInitTime/*背景动画时间*/ , _animReadyTime,_animGoTime,
			_animFallInTime/*落下*/ ,_animFallDownTime/*计时 重计*/;

	/**
	 * Only the loading screen uses these, as the bubble size and the centre row.
	 */
	private int _globle_offset_x, _globle_offset_y;
	/**
	 * Logical layout size. It is the real screen size for 720-wide, 480×800 or 320-wide screens,
	 * and 720×1280 for anything else; all positions below are in these units.
	 */
	private final int GDX_W ;
	private final int GDX_H ;
	/**
	 * Y of the four header rows: best score and sound icons, stage and target, current score, and
	 * selection summary or stage bonus.
	 */
	private int[] title_position_y=null ;
	String img_path="";

	/**
	 * Cell size: the width split into 11 leaves half a cell of margin on each side of ten columns.
	 * At 720 wide, GRID_W is 65, so columns start at x = 32 and span 650 px.
	 */
	private final int GRID_W;
	/**
	 * Y of the top board row. At 720×1280: 1280 - 720*78/480 - 720 + 65 = 1280 - 117 - 720 + 65 =
	 * 508, so row 9 sits at y = 1093.
	 */
	private final int GRID_B;
	/**
	 * Relative path under Gdx.files.external, where the continue record is read and written.
	 */
	private final static String HISTORY_FILE="data/sys/draratix/history.xml";


	
	/**
	 * Only the loading-screen images are loaded here, and synchronously, so the Loading state can
	 * draw before load() queues everything else. The final layout fields must be set before init,
	 * because init builds the board from GRID_W.
	 */
	public StateGame(PopStarPower parent){
		super(parent);
		
		_starLeftNum = 0;
		_highscore = 0;
		_stage = 1;
		_currentScore = 0;
		_currentScoreTmp=0;
		_animTimeStageClear = 0;
		_animFallDownTime =0 ;

		// 加载需要使用的图片
		AssetManager _MyAssetManager = _parent.getAssetManager();
		// load_font.png holds three label strips stacked vertically, each 2w wide and w tall, with
		// w = 19 on 320-wide screens and 38 otherwise.
		String load_path="" ,normal_path="data/img_normal/";
		int load_string_width=0;
		if(Gdx.graphics.getWidth()==320){
			load_path="data/img_320/";
			load_string_width=19;
		}
		else {
			load_path="data/img/";
			load_string_width=38;
		}
		{

			
			_MyAssetManager.load(load_path+"load_font.png", Texture.class);
			_MyAssetManager.load(normal_path+"protectdart.png", Texture.class);
			_MyAssetManager.load(normal_path+"menu_bg.png", Texture.class);
			
			// 解压图片
			_MyAssetManager.finishLoading();
			_imgLoadingBg = new TextureRegion(_MyAssetManager.get(normal_path+"menu_bg.png",
					Texture.class));
			_imgLoading = new TextureRegion(_MyAssetManager.get(load_path
					+ "load_font.png", Texture.class),0,0,load_string_width*2,load_string_width);
			_imgLoading0 = new TextureRegion(_MyAssetManager.get(load_path
					+ "load_font.png", Texture.class),0,load_string_width,load_string_width*2,load_string_width);
			_imgLoading1 = new TextureRegion(_MyAssetManager.get(load_path
					+ "load_font.png", Texture.class),0,load_string_width*2,load_string_width*2,load_string_width);
			// Five 122 px bubble frames side by side in one texture.
			_imgLoadBubble = new TextureRegion[5];
			for (int i = 0; i < 5; i++) {
				_imgLoadBubble[i] = new TextureRegion(_MyAssetManager
						.get(normal_path +"protectdart.png", Texture.class),
						i * 122, 0, 122, 122);

				// Every region in this class is flipped vertically to match the y-down coordinates
				// used for drawing, in which y grows toward GDX_H at the bottom.
				_imgLoadBubble[i].flip(false, true);
			}
			
			_imgLoadingBg.flip(false, true);
			_imgLoading.flip(false, true);
			_imgLoading0.flip(false, true);
			_imgLoading1.flip(false, true);
		}
		
		
		
		_StarArray = new ArrayList<Coord>();
		_ScoreArray = new ArrayList<Coord>();
		_FallEffectArray= new ArrayList<Coord>();
		
		_mousePos = new Vector3();
		
		
		
		// Each threshold adds its state's duration to the previous one: InitialGems 0.8 s, Ready 1
		// s, Go 1 s, and the FallIn drop 1.5 s.
		_animInitTime = 0.8;
		_animReadyTime =_animInitTime+ 1.0;
		_animGoTime = _animReadyTime + 1;
		_animFallInTime = _animGoTime + 1.5;
		_animFallDownTime = 0;
		
		_globle_offset_x = 0;
		_globle_offset_y = 0;

		
		// table setting
		if(Gdx.graphics.getWidth()==720 ||
				(Gdx.graphics.getWidth()==480 && Gdx.graphics.getHeight()==800)||
				(Gdx.graphics.getWidth()==320 )
				){
			// The three supported sizes are used as they are; any other screen is laid out against
			// 720×1280.
			GDX_W=Gdx.graphics.getWidth();
			GDX_H=Gdx.graphics.getHeight();
		}
		else{
			GDX_W=720;
			GDX_H=1280;
		}
		// Each width gets its own image folder and header rows; every width other than 720 and 320
		// uses the 480 set.
		if(GDX_W==720){		
			title_position_y=new int[] {25,100,220,330};
			img_path="data/img_720/";
		}
		else if(GDX_W==320 ){
			title_position_y=new int[] {2,30,58,86};
			img_path="data/img_320/";
		}
		else {
			title_position_y=new int[] {20,72,120,180};
			img_path="data/img/";		
		}	
		// Example at 320 wide: 320/11 = 29.
		GRID_W=GDX_W/11;//为边框设置大小
		// The 320-wide layout reserves a fixed 52 px under the board instead of a width-scaled
		// band. For 320×480: 480 - 320 - 52 + 29 = 137.
		if(GDX_W==320){
			GRID_B=GDX_H-GDX_W-52+GRID_W;
		}
		else{
			GRID_B=GDX_H-GDX_W*78/480-GDX_W+GRID_W;
		}
		
		// Leaves a full random board and zeroed counters, so the object is consistent even before
		// load().
		init();
	}
	/**
	 * Queues the game assets without blocking; update polls AssetManager.update in the Loading
	 * state and calls assignResources once the queue drains. Paths here must match those in
	 * assignResources and unload.
	 */
	@Override
	public void load() {
		
		// 加载需要使用的图片
		AssetManager _MyAssetManager = _parent.getAssetManager();
		{
			// The font is loaded flipped, like every region, so text reads upright in the y-down
			// coordinates.
			BitmapFontLoader.BitmapFontParameter nFontPara = new BitmapFontLoader.BitmapFontParameter();
			nFontPara.flip = true;
			_MyAssetManager.load(img_path+"normalFont.fnt", BitmapFont.class,
					nFontPara);
		}
		
		// Five piece colours, with a normal image (n) and a highlighted image (s) for each.
		for(int i=0;i<5;i++){

			_MyAssetManager.load(img_path +"n"+i+ ".png", Texture.class);
			_MyAssetManager.load(img_path +"s"+i+ ".png", Texture.class);
		}
		_MyAssetManager
				.load("data/img_normal/select_fire.png", Texture.class);	
		_MyAssetManager
		.load("data/img_normal/effectbomb.png", Texture.class);
		_MyAssetManager
		.load("data/img_normal/game_grid_bg.png", Texture.class);
		_MyAssetManager
		.load("data/img_normal/grass.png", Texture.class);
		

		_MyAssetManager.load(img_path +"Glory0.png", Texture.class);
		_MyAssetManager.load(img_path +"Glory1.png", Texture.class);
		_MyAssetManager.load(img_path +"Glory2.png", Texture.class);
		_MyAssetManager.load(img_path +"Glory3.png", Texture.class);
		_MyAssetManager.load(img_path +"power_light_star2.png", Texture.class);
		_MyAssetManager.load(img_path +"img_Ad.png", Texture.class);

		_MyAssetManager.load(img_path +"MusicOff.png", Texture.class);
		_MyAssetManager.load(img_path +"MusicOn.png", Texture.class);
		_MyAssetManager.load(img_path +"SoundOff.png", Texture.class);
		_MyAssetManager.load(img_path +"SoundOn.png", Texture.class);

		_MyAssetManager.load(img_path +"font1.png", Texture.class);
		
		_MyAssetManager.load(img_path +"combonumber.png", Texture.class);
		_MyAssetManager.load(img_path +"combonumber_green.png", Texture.class);
		_MyAssetManager.load(img_path +"combonumber_red.png", Texture.class);
		_MyAssetManager.load(img_path +"combonumber_b.png", Texture.class);
		_MyAssetManager.load(img_path +"combonumber_red_b.png", Texture.class);
		
		_MyAssetManager.load(img_path +"imgFontGo.png", Texture.class);
		_MyAssetManager.load(img_path +"imgFontReady.png", Texture.class);
		_MyAssetManager.load(img_path +"Font_Score_Title.png", Texture.class);
		_MyAssetManager.load(img_path +"StageClear_Zh.png", Texture.class);

		_MyAssetManager.load(img_path +"GameOver_Zh.png", Texture.class);
		_MyAssetManager.load(img_path +"score_bg.png", Texture.class);

		_MyAssetManager.load(img_path +"RankFont.png", Texture.class);
		_MyAssetManager.load(img_path +"img_ButtonFont.png", Texture.class);
		_MyAssetManager.load(img_path +"buttonS.png", Texture.class);
		_MyAssetManager.load(img_path +"buttonU.png", Texture.class);
		_MyAssetManager.load(img_path+"You.png", Texture.class);
		
		_MyAssetManager.load(img_path+"itembomb.png", Texture.class);

		_MyAssetManager.load("data/sound/V_ready.ogg", Sound.class);
		
		_MyAssetManager.load("data/sound/map_bg.m4a", Music.class);
	
		_MyAssetManager.load("data/sound/EliminateEffect1.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect2.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect3.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect4.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect5.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect6.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect7.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect8.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect9.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect10.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect11.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect12.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect13.wav", Sound.class);
		_MyAssetManager.load("data/sound/EliminateEffect14.wav", Sound.class);
		_MyAssetManager.load("data/sound/EffectLevelCleared.wav", Sound.class);
		_MyAssetManager.load("data/sound/EffectSelectStar.wav", Sound.class);
		_MyAssetManager.load("data/sound/EffectGood.wav", Sound.class);
		_MyAssetManager.load("data/sound/EffectFall.wav", Sound.class);
		_MyAssetManager.load("data/sound/EffectGameOver.wav", Sound.class);
		_MyAssetManager.load("data/sound/pandora_alert.ogg", Sound.class);
		
		// A fresh random board; a mode-1 restore replaces it later, in the Stage branch of update.
		resetGame();
	}

	
	/**
	 * Drops the references first, then asks the AssetManager to unload what load() queued, so
	 * nothing in this state points at disposed assets afterwards.
	 */
	@Override
	public void unload() {	
		_song=null;
		_sfxGameOver=null;
		_sfxReadyGo=null;
		_sfxSelected=null;
		_sfxGood=null;
		_sfxLevelUp=null;
		_sfxStage=null;
		_sfxFall=null;
		for (int i=0;i<_popstarClick.length;i++)
			_popstarClick[i]=null;
			
		// Both star arrays have five entries, so one bound serves both.
		for (int i=0;i<_imgStar.length;i++){
			_imgStar_s[i]=null;
			_imgStar[i]=null;
		}
			
		for (int i=0;i<_imgScoreNum0.length;i++)
			_imgScoreNum0[i]=null;
		for (int i=0;i<_imgScoreNum1.length;i++)
			_imgScoreNum1[i]=null;
		for (int i=0;i<_imgScoreNum2.length;i++)
			_imgScoreNum2[i]=null;
		for (int i=0;i<_imgGlory.length;i++)
			_imgGlory[i]=null;
		for (int i=0;i<_imgEffectStar.length;i++)
			_imgEffectStar[i]=null;
		for (int i=0;i<_imgSelectStar.length;i++)
			_imgSelectStar[i]=null;
		_imgAdbg=null;
		_imgReady=null; _imgGo=null; _imgScoreTableTitle=null; _imgStagePass=null; _imgGameOver=null;
		_imgScoreBg=null;_imgSoundOn=null; _imgSoundOff=null;_imgMusicOn=null; 
		_imgMusicOff=null;_imgFontGameBest = null;_imgFontCurrent =null;_imgFontTarge=null;
		_imgFontStage=null;_imgFontScore =null;	_imgFontReword=null; _imgFontThisGame=null;
		_imgFontBest =null;_imgFontLocalRank =null;_imgFontBack =null; _imgFontStartGame=null;
		_imgButtonSel =null;_imgButtonUns =null;_img =null;
		
		// The AssetManager keeps its own reference counts, so each unload releases only this
		// state's load of that file.
		AssetManager _MyAssetManager = _parent.getAssetManager();
		
		_MyAssetManager.unload(img_path+"power_light_star2.png");
		_MyAssetManager.unload(img_path+"img_Ad.png");
		_MyAssetManager.unload(img_path+"MusicOff.png");
		_MyAssetManager.unload(img_path+"MusicOn.png");
		_MyAssetManager.unload(img_path+"SoundOff.png");
		_MyAssetManager.unload(img_path+"SoundOn.png");
		for (int i=0;i<5;i++){
			_MyAssetManager.unload(img_path+"n"+i+".png");
			_MyAssetManager.unload(img_path+"s"+i+".png");
		}
		_MyAssetManager.unload("data/img_normal/select_fire.png");	
		_MyAssetManager.unload("data/img_normal/effectbomb.png");
		_MyAssetManager.unload("data/img_normal/game_grid_bg.png");
		_MyAssetManager.unload("data/img_normal/grass.png");
		_MyAssetManager.unload(img_path+"font1.png");
		_MyAssetManager.unload(img_path+"combonumber.png");
		_MyAssetManager.unload(img_path+"combonumber_green.png");
		_MyAssetManager.unload(img_path+"combonumber_red.png");
		_MyAssetManager.unload(img_path+"combonumber_b.png");
		_MyAssetManager.unload(img_path+"combonumber_red_b.png");
		_MyAssetManager.unload(img_path+"Glory0.png");
		_MyAssetManager.unload(img_path+"Glory1.png");
		_MyAssetManager.unload(img_path+"Glory2.png");
		_MyAssetManager.unload(img_path+"Glory3.png");
		_MyAssetManager.unload(img_path+"Font_Score_Title.png");
		_MyAssetManager.unload(img_path+"imgFontGo.png");
		_MyAssetManager.unload(img_path+"imgFontReady.png");
		_MyAssetManager.unload(img_path+"StageClear_Zh.png");
		_MyAssetManager.unload(img_path+"GameOver_Zh.png");
		_MyAssetManager.unload(img_path+"score_bg.png");
		_MyAssetManager.unload(img_path+"RankFont.png");
		_MyAssetManager.unload(img_path+"img_ButtonFont.png");	
		_MyAssetManager.unload(img_path+"buttonS.png");
		_MyAssetManager.unload(img_path+"buttonU.png");
		_MyAssetManager.unload(img_path+"You.png");
		_MyAssetManager.unload(img_path+"itembomb.png");
		
		
		_MyAssetManager.unload("data/sound/map_bg.m4a");
		_MyAssetManager.unload("data/sound/V_ready.ogg");
		_MyAssetManager.unload("data/sound/EliminateEffect1.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect2.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect3.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect4.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect5.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect6.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect7.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect8.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect9.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect10.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect11.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect12.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect13.wav");
		_MyAssetManager.unload("data/sound/EliminateEffect14.wav");
		_MyAssetManager.unload("data/sound/EffectLevelCleared.wav");
		_MyAssetManager.unload("data/sound/EffectSelectStar.wav");
		_MyAssetManager.unload("data/sound/EffectGood.wav");
		_MyAssetManager.unload("data/sound/EffectFall.wav");
		_MyAssetManager.unload("data/sound/pandora_alert.ogg");
		_MyAssetManager.unload("data/sound/EffectGameOver.wav");
		_MyAssetManager.unload(img_path+"normalFont.fnt");

	}

	/**
	 * Called once from update when loading is done. It cuts every region from the loaded textures,
	 * fetches the sounds, and starts the looping music if it is switched on. It also creates the
	 * ScoreTable, reads the continue record, and only then routes input here, so taps cannot reach
	 * fields that are still unassigned.
	 */
	@Override
	public void assignResources() {
		super.assignResources();

		AssetManager _MyAssetManager = _parent.getAssetManager();
		
		_imgAdbg = new TextureRegion(_MyAssetManager.get(img_path+"img_Ad.png",
				Texture.class));
		_imgStar = new TextureRegion[5];
		_imgStar_s = new TextureRegion[5];
		String              dir="";
		for (int i=0;i<5;i++)
		{
			dir=img_path +"n"+i+ ".png";
			_imgStar[i]= new TextureRegion(_MyAssetManager.get(dir,Texture.class)); 
			dir=img_path +"s"+i+ ".png";
			_imgStar_s[i]= new TextureRegion(_MyAssetManager.get(dir,Texture.class));
			_imgStar[i].flip(false, true);
			_imgStar_s[i].flip(false, true);
			
		}
		
		// Glyph sheets differ per width. At 720, 36 px cells use separate green, red and large red
		// sheets. At 320, 13 px glyphs sit on a 13.2 px pitch, and at 480, 27 px glyphs sit on a
		// 27.2 px pitch, so each start is truncated from i times the pitch.
		_imgScoreNum0 = new TextureRegion[10];
		_imgScoreNum1 = new TextureRegion[11];
		_imgScoreNum2 = new TextureRegion[11];

		// set number from 0 to 9
		int offset_tmp=0;
		// The digit 1 is trimmed on its left by offset_tmp, which is 2 at 720 or 480 and 1 at 320.
		// At 480 this gives digit 1 the region x = (int)27.2 + 2 = 29 and width 25.
		for (int i = 0; i < 10; i++) {
			offset_tmp=0;
			if(i==1)//1的宽度太小
				offset_tmp=GDX_W/480+1;
			if(GDX_W==720){
				_imgScoreNum0[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_green.png", Texture.class),
						i * 36+offset_tmp, 0, 36-offset_tmp, 41);

				_imgScoreNum1[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_red.png", Texture.class),
						i * 36+offset_tmp, 0, 36-offset_tmp, 41);

				_imgScoreNum2[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_red_b.png", Texture.class),
						i * 54+offset_tmp, 0, 54-offset_tmp, 61);
			}
			else if(GDX_W==320){
				_imgScoreNum0[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_green.png", Texture.class),
						(int)(i * 13.2)+offset_tmp, 0, 13-offset_tmp, 15);

				_imgScoreNum1[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_green.png", Texture.class),
						(int)(i * 13.2)+offset_tmp, 0, 13-offset_tmp, 15);

				_imgScoreNum2[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_red.png", Texture.class),
						(int)(i * 13.2)+offset_tmp, 0, 13-offset_tmp, 15);
			}
			else{
				_imgScoreNum0[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber.png", Texture.class),
						(int)(i * 27.2)+offset_tmp, 0, 27-offset_tmp, 31);

				_imgScoreNum1[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber.png", Texture.class),
						(int)(i * 27.2)+offset_tmp, 0, 27-offset_tmp, 31);

				_imgScoreNum2[i % 10] = new TextureRegion(_MyAssetManager.get(
						img_path + "combonumber_red.png", Texture.class),
						(int)(i * 27.2)+offset_tmp, 0, 27-offset_tmp, 31);
			}
			_imgScoreNum0[i % 10].flip(false, true);
			_imgScoreNum1[i % 10].flip(false, true);
			_imgScoreNum2[i % 10].flip(false, true);
		}
		
		// Four sparkle frames of 36 px, or 18 px at 320 wide, in one row.
		_imgEffectStar = new TextureRegion[4];
		for (int i = 0; i < 4; i++) {
			dir=img_path +"power_light_star2.png";
			if(GDX_W==320)
				_imgEffectStar[i] = new TextureRegion(_MyAssetManager.get(dir,
					Texture.class), i * 18, 0, 18, 18);
			else
			_imgEffectStar[i] = new TextureRegion(_MyAssetManager.get( dir,
					Texture.class), i * 36, 0, 36, 36);
			
			_imgEffectStar[i].flip(false, true);
		}
		

		// Three rows of four 120 px frames, stored row-major as y*4+x.
		_imgSelectStar = new TextureRegion[12];

		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++) {
				_imgSelectStar[y*4+x] = new TextureRegion(_MyAssetManager.get(img_path
						+"itembomb.png", Texture.class), x * 120,
						y * 120, 120, 120);

				_imgSelectStar[y*4+x].flip(false, true);
			}

		_imgSelectStarFire = new TextureRegion[12];

		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++) {
				_imgSelectStarFire[y*4+x] = new TextureRegion(_MyAssetManager.get(
						"data/img_normal/select_fire.png", Texture.class), x * 150, y * 150, 150, 150);
	
				_imgSelectStarFire[y*4+x].flip(false, true);
			}
					
		// The 16 frames are ordered by playback time: slot 0 is set separately below, and slots
		// 1–15 come from a 3×5 grid.
		_imgStarPopEffect = new TextureRegion[16];

		// Cells are 150 px on a 160 px pitch with a 5 px inset. Slot 7 is row 2, column 0, at (5,
		// 325).
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 3; x++) {
				_imgStarPopEffect[y*3+x+1] = new TextureRegion(_MyAssetManager.get(
						"data/img_normal/effectbomb.png", Texture.class), 5+x * 160, 5+y * 160, 150, 150);

				_imgStarPopEffect[y*3+x+1].flip(false, true);
			}
		// Slot 0 is the first cell of a sixth row at y = 805.
		_imgStarPopEffect[0] = new TextureRegion(_MyAssetManager.get(
				"data/img_normal/effectbomb.png", Texture.class), 5 , 5+5 * 160, 150, 150);
		_imgStarPopEffect[0].flip(false, true);
					

		_imgScoreBg = new TextureRegion(_MyAssetManager.get(img_path +"score_bg.png",
				Texture.class));
		_imgScoreBg.flip(false, true);
		_imgBoard=new TextureRegion(_MyAssetManager.get("data/img_normal/menu_bg.png",
				Texture.class));
		_imgBoard.flip(false, true);
		_imgGridBg=new TextureRegion(_MyAssetManager.get("data/img_normal/game_grid_bg.png",
				Texture.class));
		_imgGridBg.flip(false, true);
		
		_imgGrass=new TextureRegion(_MyAssetManager.get("data/img_normal/grass.png",
				Texture.class));
		_imgGrass.flip(false, true);
		
		_imgReady = new TextureRegion(_MyAssetManager.get(img_path +"imgFontReady.png",
				Texture.class));
		_imgGo = new TextureRegion(_MyAssetManager.get(img_path +"imgFontGo.png",
				Texture.class));
		_imgGameOver = new TextureRegion(_MyAssetManager.get(img_path +"GameOver_Zh.png",
				Texture.class));
		_imgGameOver.flip(false, true);
		
		_imgReady.flip(false, true);
		_imgGo.flip(false, true);
		

		//声音设置
		_imgSoundOn = new TextureRegion(_MyAssetManager.get(img_path +"SoundOn.png",
				Texture.class));
		_imgSoundOff = new TextureRegion(_MyAssetManager.get(img_path +"SoundOff.png",
				Texture.class));
		_imgMusicOn = new TextureRegion(_MyAssetManager.get(img_path +"MusicOn.png",
				Texture.class));
		_imgMusicOff = new TextureRegion(_MyAssetManager.get(img_path +"MusicOff.png",
				Texture.class));
		_imgSoundOn.flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn.flip(false, true);
		_imgMusicOff.flip(false, true);

		// Label strips in font1.png are stacked vertically; the y offsets and sizes are per width
		// and must match the sheet.
		if(GDX_W==720){
			_imgFontStage = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,0,120,40);
			_imgFontTarge = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,49,120,40);
			_imgFontCurrent = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,98,150,40);

			_imgFontGameBest = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,147,100,40);
			_imgFontSelected = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,196,165,40);
			_imgFontScore = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,244,115,40);
			_imgFontLeft = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,294,80,40);	
			_imgFontBirds = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,343,105,40);
			_imgFontReword = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,392,145,40);
		}
		else if(GDX_W==320){
			_imgFontStage = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,0,60,20);
			_imgFontTarge = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,24,60,20);
			_imgFontCurrent = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,49,75,20);
			_imgFontGameBest = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,73,50,20);
			_imgFontSelected = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,98,82,20);
			_imgFontScore = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,122,58,20);
			_imgFontLeft = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,147,40,20);	
			_imgFontBirds = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,171,53,20);
			_imgFontReword = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,196,73,20);
		}
		else{
			_imgFontStage = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,0,85,34);
			_imgFontTarge = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,34,85,34);
			_imgFontCurrent = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,69,105,34);
			_imgFontGameBest = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,104,70,34);
			_imgFontSelected = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,138,115,34);
			_imgFontScore = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,172,80,34);
			_imgFontLeft = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,206,55,34);	
			_imgFontBirds = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,240,75,34);
			_imgFontReword = new TextureRegion(_MyAssetManager.get(img_path +"font1.png",
					Texture.class),0,275,95,34);
		}
		_imgFontStage.flip(false, true);
		_imgFontTarge.flip(false, true);
		_imgFontReword.flip(false, true);
		_imgFontBirds.flip(false, true);
		_imgFontLeft.flip(false, true);
		_imgFontScore.flip(false, true);
		_imgFontSelected.flip(false, true);
		_imgFontGameBest.flip(false, true);
		_imgFontCurrent.flip(false, true);
		
		
		// Rank labels are 140×36 at every width except 320, where they are half size.
		if(GDX_W==320){
			_imgFontLocalRank = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,0,70,18);
			_imgFontThisGame = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,18,70,18);
			_imgFontBest = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,36,70,18);
		}
		else if(GDX_W==720){
			_imgFontLocalRank = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,0,140,36);
			_imgFontThisGame = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,36,140,36);
			_imgFontBest = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,72,140,36);
		}
		else{
			_imgFontLocalRank = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,0,140,36);
			_imgFontThisGame = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,36,140,36);
			_imgFontBest = new TextureRegion(_MyAssetManager.get(img_path +"RankFont.png",
					Texture.class),0,72,140,36);
		}		
		_imgFontThisGame.flip(false, true);
		_imgFontBest.flip(false, true);
		_imgFontLocalRank.flip(false, true);
		
		_imgGlory = new TextureRegion[4];
		for (int i = 0; i < 4; i++) {
			dir=img_path   +"Glory"+i+ ".png";
			
			_imgGlory[i]= new TextureRegion(_MyAssetManager.get(dir,Texture.class));
			_imgGlory[i].flip(false, true);
		}

		_imgScoreTableTitle = new TextureRegion(_MyAssetManager.get(img_path +"Font_Score_Title.png",
				Texture.class));
		_imgScoreTableTitle.flip(false, true);
		
		_imgStagePass = new TextureRegion(_MyAssetManager.get(img_path +"StageClear_Zh.png",
				Texture.class));
		_imgStagePass.flip(false, true);
		
		
		// Two button labels are stacked in one sheet, each 127×33, or 63×16 at 320 wide.
		if(GDX_W==320)
		{
			_imgFontStartGame= new TextureRegion(_MyAssetManager.get(img_path +"img_ButtonFont.png",
				Texture.class),0,0, 63,16);
			_imgFontBack= new TextureRegion(_MyAssetManager.get(img_path +"img_ButtonFont.png",
					Texture.class),0,17, 63,16);
		}
		else
		{
			_imgFontStartGame= new TextureRegion(_MyAssetManager.get(img_path +"img_ButtonFont.png",
				Texture.class),0,0, 127,33);
			_imgFontBack= new TextureRegion(_MyAssetManager.get(img_path +"img_ButtonFont.png",
					Texture.class),0,33, 127,33);
		}
		
		_imgButtonUns=new TextureRegion(_MyAssetManager.get(img_path +"buttonU.png",
				Texture.class));
		_imgButtonSel=new TextureRegion(_MyAssetManager.get(img_path +"buttonS.png",
				Texture.class));

		_imgButtonUns.flip(false, true);
		_imgButtonSel.flip(false, true);
		_imgFontStartGame.flip(false, true);
		_imgFontBack.flip(false, true);
		
		// Sounds are fetched once here and played only when _parent.getSoundSwitch() is on.
		_song=_MyAssetManager.get("data/sound/map_bg.m4a",	Music.class);
		_sfxReadyGo=_MyAssetManager.get("data/sound/V_ready.ogg",Sound.class);
		
		_sfxStage =_MyAssetManager.get("data/sound/EffectLevelCleared.wav",Sound.class);
		
		_sfxGood =_MyAssetManager.get("data/sound/EffectGood.wav",Sound.class);
		_sfxSelected =_MyAssetManager.get("data/sound/EffectSelectStar.wav",Sound.class);
		_sfxLevelUp =_MyAssetManager.get("data/sound/pandora_alert.ogg",Sound.class);
		_sfxFall =_MyAssetManager.get("data/sound/EffectFall.wav",Sound.class);
		_sfxGameOver=_MyAssetManager.get("data/sound/EffectGameOver.wav",Sound.class);
		// EliminateEffect1–14 go into indexes 0–13. Each pop in a move plays the next clip, and
		// pops after the 14th reuse the last one.
		for(int i=1;i<=14;i++){
			dir="data/sound/EliminateEffect"+i+".wav";
			_popstarClick[i-1] =_MyAssetManager.get(dir,Sound.class);
		}

		// Only starts the song if it is not already playing, so re-entering the state does not
		// restart it.
		if ((!_song.isPlaying())&&(_parent.getMusicSwitch()) ) {
			_song.setLooping(true);
			_song.play();
		}

		_scoreTable=new ScoreTable(_parent, 0);
		
		// Only acts in game mode 1; it fills _starContinueArray and restores _stage and
		// _currentScore before the header first shows them.
		readContinuFlag();
		
		// Input goes to this object only from here on; touches during Loading are not delivered to
		// it.
		Gdx.input.setInputProcessor(this);
	}
	
	/**
	 * Advances the current state by deltaT seconds. Each branch runs the timers that its render
	 * branch draws, and switches state when its condition is met.
	 */
	@Override
	public void update(double deltaT) {
		
		// AssetManager.update() loads a slice of the queue and returns true once everything is
		// loaded.
		if (_state == State.Loading) {
			if (_parent.getAssetManager().update()) {
				assignResources();
				_state = State.InitialGems;
			}
		} else if (_state == State.InitialGems) {
			// _animTime keeps counting across InitialGems, Ready and Go, so each state waits until
			// the cumulative threshold set in the constructor.
			if ( _animTime < _animInitTime)	_animTime += deltaT;
			else{
				if(_parent.getSoundSwitch())
					_sfxReadyGo.play();
				_state = State.Ready;
				// Read once when the intro reaches Ready; render_drawTitle shows this value for
				// the rest of the session.
				_highscore=_scoreTable.readHighScore();
			}
		} 
		else if (_state == State.Ready) {
			if (_animTime < _animReadyTime)	_animTime += deltaT;
			else {
				_state = State.Go;
			}		
		}
		else if (_state == State.Go) {
			if (_animTime < _animGoTime)	_animTime += deltaT;
			else
			{
				// The stage banner starts at the right edge and runs 2.5 s in update_StageShow;
				// the Stage branch waits for it to reach 0.
				_stageNum.x=GDX_W;
				_stageNum.time=2.5;
				_state = State.Stage;
				if(_parent.getSoundSwitch())
					_sfxStage.play();
			}
		}
		
		else if( _state==State.Stage ){		
			
			// Effects left over from the previous stage keep animating behind the banner.
			update_LittleStarStatus(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_AddScore(deltaT);
			
			
			update_StageShow(deltaT);
			
			// The board for the new stage is built only after the stage banner ends. In mode 1 a
			// saved board is restored once if its flag is valid. The mode then becomes 2 either
			// way, so later stages get fresh boards and are recorded.
			if (_stageNum.time<=0){
				if(_parent.getGameMode()==1){
					if(_starContinueArray[0][2]==1){
						 _parent.setGameMode(2);
						continueGame();		
					}
					else
					{
						_parent.setGameMode(2);
						resetGame();
					}
						
				}
				else
					resetGame();
				// Restarting the clock at _animGoTime makes Falling_ShowStars drop the new board
				// from above, as in the first stage.
				_animTime=_animGoTime;
				_state = State.FallIn;
			}
		}		
		else if (_state == State.FallIn) {
			if ( _animTime < _animFallInTime)	_animTime += deltaT;
			else{
				// Each new stage is written to the in-memory record as valid once it has landed; a
				// restored board is not re-saved until the first move.
				if(_parent.getGameMode() != 1)//不读取只存
					saveContinueData(true);
				_state = State.Active;
			}
		} 
		else if (_state == State.Active) {
			// Counts the selection summary's scale-in down to exactly 0, where render_drawTitle
			// switches to its resting size.
			if(_selectScoreExpandTime>0)
				_selectScoreExpandTime=_selectScoreExpandTime-deltaT;
			if(_selectScoreExpandTime<0)
				_selectScoreExpandTime=0;
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);
			
			
			
			
		} else if (_state == State.LittleStar) {
			update_LittleStarStatus(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_AddScore(deltaT);
			
			
			
			
		}
		else if (_state == State.FallDown) {
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_StarPosition(deltaT);
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);
			
			
			// update_StarPosition has already snapped every piece into its slot when this reaches
			// 0.
			if (_animFallDownTime <= 0) {
				_animFallDownTime = 0;
				
				// No orthogonal pair of equal colours is left, so the stage ends and
				// update_StageClearInit queues the leftover pieces to pop.
				if (!Check_CanMoveOrNot()) {//失败
					_state =State.StageClear;
					update_StageClearInit();

				} else {
					// A checkpoint after every completed move, so the record always matches a
					// settled board.
					saveContinueData(true);
					_state =State.Active;
				}
			}
		} 
		else if(_state==State.StageClear){
			// Stage clear has three steps. First, 1.6 s of flashing. Second, update_StageClear
			// runs down the pop delays while render_ShowStageClear pops each piece that reaches 0;
			// the clock stays near 1.6 until the board is empty. Third, the clock runs on through
			// the bonus count-down.
			if(_animTimeStageClear<_AllSelectTime){
				_animTimeStageClear+=deltaT;					
			}
			else if(update_StageClear(deltaT)){
				_animTimeStageClear+=deltaT;
				
				// With nine or more pieces popped, the next-stage test runs on the first frame the
				// board is empty, using _currentScore as it stands; fewer pieces wait for the 4.1
				// s mark below.
				if (_starLeftNum>=9){
					if (update_NextStageOrNot()) {
						_stageNum.x=GDX_W;
						_stageNum.time=2.5;
						
						_stage ++	;
						// Reaching stage 50 ends the run in Victory instead of showing another
						// banner.
						if(_stage>=50){
							_state =State.Victory;							
						}
						else
						{
							if(_parent.getSoundSwitch())
								_sfxStage.play();
							_state = State.Stage;
						}							
					} else {
						
						if (_gameOver.type != 1) {
							_gameOver.type = 1;
							_gameOver.time = 2;
							if(_parent.getSoundSwitch())
								_sfxGameOver.play();
						}
						// The final score goes into the ranking, and the record is marked invalid;
						// it reaches the file on the next BACK or pause.
						_scoreTable.saveScore(_currentScore);
						_state = State.GameOver;
						saveContinueData(false);
					}
				}
				else if(_animTimeStageClear>4.1){
						// The final score is the base taken at stage clear plus the bonus for the
						// popped count, as in render_ShowStageClear.
						_currentScore=_currentScoreTmp+PopStarPower.LeftScroe[_starLeftNum];
					// StageScore holds cumulative targets, so the test compares the running total
					// with this stage's entry; the badge only starts if it is not already showing.
					if(_currentScore>=PopStarPower.StageScore[_stage-1])
					{
						if(_stagePass.type!=1)
						{
							_stagePass.type=1;
							_stagePass.time=2;
							if(_parent.getSoundSwitch())
								_sfxLevelUp.play();
						}
					}
					else
						_stagePass.type=0;						
					// Cleared so the next stage starts its count from zero.
					_starLeftNum=0;
					_currentScoreTmp=0;
					if (update_NextStageOrNot()) {
						_stageNum.x=GDX_W;
						_stageNum.time=2.5;
						
						_stage ++	;
						if(_stage>=50){
							_state =State.Victory;
						}
						else
						{
							if(_parent.getSoundSwitch())
								_sfxStage.play();
							_state = State.Stage;
						}
							
					} else {
						
						if (_gameOver.type != 1) {
							_gameOver.type = 1;
							_gameOver.time = 2;
							if(_parent.getSoundSwitch())
								_sfxGameOver.play();
						}
						_scoreTable.saveScore(_currentScore);						
						_state = State.GameOver;
						saveContinueData(false);
					}
				}			
			}
			// Overlays keep animating through every step of stage clear.
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
		}		
		else if (_state == State.GameOver) {
			// Holds GameOver until the 2 s banner in update_ShowGameOver has run out.
			if (_gameOver.time > 0)
				update_ShowGameOver(deltaT);

			else
				_state = State.ShowingScoreTable;
		}
		else if (_state == State.Victory) {
			// The last stage is cleared: the score goes into the rank as at game over, and the
			// score table is shown.
			_scoreTable.saveScore(_currentScore);
			saveContinueData(false);
			_state = State.ShowingScoreTable;
		}
		
	}

	/**
	 * Draws the frame for the current state. The backdrop, the grid background and the ad strip
	 * are drawn first, except during loading and on the score table, which draw their own
	 * full-screen background.
	 */
	@Override
	public void render() {
		// draw image
		SpriteBatch batch = _parent.getSpriteBatch();
			batch.setColor(1, 1, 1, 1);
			
		// Every state except these two shares this backdrop.
		if(_state!=State.Loading && _state != State.ShowingScoreTable){
			batch.draw(_imgBoard, 0, 0,GDX_W,GDX_H);
			// The grid background starts 100/720 of the width above the top row; at 720×1280 that
			// is y = 408, reaching the bottom of the screen.
			batch.draw(_imgGridBg, 0, GRID_B-GDX_W*100/720, GDX_W, GDX_H-GRID_B+GDX_W*100/720);
			// The strip is placed at GRID_B + GDX_W - GRID_W, one cell less than a full width
			// below the top row.
			batch.draw(_imgAdbg, 0, GRID_B+GDX_W-GRID_W, GDX_W, _imgAdbg.getRegionHeight());
			
			// Music that is switched off elsewhere is stopped here on the next drawn frame.
			if ( (_song.isPlaying())&&(!_parent.getMusicSwitch())) {
				_song.stop();
			}
		}
		if (_state == State.Loading) {
			showLoading(batch);
			
		} 
		/*************************************落下，准备 GO********************/
		else if (_state == State.InitialGems) {
			
			fallstar();
			//grid
			Falling_ShowStars();			

			render_drawTitle();
			render_SoundMusic(batch);
			
			
		}
		else if (_state == State.Go || _state == State.Ready) {
			fallstar();
			Falling_ShowStars();			
			render_drawTitle();
			render_SoundMusic(batch);
			render_ShowFontTitle(batch);
			
			
		} 
		else if (_state == State.FallIn) {
			fallstar();
			Falling_ShowStars();
		
			render_drawTitle();		
			render_SoundMusic(batch);
			render_ShowGrass();
		}
		
		else if (_state==State.Stage ){
			fallstar();
			Falling_ShowStars();			
			render_drawTitle();		
			render_SoundMusic(batch);
			
			render_ShowGlory();
			render_ShowLittleStar();
			render_StageShow();
			render_drawAddScore();
			render_ShowGrass();
		}
		else if (_state == State.Active || _state == State.LittleStar
				|| _state == State.FallDown) {
			fallstar();
			Active_ShowStar();				
			render_drawTitle();		
			render_SoundMusic(batch);
			
			render_ShowGlory();
			render_ShowLittleStar();
			render_drawAddScore();
			render_ShowStagePass();
			render_ShowGrass();
		}
		else if (_state == State.StageClear) {
			
			// Stage clear draws its own board through render_ShowStageClear instead of
			// Active_ShowStar.
			fallstar();
			render_SoundMusic(batch);
			render_ShowGlory();
			render_drawTitle();	
			render_ShowStageClear();
			render_ShowStagePass();
			render_drawAddScore();
			render_ShowGrass();
		}
		else if (_state == State.GameOver) {
			fallstar();
			render_SoundMusic(batch);
			render_drawTitle();	
			render_ShowGameOver();

		} 

		else if(_state == State.ShowingScoreTable){
			// The score table covers the backdrop with the loading background, then draws the
			// buttons and the tables on top.
			batch.draw(_imgLoadingBg, 0, 0,GDX_W,GDX_H);
			
			fallstar();

			render_ShowButton();
			render_ShowScoreTable();

		}else
			render_SoundMusic(batch);

	}

	/**
	 * BACK writes the continue record to the file before leaving, so the menu can offer to resume
	 * this board.
	 */
	@Override
	public boolean keyDown(int keycode) {
			if (keycode == Keys.BACK)
			{
				saveContinuFlag();
				_parent.changeState("StateMenu");// 返回菜单
			}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Dragging only updates the button highlight on the score table; it never selects pieces.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		_mousePos.x = screenX;
		_mousePos.y = screenY;
		_parent.getCamera().unproject(_mousePos);
		
		getOption_MenuButton();	

		return false;
	}

	/**
	 * Only the left button or a primary touch acts. The three helpers each re-read the pointer and
	 * unproject it into layout coordinates themselves.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		if (button == Buttons.LEFT) 
		{
			_mousePos.x = screenX;
			_mousePos.y = screenY;
			
			// Converts screen pixels to the camera's layout coordinates, the units of GDX_W, GDX_H
			// and the grid.
			_parent.getCamera().unproject(_mousePos);
			
			getOption_MenuButton();			
			getOption_SoundMusic();
			getOption();

		}
		return false;
	}

	@Override
	public boolean touchMoved(int screenX, int screenY) {

		return false;
	}

	/**
	 * On release, a button counts only if the pointer is still over it, because the flags were
	 * recomputed on the last touchDown or drag.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		if (button == Buttons.LEFT) 
		{
			_mousePos.x = screenX;
			_mousePos.y = screenY;
			
			_parent.getCamera().unproject(_mousePos);			
			
			if(_state==State.ShowingScoreTable){
				if (_isGoBackClicked) 
					_parent.changeState("StateMenu");
				// Mode 2 makes the new game start fresh instead of restoring the continue record.
				if (_isGameAgainClicked){
					_parent.setGameMode(2);
					_parent.changeState("StateGame");
				}
			} 
							
		}
		return false;
	}

	/**
	 * Zeroes the session counters and builds a random board; the constructor and resume call it.
	 */
	private void init(){

		_animTime = 0;
		_animTimeStageClear=0;

		_animFallDownTime =0 ;

		_starLeftNum = 0;
		_highscore = 0;
		_stage = 1;
		_currentScore = 0;
		_currentScoreTmp=0;

		resetGame();
	}
	
	/**
	 * Like resetGame, but the stage, score and colours come from _starContinueArray. Pieces start
	 * one cell above the top, so the FallIn drop brings them in just as it does for a new board.
	 */
	private void continueGame(){
		Log.e("test", "continueGame");
		_StarArray.clear();
		_ScoreArray.clear();
		_FallEffectArray.clear();
		
		_selectNum= -1;
		_scoreNum =-1;		
		_starLeftNum=0;
		_stageNum.type=0;_stageNum.x=0;_stageNum.y=0;_stageNum.time=0;
		_stagePass.type=0;_stagePass.x=0;_stagePass.y=0;		
		_gameOver.type=0;_gameOver.time=0;
		_isGameAgainClicked=false;_isGoBackClicked=false;	
		_selectedFlag=false;	_selectedType=0;
		_animTimeStageClear=0;	
		// The caller has already checked the valid flag; a stage below 1 is raised to 1 so
		// StageScore[_stage-1] stays in range.
		_stage=_starContinueArray[0][0];
		_currentScore=_starContinueArray[0][1];
		if(_stage<1)_stage=1;
		for (int i = 0; i < 11; i++)
			_starFallSound[i]=0;
		
		// Cell (i, j) reads record row i*10+j+1, the same order in which saveContinueData writes
		// it.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				_starGridArray[i][j][0] = GRID_W * i+GRID_W/2;
				_starGridArray[i][j][1] = -GRID_W;
				_starGridArray[i][j][2] = _starContinueArray[i*10+j+1][2] ;

				_starGridArray[i][j][3] = 0;//是否被选中
				_starGridArray[i][j][4] = 0;//未被选中大小
				_starGridArray[i][j][5] = 0;//横向
				_starGridArray[i][j][6] = 0;//垂直
			}
	}
	/**
	 * Clears all effect lists, overlays and flags for a new stage and draws a random board; the
	 * stage number and score are left as they are.
	 */
	private void resetGame() {
		Log.e("test", "resetGame");
		_StarArray.clear();
		_ScoreArray.clear();
		_FallEffectArray.clear();
		
		_selectNum= -1;
		_selectedFlag=false;	_selectedType=0;
		_scoreNum =-1;		
		_starLeftNum=0;
		_stageNum.type=0;_stageNum.x=0;_stageNum.y=0;_stageNum.time=0;
		_stagePass.type=0;_stagePass.x=0;_stagePass.y=0;	
		_animTimeStageClear=0;	
		_gameOver.type=0;_gameOver.time=0;
		_isGameAgainClicked=false;_isGoBackClicked=false;	
		for (int i = 0; i < 11; i++)
			_starFallSound[i]=0;
		update_InitStar();
		

	}
	
	/**
	 * After a resume the state goes through Loading again, so assignResources rebinds regions and
	 * input, and init gives a fresh stage-1 board.
	 */
	@Override
	public void resume() {
		init();
		_state = State.Loading;
	}
	
	/**
	 * Writes the continue record as BACK does, so a game left in the background can be continued.
	 * While loading, the record is not read yet.
	 */
	@Override
	public void pause() {
		if (_state != State.Loading)
			saveContinuFlag();
	}

	




	/**
	 * Flood-fills from (x, y) over orthogonal neighbours of the same colour that are not yet
	 * marked, and marks each one highlighted with a 20-frame bounce. Marking before recursing
	 * stops any cell being counted twice. The result counts only the newly marked cells, not the
	 * start cell, so the caller adds 1. Example: tapping (2,5) with reds at (1,5) and (1,4)
	 * returns 2, and _selectNum becomes 3.
	 */
	private int CanBeSelected(int x, int y) {
		int num = 0;

		// The start cell is never empty, so empty neighbours (colour 0) can never match and the
		// fill stays inside one colour group.
		if ((x > 0)&&(_starGridArray[x - 1][y][3] == 0)
				&& (_starGridArray[x][y][2] == _starGridArray[x - 1][y][2])) {
			num++;
			_starGridArray[x - 1][y][3] = 1;
			_starGridArray[x - 1][y][4] = 20;
			num += CanBeSelected(x - 1, y);
		}
		if ((y > 0)&&(_starGridArray[x][y - 1][3] == 0)
				&& (_starGridArray[x][y][2] == _starGridArray[x][y - 1][2])) {
			num++;
			_starGridArray[x][y - 1][3] = 1;
			_starGridArray[x][y - 1][4] = 20;
			num += CanBeSelected(x, y - 1);
		}

		if ((x < 9)&&(_starGridArray[x + 1][y][3] == 0)
				&& (_starGridArray[x][y][2] == _starGridArray[x + 1][y][2])) {
			num++;
			_starGridArray[x + 1][y][3] = 1;
			_starGridArray[x + 1][y][4] = 20;
			num += CanBeSelected(x + 1, y);
		}

		if ((y < 9)&&(_starGridArray[x][y + 1][3] == 0)
				&& (_starGridArray[x][y][2] == _starGridArray[x][y + 1][2])) {
			num++;
			_starGridArray[x][y + 1][3] = 1;
			_starGridArray[x][y + 1][4] = 20;
			num += CanBeSelected(x, y + 1);
		}
		
		
		return num;
	}
	/****************************************************************/
	private void getOption() {		
				// A first tap on an idle piece highlights its group. A second tap on a highlighted
				// piece pops the whole group. A piece with no same-coloured neighbour is unmarked
				// again and nothing is selected. Only taps in Active count.
				_mousePos.x = Gdx.input.getX();
				_mousePos.y = Gdx.input.getY();
				_parent.getCamera().unproject(_mousePos);
		// The band checked is a full GDX_W tall, deeper than the ten rows, so taps below the last
		// row give y > 9 and are rejected below.
		if ((_state == State.Active)&&(_mousePos.y > GRID_B) &&(_mousePos.y<GRID_B+GDX_W)) {		
					// The int cast truncates toward zero, so a tap in the left half-cell margin
					// also maps to column 0. At 720 wide, x = 400 gives (400 - 32)/65 = 5.
					int x = ((int) (_mousePos.x-(GRID_W/2)) / GRID_W),
					y = ((int) (_mousePos.y-GRID_B) / GRID_W);					
					
					// Rejects taps past the last column or row and taps on empty cells.
					if ((x>9)||(y>9)||(_starGridArray[x][y][2] == 0))return;
					// A new selection first clears any earlier highlight and bounce on the board.
					if (_starGridArray[x][y][3] == 0) {
						if (_parent.getSoundSwitch())
						_sfxSelected.play();
						
						for (int i = 0; i < 10; i++) {
							for (int j = 0; j < 10; j++) {
								_starGridArray[i][j][3] = 0;
								_starGridArray[i][j][4] = 0;
							}
						}
						_starGridArray[x][y][3] = 1;
						_starGridArray[x][y][4] = 20;
						_selectNum = CanBeSelected(x, y);

						// A lone piece has no partner, so its mark is undone and Active continues
						// with nothing selected.
						if(_selectNum==0)
						{
							_starGridArray[x][y][3] = 0;//不能选中
							_starGridArray[x][y][4] = 0;
						}
						else {
							_selectNum+=1;
							_selectedFlag=true;
							_selectedType=MathUtils.random(0, 6);
							_selectScoreExpandTime=0.25;
							return;
						}
					} else {//消除
						// The tapped piece is already highlighted, so the whole marked group is
						// queued to pop.
						_selectedFlag=false;
						_selectedType=0;
						_scoreNum = 0;
						// Groups of ten or more raise the praise banner. Its level is (n - 5)/5,
						// so 10 → 1 and 15 → 2; render_ShowGlory caps it at 4.
						if (_selectNum >=10) {
							_glory.x = GRID_W * (x+1) + GRID_W / 2;
							_glory.y = GRID_W * y+GRID_B;
							_glory.type = (_selectNum - 5) / 5;
							_glory.time = 1.6f;
							_glory.status = 1;
							if(_parent.getSoundSwitch())
								_sfxGood.play();
						}
						// Pieces are staggered in scan order with delays 210, 220, 230 and so on.
						// update_StarToLittleStar pops a piece once its timer falls to 200 or
						// below. Active_ShowStar also takes one unit off per drawn frame.
						int tmp=200;//动画延迟
						for (int i = 0; i < 10; i++)
							for (int j = 0; j < 10; j++) {
								if (_starGridArray[i][j][3] == 1) {
									tmp+=10;
									_starGridArray[i][j][3] = 2;//开始逐渐缩小
									_starGridArray[i][j][4]=tmp;
								}
							}						
						// LittleStar keeps drawing the board while the queued pieces pop one by
						// one.
						_state = State.LittleStar;
						
						// A move of n pieces earns n²·5 (six pieces give 180), so the badge can
						// appear as soon as the move is made, before the points have flown in.
						if(_currentScore+_selectNum*_selectNum*5>=PopStarPower.StageScore[_stage-1])//pre show
						{
							if(_stagePass.type!=1)
							{
								_stagePass.type=1;
								_stagePass.time=2;
								if(_parent.getSoundSwitch())
									_sfxLevelUp.play();
							}
						}
						else
							_stagePass.type=0;

					}
				}
	}
	
	/**
	 * Works out which score-table button is under the pointer; touchUp acts on the result.
	 */
	private void getOption_MenuButton(){

		if(_state==State.ShowingScoreTable){

			_mousePos.x = Gdx.input.getX() ;
			_mousePos.y = Gdx.input.getY() ;
			_parent.getCamera().unproject(_mousePos);
			// Button height is scaled to the width GDX_W/2-40. render_ShowButton uses the same
			// formula, so the two must change together.
			int offset_height=(GDX_W/2-40)*_imgButtonUns.getRegionHeight()/_imgButtonUns.getRegionWidth();
			// The buttons end 75/800 of the height above the bottom. At 1280 tall that is 120 px
			// up, with the button height above it.
			int offset_y=GDX_H-GDX_H*75/800-offset_height;

			// The two hit areas are the left and right halves of the screen, each inset by 20 px;
			// a pointer outside the row clears both flags.
			if((_mousePos.y>=offset_y)&&(_mousePos.y<=offset_y+offset_height) ){
				if ((_mousePos.x > 20) && (_mousePos.x < GDX_W/2-20))
					_isGoBackClicked = true;
				else
					_isGoBackClicked = false;
				if (_mousePos.x > GDX_W/2+20 && _mousePos.x < GDX_W-20)
					_isGameAgainClicked = true;
				else
					_isGameAgainClicked = false;

			}else{
				_isGameAgainClicked	=false;
				_isGoBackClicked=false;
			}

		}

	}
	
	
	/**************************************************************************************/
	
	private void update_StarPosition(double Delta){
		// _animFallDownTime runs down from 0.3 s. A piece that fell eases from its old y in field
		// 6, rising 20 px at the start and heading about 10 px past its slot. A piece that shifted
		// eases from its old x in field 5, ending up to 15 px left of its slot. At 0, every piece
		// snaps exactly into its slot and its movement fields are cleared.
		_animFallDownTime=_animFallDownTime-Delta;
		if (_animFallDownTime > 0.3) {
			_animFallDownTime = 0.3;
		}		
		if (_animFallDownTime <= 0) {
				_animFallDownTime = 0;
				for (int i = 0; i < 10; i++)
					for (int j = 9; j >= 0; j--) {
						_starGridArray[i][j][3] = 0;	
						_starGridArray[i][j][1]=GRID_W * j+GRID_B;
						_starGridArray[i][j][0]=GRID_W * i+GRID_W/2;
						_starGridArray[i][j][5]=0;
						_starGridArray[i][j][6]=0;
					}
			
		}
		else
		{
			for (int i = 0; i < 10; i++)
				for (int j = 9; j >= 0; j--) {
					if (_starGridArray[i][j][6]!=0) {
						
						_starGridArray[i][j][1]=(int)(_starGridArray[i][j][6]+
								(1-_animFallDownTime/0.3)*(GRID_W*j+GRID_B-_starGridArray[i][j][6])
								+(0.1-_animFallDownTime)*100);
					}
					
					if (_starGridArray[i][j][5]!=0) {
						_starGridArray[i][j][0]=(int)(_starGridArray[i][j][5]+
								(1-_animFallDownTime/0.3)*(GRID_W*i+GRID_W/2-_starGridArray[i][j][5])
								-(0.3-_animFallDownTime)*50);
					}				
				}
		}		
	}
	
	//没被选中的星，如果是下方星为空，落下，向左移动
	private void update_StarStatus(){
		// Compacts the board after a pop. In each column, scanning upward from the bottom, every
		// empty cell takes the nearest piece above it and records the piece's old y. Columns left
		// with no pieces are then closed up: the next column that has pieces moves left, recording
		// each piece's old x, so pieces gather bottom-left.
		int emptyarray[]=new int[10];
		for (int i = 0; i < 10; i++){
			for (int j = 9; j >= 0; j--) {
				if (_starGridArray[i][j][2] == 0) {
					for (int m = j-1; m >= 0; m--) {
						if (_starGridArray[i][m][2] != 0) {
							for(int n=0;n<5;n++){
								_starGridArray[i][j][n] = _starGridArray[i][m][n];
								_starGridArray[i][m][n] = 0;
							}	
							_starGridArray[i][j][6]=_starGridArray[i][j][1];
							emptyarray[i]=1;
							  
							break;
						}
					}
				}
				else{
					emptyarray[i]=1;
				}
			}
		}
		///向左移动
		int k=0;//橫
		// k only moves right, so each column is pulled in at most once, and the nearest remaining
		// column always fills the next gap. Example: with column 3 empty, column 4 moves into 3
		// and 4 becomes the gap for the next pull.
		for (int i = 0; i < 10; i++)
			if(emptyarray[i]==0){
				int tmp_x=i;
				if (k<=i) k=i;
				for (;k<10;k++)
				{
					if (emptyarray[k]!=0) {
						 tmp_x=k;
						 break;
					}
				}
				if(k==10)
					return;
				
				// After the vertical pass the pieces in a column are contiguous from the bottom,
				// so copying stops at the first empty cell.
				for (int j=9; j>=0; j--) {
					if (_starGridArray[tmp_x][j][2] == 0)
						break;
					for(int n=0;n<7;n++){
						_starGridArray[i][j][n]=_starGridArray[tmp_x][j][n];
						_starGridArray[tmp_x][j][n]=0;
					}
					_starGridArray[i][j][5]=_starGridArray[i][j][0];
				}
				emptyarray[i]=1;
				emptyarray[tmp_x]=0;

			}
	}
	
	/**
	 * Returns 1 while any piece is still queued. Each queued piece's timer drops by
	 * (int)(100*Delta) per update; at 200 or below the piece pops. A pop queues a flying score,
	 * spawns a pop effect and plays clip _scoreNum-1, which is the first clip for the first pop
	 * and the 14th for any pop after the 13th, and then empties the cell.
	 */
	private int update_StarToLittleStar(double Delta){
		int FallFlag = 0;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				if (_starGridArray[i][j][3] == 2) { //转换
					FallFlag = 1;
					if (_starGridArray[i][j][4] > 200)
						_starGridArray[i][j][4] -= (int) (100 * Delta);
					else {
						
						getOption_AddScore(i, j, _starGridArray[i][j][2]);
						getOption_AddStarPopEffect(i,j,_starGridArray[i][j][2],0);
						if (_parent.getSoundSwitch())
						{
							
							if (_scoreNum<=13)
								{
								_popstarClick[_scoreNum-1].play();
								}
							else
								_popstarClick[13].play();
						}
						for (int k = 0; k < 7; k++)
							_starGridArray[i][j][k] = 0;
						}
				}
			}
		return FallFlag;
	}

	
	/**
	 * When no queued piece is left, the fall clock starts at 0.3 s, the board is compacted, and
	 * FallDown begins. Pop effects lose 40 time units per second, so one created at 20 lasts 0.5
	 * s.
	 */
	private void update_LittleStarStatus(double Delta){
		if(_state==State.LittleStar){
			if (update_StarToLittleStar(Delta) == 0){
				_animFallDownTime = 0.3;
				update_StarStatus();
				_state=State.FallDown;
			}
		}
		//update steak status
		for (int i=_StarArray.size()-1;i>=0;i--){
			_StarArray.get(i).time-=40*Delta;
			if(_StarArray.get(i).time<0){
				_StarArray.remove(i);
			}
		}	
	}
	//滚动加分
	private void getOption_AddScore(int i, int j,int type) {
		// tmp_i equals i for any non-negative column. The entry starts at the cell with time 1 and
		// keeps the pop index as status. The pop with index k is worth 10k + 5, so n pops total
		// 5n² (5 + 15 + 25 = 45 for three), matching the preview in getOption.
		int tmp_i=(i*2+1)/2;
		_ScoreArray.add(new Coord(tmp_i * GRID_W+GRID_W/2,
				GRID_W * j+GRID_B, tmp_i * GRID_W+GRID_W/2, GRID_W * j+GRID_B,type,_scoreNum,1));
		_scoreNum+=1;

	}
	/**
	 * A flying score lives 1 s and adds its value to _currentScore only when it expires. That is
	 * why saveContinueData and update_StageClearInit add the values still in flight.
	 */
	private void update_AddScore(double Delta){
		for (int i=_ScoreArray.size()-1;i>=0;i--){
			_ScoreArray.get(i).time-=Delta;
			if(_ScoreArray.get(i).time<0){
				_currentScore=_ScoreArray.get(i).status*10+5+_currentScore;			
				_ScoreArray.remove(i);
			}	
		}	
	}
	/**
	 * Each entry moves in a straight line from its cell (time 1) to _scorePosition (time 0). Its
	 * value 10·status + 5 is drawn right to left: a final 5, then status % 10, then status / 10.
	 * Status 12 shows "125".
	 */
	private void render_drawAddScore(){
		SpriteBatch batch = _parent.getSpriteBatch();
		float w_score = _imgScoreNum2[5].getRegionWidth();

		int tmp_i = 0, tmp_j = 0,tmp_k=0;
		batch.setColor(1, 1, 1, 1);
		for (int i=0;i<_ScoreArray.size();i++){
			tmp_j=(int) (_ScoreArray.get(i).y*_ScoreArray.get(i).time
					+(1-_ScoreArray.get(i).time)*_scorePosition_y);
			tmp_i=(int) (_ScoreArray.get(i).x*_ScoreArray.get(i).time
					+(1-_ScoreArray.get(i).time)*_scorePosition_x);
			
			tmp_k=_ScoreArray.get(i).status;
			
			if(tmp_k==0)
			    {
				batch.draw(_imgScoreNum2[5], tmp_i , tmp_j );
				}
			else if(tmp_k<10)
			{
				batch.draw(_imgScoreNum2[5], tmp_i , tmp_j );
				tmp_i-=w_score;
				batch.draw(_imgScoreNum2[tmp_k], tmp_i , tmp_j );
			}
			else{
				batch.draw(_imgScoreNum2[5], tmp_i , tmp_j );
				tmp_i-=w_score;
				
				batch.draw(_imgScoreNum2[tmp_k%10], tmp_i , tmp_j);
				tmp_i-=w_score;
				
				batch.draw(_imgScoreNum2[tmp_k/10], tmp_i , tmp_j);
				}
			
			
		}
	}


	//插入消除爆炸效果
	private void getOption_AddStarPopEffect(int i, int j,int type,int num) {		
		// One pop effect at the cell, coloured by type, with a lifetime of 20 + num time units.
		int tmp_i=(i*2+1)/2;
		_StarArray.add(new Coord(tmp_i * GRID_W+GRID_W/2,
				GRID_W * j+GRID_B, 0, 0, type, 0, 20+num));
	}
	
	
	//附加消除 蒙板
	private void getOption_AddLittleStar(int i, int j,int type,int num) {		
		int explode_num = 10;

		int tmp_i=(i*2+1)/2;
		for (int k = 0; k < explode_num; k++) {
			int a = MathUtils.random(-30, 30);
			int b = MathUtils.random(-50, 5);
			_StarArray.add(new Coord(tmp_i * GRID_W+GRID_W/2,
					GRID_W * j+GRID_B, a, b, type, 0, num+20));
		}
	}
	
	/**
	 * A pop effect is drawn GRID_W*150/72 square, centred on its cell. At GRID_W = 65 that is 135
	 * px, shifted 35 px up and left. The frame is 15 - time, clamped to 0–15, so frame 0 holds for
	 * the first 5 units and then the frames advance as the time drops.
	 */
	private void render_ShowLittleStar(){
		
		
		SpriteBatch batch = _parent.getSpriteBatch();
		
		for (int i = _StarArray.size() - 1; i >= 0; i--) {
			int tmp_k = _StarArray.get(i).type;
			if(tmp_k>5)tmp_k=1;
			if ((tmp_k != 0))
			{
				int tmp_time=15-(int)(_StarArray.get(i).time);
				if(tmp_time<0)
					tmp_time=0;
				if(tmp_time>=16)
					tmp_time=15;
				int tmp_i=_StarArray.get(i).x-(GRID_W*150/72-GRID_W)/2;
				int tmp_j=_StarArray.get(i).y-(GRID_W*150/72-GRID_W)/2;
				batch.setColor(1,1,1,1);
				
				
				batch.draw(_imgStarPopEffect[tmp_time],
						tmp_i,
						tmp_j,GRID_W*150/72,GRID_W*150/72);
				if (tmp_j > GDX_H +10) {
					_StarArray.remove(i);

				}
			}
		}
	}

	/**************************************************************************************/
	/****** show loading bar ***********************************/
	private void showLoading(SpriteBatch batch) {
		// Three label slots are placed a quarter of the width apart, each with a bubble behind it.
		// At 720 wide the bubbles are 180 px, centred at x = 180, 360 and 540. The counter cycles
		// 0–50, and counter/10 offsets each bubble's frame so the three slots animate out of step.
		_globle_offset_x=GDX_W/4;
		_globle_offset_y=GDX_H/2;
		_bubble_circle++;
		if(_bubble_circle>50)
			_bubble_circle=0;
		int temp_i=_bubble_circle/(50/5);

		batch.draw(_imgLoadingBg, 0, 0,GDX_W,GDX_H);
		TextureRegion img=null;
	
		for (int i=0;i<3;i++) {
			if(i==0)img=_imgLoading;
			else if(i==1)img=_imgLoading0;
			else img=_imgLoading1;
			
			batch.draw(_imgLoadBubble[(i*2+temp_i)%5], _globle_offset_x-_globle_offset_x/2+GDX_W*i/4, _globle_offset_y-_globle_offset_x/2,
					_globle_offset_x,_globle_offset_x);
			batch.draw(img, _globle_offset_x+GDX_W*i/4-img.getRegionWidth()/2, _globle_offset_y-img.getRegionHeight()/2);
			
		}	


	}

	
	/**********************************************************************************************/
	
	public void update_InitStar(){
		// Colours are drawn from 1–5 inclusive. Every piece starts one cell above the screen, and
		// Falling_ShowStars brings it down.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				_starGridArray[i][j][0] = GRID_W * i+GRID_W/2;
				_starGridArray[i][j][1] = -GRID_W;
				_starGridArray[i][j][2] = MathUtils.random(1, 5);

				_starGridArray[i][j][3] = 0;
				_starGridArray[i][j][4] = 0;
				_starGridArray[i][j][5] = 0;//X 方向
				_starGridArray[i][j][6] = 0;//Y 方向
			}
	}
	
	


	/**
	 * Draws the board as it is. Highlighted pieces use the bright image with a ring, or with fire
	 * for groups of ten or more, the same limit as the praise banner. Field 4 counts down by one
	 * each drawn frame; ((v % 16) - 8)/2 turns it into a bounce of -4 to 3 px, and v = 20 gives
	 * -2.
	 */
	public void Active_ShowStar() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int tmp_time=0,img_width_offset=0;
		TextureRegion img;		
		_selectCircle++;
		if(_selectCircle>=120)
		{
			_selectCircle=0;
		}		
		int temp_i=_selectCircle/5;
		
		
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				if(_starGridArray[i][j][2] > 0){ //draw Box
						tmp_time = _starGridArray[i][j][4] % 16;	
						tmp_time = (tmp_time - 8) /2;
					if (_starGridArray[i][j][4] > 0) {
						_starGridArray[i][j][4] -= 1;
					} else {
						tmp_time = 0;
					}
					if(_starGridArray[i][j][3] == 2) {
						tmp_time=0;
					}
					
					if (_starGridArray[i][j][3] == 1) {
						img=_imgStar_s[_starGridArray[i][j][2] - 1];
					} else {
						img=_imgStar[_starGridArray[i][j][2] - 1];
					}
					batch.draw(img, _starGridArray[i][j][0]+img_width_offset,
							(_starGridArray[i][j][1] + tmp_time+img_width_offset ));
					if (_starGridArray[i][j][3] == 1) {//选定加亮效果
						
						
						if(_selectNum<10)
						{
							
							img=_imgSelectStar[temp_i%12];
							batch.draw(img, _starGridArray[i][j][0]-GRID_W*0.25f,
									(_starGridArray[i][j][1] + tmp_time-GRID_W*0.25f ),
									GRID_W*(1+0.5f),GRID_W*(1+0.5f));
						}
						else
						{
							img=_imgSelectStarFire[(temp_i+i+j)%12];
							batch.draw(img, _starGridArray[i][j][0]-GRID_W*1/2,
									(_starGridArray[i][j][1] + tmp_time-GRID_W*1/2),
									GRID_W*2,GRID_W*2);
						}
					}
				}
				
			}
}
	
	/**
	 * Drops the board in from above. Row j starts 0.08·(10 - j) s after _animTime passes
	 * _animGoTime, so the bottom row leads and the top row starts 0.8 s later. Each column has its
	 * own negative starting offset. The signed square keeps pieces off-screen while the delay has
	 * not passed, and y = 1.25·H·t² + offset is capped at the slot. At H = 1280, column 0, t = 0.5
	 * gives 1600·0.25 - 148 = 252.
	 */
	public void Falling_ShowStars(){
				double t=0;		
				
				int tmp_offset[]={-37*4,-43*4,-49*4,-37*4,-41*4,-49*4,-43*4,-45*4,-47*4,-37*4};
				for (int i = 0; i < 10; i++)							
					for (int j = 0; j < 10; j++) {
						t=(_animTime-_animGoTime)-0.08*(10-j);
						t*=Math.abs(t);
						if(t>1)t=1;
						_starGridArray[i][j][1]=(int) (GDX_H*1.25f*t+tmp_offset[i]);
						if(_starGridArray[i][j][1]>GRID_W * j+GRID_B)
							_starGridArray[i][j][1]=GRID_W * j+GRID_B;
					}
				for (int j = 0; j < 10; j++) {
					if((_starGridArray[0][j][1] ==GRID_W * j+GRID_B)){
						if (_parent.getSoundSwitch())
							if(_starFallSound[j]==0)
							{
								_sfxFall.play();
								_starFallSound[j]=1;
							}					
					}
				}
				Active_ShowStar();
	}

	/**
	 * Slides the Ready or Go image in during its state's first 0.3 s and holds it centred until
	 * 0.7 s. The offset runs from -len to 0 and then from 0 to +len, so the image moves len/2 left
	 * in each stage. Outside these windows the offset stays 1000, which draws the image 500 px
	 * left of centre.
	 */
	public void render_ShowFontTitle(SpriteBatch batch) {
		
		double Time ; 
		
		
		if (_state==State.Ready){
			Time= _animTime - _animInitTime;
			_img=_imgReady;
		}
		else if (_state==State.Go) {
			Time= _animTime - _animReadyTime;
			_img=_imgGo;
		}
		else return;
		int len = GDX_W/2+_img.getRegionWidth()/2;
		int offset=1000;
		if (Time <= 0.3 && Time > 0)
		{
			Time-=0.3;
			offset =(int)(-Time * Time*len / 0.09);
		}
		else if(Time >= 0.7 && Time <1.0)
		{
			Time-=0.7;
			offset =(int)(Time*Time*len / 0.09);
		}
		else if(Time < 0.7 && Time >0.3)
		{
			offset = 0;
		}
		batch.setColor(1, 1, 1, 1);
		batch.draw(_img,
				GDX_W/2-_img.getRegionWidth()/2-offset/2,
				GDX_H/2-_img.getRegionHeight());

	}
	
	/**
	 * The two icons sit in the top row, w_sound apart. Music is centred at W - 1.5w and sound at W
	 * - 0.5w; at 720 wide that is 645 and 695, with a 25 px hit radius. The vertical band is
	 * centred at title_position_y[0] + w/2. Only Active accepts the toggles.
	 */
	public void getOption_SoundMusic(){
		int w_sound=25,offset_len=0;
		if(GDX_W==320)
			w_sound=25;
		else
			w_sound=50;
		int [][] _sMPosition = {{GDX_W - w_sound * 3 / 2,
				w_sound / 2 + 5}, {GDX_W - w_sound / 2,
				w_sound / 2 + 5}};
		offset_len=w_sound/2;
		
		
		
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		if (_state == State.Active) {
			for (int i = 0; i < 2; i++) {
				if ((Math.abs(_mousePos.x - _sMPosition[i][0])<offset_len)
						&&(Math.abs(_mousePos.y -title_position_y[0]-offset_len)<offset_len)) {
					if (i == 1) {
						_parent.setSoundSwitch(!_parent.getSoundSwitch());
						
					} else {
						_parent.setMusicSwitch(!_parent.getMusicSwitch());
						if(_parent.getMusicSwitch()){
							_song.setLooping(true);
							_song.play();
						}else{
							_song.stop();
						}						
					}
					return;
				}
					
			}
			
		}
	}
	
	/**
	 * Drawn at W - 2w for music and W - w for sound, so each icon's box matches the hit centres in
	 * getOption_SoundMusic.
	 */
	public void render_SoundMusic(SpriteBatch batch){
		int w_sound=25;
		if(GDX_W==320)
			w_sound=25;
		else
			w_sound=50;
		
		int tmp_position_y=title_position_y[0]-5;
		if (_parent.getSoundSwitch())
		{
			batch.draw(_imgSoundOn, GDX_W-w_sound,tmp_position_y);
		}
		else
		{
			batch.draw(_imgSoundOff, GDX_W-w_sound, tmp_position_y);
		}
		if (_parent.getMusicSwitch()) {
			batch.draw(_imgMusicOn, GDX_W-w_sound*2, tmp_position_y);
		}
		else
		{
			batch.draw(_imgMusicOff, GDX_W-w_sound*2,tmp_position_y);
		}
	}
	
	/**
	 * The banner rises 5 px per update, not per second, and is turned off when less than one
	 * frame's time remains.
	 */
	public void update_GloryTime(double delta) {
		
		if (_glory.type > 0) {
			if (_glory.time >= delta)
				_glory.time -= delta;
			else {
				_glory.type = 0;
				_glory.time = 0;
			}
			_glory.y-=5;
		}
	}

	/**
	 * Alpha follows the remaining time capped at 1, so the banner fades out over its last second.
	 * It is drawn above its anchor point and clamped to stay on screen.
	 */
	public void render_ShowGlory() {
		SpriteBatch batch = _parent.getSpriteBatch();

		if (_glory.type > 0) {
			if (_glory.type > 4)
				_glory.type = 4;
			float i=(float)_glory.time;
			if(i>1)i=1;
			else if(i<0)i=0;
			int x=_glory.x - _imgGlory[_glory.type -1].getRegionWidth() / 2;
			if(x<0)x=0;
			if(x>GDX_W-_imgGlory[_glory.type -1].getRegionWidth())
				x=GDX_W-_imgGlory[_glory.type -1].getRegionWidth();
			batch.setColor(1, 1, 1, i);
			batch.draw(_imgGlory[_glory.type-1], x, _glory.y
							- _imgGlory[_glory.type-1]
									.getRegionHeight());

			}
	}
	
	/**
	 * Shows this game's score and the stored best side by side over translucent panels, then the
	 * local ranking below. rank_num, the number of rows drawn, is 8 at 720, 3 at 320 and 6
	 * otherwise. Digits are drawn by charAt(i)-'0', so the values must be non-negative.
	 */
	public void render_ShowScoreTable() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_y=40,offset_x=20,o_y=0,rank_num=0;
		if(GDX_W==720){
			offset_x=20;
			o_y=40;
			rank_num=8;
		}
		else if(GDX_W==320){
			offset_x=20;
			o_y=10;
			rank_num=3;
		}
		else{
			offset_x=20;
			o_y=10;
			rank_num=6;
		}
		
		batch.setColor(1, 1, 1, 1);
		batch.draw(_imgScoreTableTitle, GDX_W/2-_imgScoreTableTitle.getRegionWidth()/2
				, offset_y);

		batch.setColor(1, 1, 1, 0.3f);
		offset_y=(int) (offset_y+_imgScoreTableTitle.getRegionHeight()*1.5);
		batch.draw(_imgScoreBg, offset_x, offset_y, GDX_W/2-30,  GDX_W/3-offset_x);
		batch.draw(_imgScoreBg, GDX_W/2+10, offset_y, GDX_W/2-30, GDX_W/3-offset_x);
		
		batch.setColor(1, 1, 1, 1);
		batch.draw(_imgFontThisGame, GDX_W/4 - _imgFontThisGame.getRegionWidth()/2, offset_y+o_y );
		batch.draw(_imgFontBest, GDX_W*3/4 - _imgFontBest.getRegionWidth()/2, offset_y+o_y );

		
		if(GDX_W==720){
			o_y=20;
		}
		
		String str_cs=""+_currentScore;		
		int w=str_cs.length()*_imgScoreNum0[0].getRegionWidth();
		offset_x=GDX_W/4-w/2;
		batch.setColor(1, 1, 1, 1);
		for(int i=0;i<str_cs.length();i++){
			int c=str_cs.charAt(i)-'0';
			batch.draw(_imgScoreNum0[c], offset_x, offset_y+o_y + _imgFontThisGame.getRegionHeight()*2);
			offset_x+=_imgScoreNum0[0].getRegionWidth();
		}
		
		String str_hi=""+_scoreTable.readHighScore();
		w=str_hi.length()*_imgScoreNum0[0].getRegionWidth();
		offset_x=GDX_W*3/4-w/2;
		for(int i=0;i<str_hi.length();i++){
			int c=str_hi.charAt(i)-'0';
			batch.draw(_imgScoreNum0[c], offset_x, offset_y+o_y + _imgFontThisGame.getRegionHeight()*2);
			offset_x+=_imgScoreNum0[0].getRegionWidth();
		}

		
		offset_y=(int) (offset_y+(GDX_W/3-30)+_imgFontLocalRank.getRegionHeight()*0.8);
		batch.setColor(1, 1, 1, 1);
		batch.draw(_imgFontLocalRank, GDX_W/2-_imgFontLocalRank.getRegionWidth()/2, offset_y);
		batch.setColor(1, 1, 1, 0.3f);
		offset_y=(int) (offset_y+_imgFontLocalRank.getRegionHeight()*1.2);
		batch.draw(_imgScoreBg, 18, offset_y, GDX_W-18-18,
				GDX_H-offset_y-GDX_H*(75-3)/800-_imgButtonUns.getRegionHeight());

		_scoreTable.draw_local_rank(60 , offset_y+15, GDX_W-60,rank_num);
		
		

	}
	
	/**
	 * The button size matches the hit test in getOption_MenuButton. The left button is labelled
	 * back and the right one start game, and each label is centred vertically in its button.
	 */
	public void render_ShowButton(){
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_x=22;
		int offset_height=(GDX_W/2-40)*_imgButtonUns.getRegionHeight()/_imgButtonUns.getRegionWidth();
		int offset_y=GDX_H-GDX_H*75/800-offset_height;

		if (_isGoBackClicked) {
			_img = _imgButtonSel;
		} else {
			_img = _imgButtonUns;
		}
		batch.draw(_img, offset_x,offset_y, GDX_W/2-22*2,offset_height);

		if (_isGameAgainClicked) {
			_img = _imgButtonSel;
		} else {
			_img = _imgButtonUns;
		}
		batch.draw(_img, GDX_W/2+offset_x,offset_y, GDX_W/2-22*2,offset_height);

		offset_y+=(-_imgFontBack.getRegionHeight()+offset_height)/2;
		batch.draw(_imgFontBack, GDX_W/4-_imgFontBack.getRegionWidth()/2, offset_y);
		batch.draw(_imgFontStartGame, GDX_W*3/4-_imgFontStartGame.getRegionWidth()/2, offset_y);
	}

	
	
	/**
	 * Centres the reward label and its digits on the fourth header row. The digits are moved down
	 * by (labelHeight - digitHeight)/2 so they line up with the label's middle.
	 */
	public void render_ShowStageAddScore(int ext_add){
		SpriteBatch batch = _parent.getSpriteBatch();
		String add=""+ext_add;
		int w=0,offset_y_local=0;
		if(GDX_W==720)
		{
		}
		else{
		}
		offset_y_local=(-_imgFontReword.getRegionHeight() + _imgScoreNum1[5].getRegionHeight()) / 2;

		w=add.length()*_imgScoreNum1[0].getRegionWidth()+_imgFontReword.getRegionWidth();
		w=(GDX_W-w)/2;
		batch.draw(_imgFontReword,w,title_position_y[3]);
		w+=_imgFontReword.getRegionWidth();
		for(int i=0;i<add.length();i++){
			int c=add.charAt(i)-'0';
			batch.draw(_imgScoreNum1[c], w, title_position_y[3]-offset_y_local);
			w+=_imgScoreNum1[0].getRegionWidth();
		}
	}
	
	/**
	 * Draws the board during stage clear. Up to 1.6 s, every piece blinks between plain and fire,
	 * switching every 1/3 s, with one blink sound per bright phase. While the clock stays near
	 * 1.6, each piece whose delay reaches 0 pops and is counted. After 1.8 s the bonus runs down
	 * linearly from LeftScroe[n] to 0 by 3.6 s in steps of 5, and the header score rises by the
	 * same amount, so halfway through, at 2.7 s, half the bonus has moved over.
	 */
	public void render_ShowStageClear() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int img_width_offset=0;
		TextureRegion img;		
		_selectCircle++;
		if(_selectCircle>=120)
		{
			_selectCircle=0;
		}		
		int temp_i=_selectCircle/5;

		
		if(_animTimeStageClear<=_AllSelectTime){
			int f=(int) (_animTimeStageClear*3)%2;
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 10; j++) {
					batch.setColor(1, 1, 1, 1);
					if(_starGridArray[i][j][2] > 0){ //draw Box
						if(f==1)
						{
							img=_imgStar_s[_starGridArray[i][j][2] - 1];
						} else {
							img=_imgStar[_starGridArray[i][j][2] - 1];
							}
						batch.draw(img, _starGridArray[i][j][0]+img_width_offset,
								(_starGridArray[i][j][1]+ img_width_offset ));
						if(f==1)
						{		
							img=_imgSelectStarFire[(temp_i+i+j)%12];
							batch.draw(img, _starGridArray[i][j][0]-GRID_W*1/2,
									(_starGridArray[i][j][1] -GRID_W*1/2),
									GRID_W*2,GRID_W*2);
						}
						
						if(f==1)
						{
							if( (_starFallSound[10] == 0) && (_parent.getSoundSwitch())) {
								_sfxSelected.play();
								_starFallSound[10] = 1;
							}
						}
						else
							_starFallSound[10] = 0;
					}	
				}
			// No piece has popped yet in this phase, so this shows the bonus for zero pieces left.
			render_ShowStageAddScore( PopStarPower.LeftScroe[_starLeftNum]);

		}else if(_animTimeStageClear>1.8 ){
			if(_starLeftNum>9)_starLeftNum=9;
			int ext_add=(int)(PopStarPower.LeftScroe[_starLeftNum]-PopStarPower.LeftScroe[_starLeftNum]*(_animTimeStageClear-1.8)/1.8);
			if(ext_add<=0)ext_add=0;
			ext_add=ext_add/5*5;
			render_ShowStageAddScore(ext_add);
			_currentScore=_currentScoreTmp+PopStarPower.LeftScroe[_starLeftNum]-ext_add;
		}
		else
		{
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 10; j++) {
					batch.setColor(1, 1, 1, 1);
					if(_starGridArray[i][j][2] > 0){ //draw Box
						if(_starGridArray[i][j][4]<=0)
						{
							_starLeftNum++;
							if ((_parent.getSoundSwitch())&&(_starLeftNum<=9)) 
								_popstarClick[_starLeftNum-1].play();
							getOption_AddStarPopEffect(i, j, _starGridArray[i][j][2],0);
							for (int k = 0; k < 7; k++)				
								_starGridArray[i][j][k] = 0;
							continue;
						}else{					
							batch.draw(_imgStar[_starGridArray[i][j][2] - 1], _starGridArray[i][j][0]+img_width_offset,
									(_starGridArray[i][j][1]+ img_width_offset ));
						}
						img=_imgSelectStarFire[(temp_i+i+j)%12];
						batch.draw(img, _starGridArray[i][j][0]-GRID_W*1/2,
								(_starGridArray[i][j][1] -GRID_W*1/2),
								GRID_W*2,GRID_W*2);

					}	
				}
			
			if(_starLeftNum>9)_starLeftNum=9;
			render_ShowStageAddScore(PopStarPower.LeftScroe[_starLeftNum]);
		}
			
		render_ShowLittleStar();		
	}
	
	/**
	 * The banner x travels from 2W at 2.5 s in to W/2 at 2 s, following 2W·(t - 1.5)². It holds at
	 * W/2 until 0.5 s, then follows 2W·t² off to the left edge at 0, so the x value is continuous
	 * at both joins.
	 */
	public void update_StageShow(double delta){	
		if(_stageNum.time>=0)
			_stageNum.time-=delta;
		else
			_stageNum.time=0;
		if(_stageNum.time>=2)
			_stageNum.x=(int) (GDX_W*(_stageNum.time-1.5)*(_stageNum.time-1.5)*2);
		else if(_stageNum.time>0.5)
			_stageNum.x=GDX_W/2;
		else
			_stageNum.x=(int) (GDX_W*_stageNum.time*_stageNum.time*2);		
	}
	

	
	/**
	 * The stage line is shifted left by w·(1 - x/W), which centres it when x = W/2. The target
	 * line runs at 1.5x - W/4, so it comes in faster but is centred at the same moment. The target
	 * shown is this stage's entry minus the previous one, the points needed within the stage.
	 */
	public void render_StageShow(){
		
		SpriteBatch batch = _parent.getSpriteBatch();
		
		String stage=""+_stage;
		int w=	stage.length()*_imgScoreNum1[0].getRegionWidth()+_imgFontStage.getRegionWidth();
		
		float i=1-(float)_stageNum.x/GDX_W;
		float x=_stageNum.x;
		int w_score = _imgScoreNum1[0].getRegionWidth();
		x-=w*i;
		batch.draw(_imgFontStage, x,GDX_H*3/7);
		x+=_imgFontStage.getRegionWidth();
		
		for(i=0;i<stage.length();i++){			
			int c=stage.charAt((int)i)-'0';
			batch.draw(_imgScoreNum1[c], x, GDX_H*3/7);
			x+=w_score;
		}
		
		int score;
		if(_stage==1)
			score=PopStarPower.StageScore[_stage-1];
		else
			score=PopStarPower.StageScore[_stage-1]-PopStarPower.StageScore[_stage-1-1];
		String str_score=""+score;
		w=str_score.length()*_imgScoreNum1[0].getRegionWidth()+_imgFontTarge.getRegionWidth();
		x=_stageNum.x*1.5f-GDX_W/4;
		w_score = _imgScoreNum1[0].getRegionWidth();
		
		x-=w*(1-(float)_stageNum.x/GDX_W);
		batch.draw(_imgFontTarge, x, GDX_H/2);
		
		x+=_imgFontTarge.getRegionWidth();
		for(i=0;i<str_score.length();i++)
		{
			int c=str_score.charAt((int)i)-'0';
			if(c>9)c=0;
			batch.draw(_imgScoreNum1[c], x, GDX_H/2);
			x+=w_score;
		}
		
	}
	
	/**
	 * Returns true only when every cell is empty; until then each remaining piece's pop delay
	 * drops by 1000 units per second.
	 */
	public boolean update_StageClear(double delta){
		boolean allclear_flag=true;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (_starGridArray[i][j][2]!= 0) {
					allclear_flag=false;
					if(_starGridArray[i][j][4] > 0)
						_starGridArray[i][j][4] -= (int) (1000*delta);
					else
						_starGridArray[i][j][4] =0;
				}
			}
		}
		return allclear_flag;
	}
	
	/**
	 * Takes the stage-clear base as the score plus the points still flying, and gives every
	 * remaining piece a pop delay. The delays carry on from that sum and grow by 200 each, 0.2 s
	 * apart. Once they pass 2000, every later piece gets 2200 and pops at the same moment.
	 * Starting from 0, the first eleven pieces get 0, 200, … 2000.
	 */
	public void update_StageClearInit(){
		int k=0;
		_starLeftNum=0;
		for (int i=_ScoreArray.size()-1;i>=0;i--){
			k+=_ScoreArray.get(i).status*10+5;
		}
		_currentScoreTmp=_currentScore+k;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (_starGridArray[i][j][2] == 0) {
					for(int t=0;t<7;t++)
						_starGridArray[i][j][t]=0;
					continue;
				}
				if(k>2000)
					k=2200;
				_starGridArray[i][j][3]=2;//为转化状态
				_starGridArray[i][j][4]=k;
				k+=200;//动画延迟
			}
		}
	}
	
	/**
	 * Passes when the running total reaches the cumulative target of the current stage.
	 */
	public boolean update_NextStageOrNot(){
		if(_currentScore>= PopStarPower.StageScore[_stage-1])
			return true;
		return false;
	}
	
	/**
	 * True if any two orthogonally adjacent cells hold the same non-empty colour. The main loop
	 * checks the right and lower neighbours of columns and rows 0–8. The last column and the last
	 * row are then checked along their own length.
	 */
	public boolean Check_CanMoveOrNot(){
		int i=0,j=0;
		while(i<(10-1))
		{
			while(j<(10-1))
			{
				if (_starGridArray[i][j][2] == 0) {
					j++;
					continue;
				}
				if ((_starGridArray[i][j][2]==_starGridArray[i+1][j][2])||
					(_starGridArray[i][j][2]==_starGridArray[i][j+1][2])	
					)
					return true;
				j++;
			}
			i++;j=0;
		}
		while(j<(10-1))
		{
			if(_starGridArray[10-1][j][2]!=0)
				if (_starGridArray[10-1][j][2]==_starGridArray[10-1][j+1][2])
					return true;
			j++;
		}
		i=0;	
		while(i<(10-1))
		{
			if(_starGridArray[i][10-1][2]!=0)
				if (_starGridArray[i][10-1][2]==_starGridArray[i+1][10-1][2])
					return true;
			i++;
		}
		return false;
	}
	
	/**
	 * Alpha, position and size all come from update_ShowStagePass.
	 */
	public void render_ShowStagePass(){
		
		
		if(_stagePass.type>0){		
			
			SpriteBatch batch = _parent.getSpriteBatch();
			batch.setColor(1, 1, 1, _stagePass.status/100f);
			batch.draw(_imgStagePass, _stagePass.x, _stagePass.y, _stagePass.dir_x,_stagePass.dir_y);
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	public void render_ShowGrass(){
		SpriteBatch batch = _parent.getSpriteBatch();
		batch.setColor(1, 1, 1, 1);
		// Grass at the bottom, with height scaled by width/720, drawn down to the bottom edge.
		batch.draw(_imgGrass,  0, GDX_H-_imgGrass.getRegionHeight()*GDX_W/720,
				GDX_W, _imgGrass.getRegionHeight()*GDX_W/720);
		batch.setColor(1, 1, 1, 1);
	}
	
	/**
	 * A 2 s badge animation. From 2 to 1.5 s it shrinks from 2.75× to natural size (scale t² -
	 * 1.25) while the alpha rises from 50% to 100%. It holds centred until 1 s. It then moves from
	 * the centre to the right edge at target_y while its scale falls from 1.5× to 1×. At 720 wide
	 * the badge is 192×112, and target_y = 220·9/10 = 198.
	 */
	public void update_ShowStagePass(double deltaT){
		int size_x,size_y,target_y;
		if(GDX_W==720){
			size_x=192;
			size_y=112;
			target_y=title_position_y[2]*9/10;
		}
		else if(GDX_W==480){
			size_x=128;
			size_y=74;
			target_y=title_position_y[2]*9/10;
		}
		else {
			size_x=96;
			size_y=56;	
			target_y=title_position_y[2]*9/10;
		}
		
		if(_stagePass.type>0){
			if(_stagePass.time>0) _stagePass.time-=deltaT;
			if(_stagePass.time>=1.5)
			{
				_stagePass.dir_x=(int) ((_stagePass.time*_stagePass.time-1.25)*size_x);
				_stagePass.dir_y=(int) ((_stagePass.time*_stagePass.time-1.25)*size_y);
				_stagePass.x=(GDX_W-_stagePass.dir_x)/2;
				_stagePass.y=(GDX_H-_stagePass.dir_y)/2;
				_stagePass.status=(int)((2.5-_stagePass.time)*100);
			}
			else if(_stagePass.time>=1){
				_stagePass.dir_x=size_x;
				_stagePass.dir_y=size_y;
				_stagePass.x=(GDX_W-_stagePass.dir_x)/2;
				_stagePass.y=(GDX_H-_stagePass.dir_y)/2;
				_stagePass.status=100;
			}
			else 
			{
				if(_stagePass.time<0)_stagePass.time=0;
				_stagePass.status=100;
				_stagePass.dir_x=(int) (size_x*(1+_stagePass.time/2));
				_stagePass.dir_y=(int) (size_y*(1+_stagePass.time/2));
				_stagePass.x=(int) ((GDX_W-size_x)/2*_stagePass.time+(GDX_W-_stagePass.dir_x-5)*(1-_stagePass.time));
				_stagePass.y=(int) ((GDX_H-size_y)/2*_stagePass.time+target_y*(1-_stagePass.time));
			}
		}
		
	}


	/**
	 * time runs from 2 to 0. Alpha (2-t)*200
	 * goes from 0 at 2 s to 100% at 1.5 s. The banner holds centred until 0.5 s. Then x = (W-w)*t
	 * - 16w(0.5-t)², which is centred at 0.5 and -4w, off the left edge, at 0.
	 */
	public void update_ShowGameOver(double Delta){
		
		if(_gameOver.type>0){
			if(_gameOver.time>0) _gameOver.time-=Delta;
			else _gameOver.time=0;
			// Until 1.5 s the scale t² - 1.25 shrinks the banner from 2.75× at 2 s to its natural
			// size while it stays centred.
			if(_gameOver.time>=1.5)
			{
				_gameOver.dir_x=(int) ((_gameOver.time*_gameOver.time-1.25)*_imgGameOver.getRegionWidth());
				_gameOver.dir_y=(int) ((_gameOver.time*_gameOver.time-1.25)*_imgGameOver.getRegionHeight());
				_gameOver.x=(GDX_W-_gameOver.dir_x)/2;
				_gameOver.y=(GDX_H-_gameOver.dir_y)/2;
				_gameOver.status=(int)((2.0-_gameOver.time)*200);
			}
			else if(_gameOver.time>=0.5){
				_gameOver.dir_x=_imgGameOver.getRegionWidth();
				_gameOver.dir_y=_imgGameOver.getRegionHeight();
				_gameOver.x=(GDX_W-_gameOver.dir_x)/2;
				_gameOver.y=(GDX_H-_gameOver.dir_y)/2;
				_gameOver.status=100;
			}
			else 
			{
				if(_gameOver.time<0)_gameOver.time=0;
				_gameOver.status=100;
				_gameOver.dir_x=_imgGameOver.getRegionWidth();
				_gameOver.dir_y=_imgGameOver.getRegionHeight();		

				_gameOver.y=(GDX_H-_gameOver.dir_y)/2;
				_gameOver.x=(int) ((GDX_W-_gameOver.dir_x)*_gameOver.time-_gameOver.dir_x*16*(0.5-_gameOver.time)*(0.5-_gameOver.time));
			}
		}
	}
	/**
	 * Alpha, position and size all come from update_ShowGameOver.
	 */
	public void render_ShowGameOver(){
		
		if(_gameOver.type>0){
			
			SpriteBatch batch = _parent.getSpriteBatch();
			batch.setColor(1, 1, 1, _gameOver.status/100f);
			batch.draw(_imgGameOver, _gameOver.x, _gameOver.y, _gameOver.dir_x,_gameOver.dir_y);
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	

	
	/**
	 * Draws the header: the best score, the stage number and target, the current score, and the
	 * selection summary when a group is highlighted. Each number is split into digits
	 * most-significant first with powers of ten; 5432 has four digits, and j = 3 draws 5432/1000 =
	 * 5 before the remainder 432 is used. The last digit is drawn with % 10.
	 */
	public void render_drawTitle(){
		SpriteBatch batch = _parent.getSpriteBatch();

		int offset_x=10;
		
		int tmp_his=_highscore,star_x=1;
		int w_score = _imgScoreNum0[0].getRegionWidth();
		int w_score_y = _imgScoreNum0[0].getRegionHeight();
		int offset_y_local =0;
				
		if(GDX_W==720){
		}
		
		//最高分
		while(tmp_his>=10)
		{
			tmp_his/=10;
			star_x+=1;
		}

		offset_y_local=(-_imgFontGameBest.getRegionHeight()+_imgScoreNum0[5].getRegionHeight())/2;
		batch.draw(_imgFontGameBest,offset_x, title_position_y[0]);
		offset_x+=_imgFontGameBest.getRegionWidth();		
		
		tmp_his=_highscore;
		batch.setColor(1, 1, 1, 1);
		for(int j=star_x-1;j>0;j--){
			batch.draw(_imgScoreNum0[tmp_his /(int)Math.pow(10, j)], offset_x,
					title_position_y[0] -offset_y_local);
			tmp_his=tmp_his%(int)Math.pow(10, j);
			offset_x+=w_score;
		}
		batch.draw(_imgScoreNum0[_highscore%10], offset_x,
				title_position_y[0] -offset_y_local);
		
		//关卡
		offset_x=GDX_W-10-_imgFontStage.getRegionWidth()-w_score;
		// The stage number is right-aligned and makes room for a second digit from stage 10 on.
		if(_stage>=10)offset_x-=w_score;
		batch.draw(_imgFontStage, offset_x,title_position_y[1]);
		offset_x+=_imgFontStage.getRegionWidth();
		if(_stage>=10){
			batch.draw(_imgScoreNum0[_stage/10], offset_x, title_position_y[1] -offset_y_local);
			offset_x+=w_score;
			batch.draw(_imgScoreNum0[_stage%10], offset_x, title_position_y[1] -offset_y_local);
			offset_x+=w_score;
		}
		else
		{
			batch.draw(_imgScoreNum0[_stage%10], offset_x, title_position_y[1] -offset_y_local);
			offset_x+=w_score;
		}
		star_x=1;
		tmp_his=PopStarPower.StageScore[_stage-1];
		while(tmp_his>=10)
		{
			tmp_his/=10;
			star_x+=1;
		}
		//目标分
		offset_x=10;	
		batch.draw(_imgFontTarge, offset_x,title_position_y[1]);
		offset_x+=_imgFontTarge.getRegionWidth();
		tmp_his=PopStarPower.StageScore[_stage-1];
		for(int j=star_x-1;j>0;j--){
			batch.draw(_imgScoreNum0[tmp_his /(int)Math.pow(10, j)], offset_x,
					title_position_y[1] -offset_y_local);
			tmp_his=tmp_his%(int)Math.pow(10, j);
			offset_x+=w_score;
		}
		batch.draw(_imgScoreNum0[PopStarPower.StageScore[_stage-1]%10], offset_x, 
				title_position_y[1] -offset_y_local);
		
		
		//当前分
		_scorePosition_y=title_position_y[2];
		tmp_his=_currentScore;
		star_x=1;
		while(tmp_his>=10)
		{
			tmp_his/=10;
			star_x+=1;
		}
		w_score = _imgScoreNum1[5].getRegionWidth();
		w_score_y = _imgScoreNum1[5].getRegionHeight();
		offset_x=_imgFontCurrent.getRegionWidth()+star_x*w_score;
		offset_x=(GDX_W-offset_x)/2;
		batch.draw(_imgFontCurrent, offset_x, title_position_y[2]);
		offset_x+=_imgFontCurrent.getRegionWidth();
		
		offset_y_local=(_imgFontCurrent.getRegionHeight()-_imgScoreNum1[5].getRegionHeight())/2;

		tmp_his=_currentScore;
		for(int j=star_x-1;j>0;j--){
			batch.draw(_imgScoreNum1[tmp_his /(int)Math.pow(10, j)], offset_x, title_position_y[2] -offset_y_local);
			tmp_his=tmp_his%(int)Math.pow(10, j);
			offset_x+=w_score;
		}
		// Flying scores aim at the last digit of the current score.
		_scorePosition_x=offset_x;
		batch.draw(_imgScoreNum1[_currentScore%10], offset_x, title_position_y[2] -offset_y_local);
		
		if((_selectedFlag)&&(_selectNum>1)){

			int w=0,h=0;
			float h_scale=1;
			// The summary scales from 0 up to about 1.17 as the 0.25 s timer runs out, then snaps
			// to 1 when the timer reaches 0. _selectedType chooses whether width, height or both
			// scale, and whether the row moves up to stay centred.
			float scale=(0.25f-(float)_selectScoreExpandTime)*7;
			if(_selectScoreExpandTime==0)
				scale=1.5f;
			scale/=1.5f;
			int s=_selectNum*_selectNum*5;
			// Only its length is used: the digits of the count plus the digits of the points, for
			// example 6 and 180, to size the line so it can be centred.
			String combo=""+_selectNum+s;
			w=combo.length()*w_score+_imgFontSelected.getRegionWidth()+_imgFontScore.getRegionWidth();
			h=title_position_y[3];
			h_scale=1;
			switch (this._selectedType) {
			case 0:
				w=(int) (w*scale);
				break;
			case 1:
				w=(int) (w*scale);
				h_scale=scale;
				break;
			case 2:
				h_scale=scale;
				break;
			case 3:
				w=(int) (w*scale);
				h=(int) (title_position_y[3]+(scale-1)*-_imgFontScore.getRegionHeight()/2);
				break;
			case 4:
				h=(int) (title_position_y[3]+(scale-1)*-_imgFontScore.getRegionHeight()/2);
				break;
			case 5:
				w=(int) (w*scale*2)-w;
				break;
			case 6:
				w=(int) (w*scale*2)-w;
				h=(int) (title_position_y[3]+(scale-1)*-_imgFontScore.getRegionHeight()/2);
				break;
			}
			
			
			
			w=(GDX_W-w)/2;
			String num_c=""+_selectNum;
			
			batch.draw(_imgFontSelected, w, h, 
					_imgFontSelected.getRegionWidth()*scale, _imgFontSelected.getRegionHeight()*h_scale);
			w=(int) (w+_imgFontSelected.getRegionWidth()*scale);
			for(int i=0;i<num_c.length();i++){
				batch.draw(_imgScoreNum1[num_c.charAt(i)-'0'], w, h-offset_y_local,
						w_score*scale, w_score_y*h_scale);
				w=(int) (w+w_score*scale);
			}
			
			batch.draw(_imgFontScore, w, h, 
					_imgFontScore.getRegionWidth()*scale, _imgFontScore.getRegionHeight()*h_scale);
			w=(int) (w+_imgFontScore.getRegionWidth()*scale);
			
			num_c=""+s;
			for(int i=0;i<num_c.length();i++){
				batch.draw(_imgScoreNum1[num_c.charAt(i)-'0'], w, h-offset_y_local,
						w_score*scale, w_score_y*h_scale);
				w=(int) (w+w_score*scale);
			}			
		}

	}
	
	/**
	 * Ambient sparkles, up to 10 at a time. Each drawn frame, a new one appears with about 5/101
	 * chance at the upper left; only if that roll fails, the same chance applies at the upper
	 * right. Each sparkle's velocity wanders randomly, it moves by a tenth of it in pixels per
	 * frame, and it lives 200–1000 frames. Type 3 falls back to frame 0.
	 */
	public void fallstar(){				
		SpriteBatch batch = _parent.getSpriteBatch();
		TextureRegion img;
		if (_FallEffectArray.size() < 10) {
			if (MathUtils.random(0,100) > 95) {
				int x = GDX_W*2/10, y = GDX_H*2/10, dir_x=MathUtils.random(-30, 30), dir_y=MathUtils.random(-20, 20),
						type = MathUtils.random(0,3),status=MathUtils.random(200,1000);
				_FallEffectArray.add(new Coord(x, y, dir_x, dir_y, type,status,0));
			} else if (MathUtils.random(0,100) > 95) {
				int x = GDX_W*9/10, y = GDX_H*3/10, dir_x=MathUtils.random(-20, 20), dir_y=MathUtils.random(-30, 30),
						type = MathUtils.random(0,3),status=MathUtils.random(200,1000);					
				_FallEffectArray.add(new Coord( x, y, dir_x, dir_y, type,status,0));
			}
		}
		for (int i = _FallEffectArray.size() - 1; i >= 0; i--) {
			
			_FallEffectArray.get(i).dir_x -= MathUtils.random(-5, 5);
			_FallEffectArray.get(i).dir_y -= MathUtils.random(-3, 3);
			_FallEffectArray.get(i).x -= _FallEffectArray.get(i).dir_x/10;
			_FallEffectArray.get(i).y -= _FallEffectArray.get(i).dir_y/10;
			
			_FallEffectArray.get(i).status -= 1;	
			if ((_FallEffectArray.get(i).status <= 0) ) {
				
					_FallEffectArray.remove(i);
					continue;
				}else {
					int j=_FallEffectArray.get(i).type;
					if(j<3&&j>=0)
						img=_imgEffectStar[j];
					else
						img=_imgEffectStar[0];
					batch.draw(img,_FallEffectArray.get(i).x,_FallEffectArray.get(i).y );
	
					}
		}


	}
	
	/**
	 * Only game mode 1 restores anything. The first star element gives the stage, the score and
	 * the valid flag. The second gives one colour digit per cell, in record order. When the file
	 * was written as invalid it has a single element, so stars.get(1) throws; the catch then keeps
	 * the flag 0 that was already read, and a fresh board is built later.
	 */
	public void readContinuFlag(){
		Log.e("readContinuFlag","_parent.getGameMode()="+_parent.getGameMode());
		if(_parent.getGameMode() != 1)
			return;
	
		XmlReader reader =  new XmlReader();
		try {
			if(Gdx.files.external(HISTORY_FILE).exists()){
				Array<XmlReader.Element> stars = reader.parse(Gdx.files.external(HISTORY_FILE)).getChildrenByNameRecursively("star");
				XmlReader.Element star = stars.get(0);
				_starContinueArray[0][0] =Integer.parseInt(star.getAttribute("x"));
				_starContinueArray[0][1]=Integer.parseInt(star.getAttribute("y"));
				_starContinueArray[0][2]=Integer.parseInt(star.getAttribute("type"));
				
				String str_type=stars.get(1).getAttribute("type");
				for (int i = 0; i < str_type.length(); i++) {
					if (i >= 100)
						break;
					_starContinueArray[i + 1][2] = str_type.charAt(i) - '0';
				}
				
				_stage=_starContinueArray[0][0];
				if(_stage<1)_stage=1;
				_currentScore=_starContinueArray[0][1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Updates only the in-memory record; saveContinuFlag writes it to the file. Points still
	 * flying are added so that a restored game starts with the score the player will reach.
	 */
	public void saveContinueData(boolean flag){
		if(flag)
		{
		 _starContinueArray[0][2]=1;//有效
		}
		else
			_starContinueArray[0][2]=0;
		 _starContinueArray[0][0]=_stage;
		 _starContinueArray[0][1]=_currentScore;
		for (int i=_ScoreArray.size()-1;i>=0;i--)
			_starContinueArray[0][1]+=_ScoreArray.get(i).status*10+5;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				_starContinueArray[i*10+j+1][2] =_starGridArray[i][j][2];
			}
		}	
	}
	/**
	 * Writes the record as XML and overwrites the file. A valid record has two star elements:
	 * stage, score and flag, then a 100-character string of colours in which character col*10+row
	 * is one cell. An invalid record has a single zeroed element. Any exception is swallowed, so a
	 * failed write leaves the file as it was or partly written.
	 */
	public void saveContinuFlag(){
		
		try {		  
	        StringWriter writer = new StringWriter();
	        XmlWriter xml = new XmlWriter(writer)
	            .element("stars");
	        
	        
	        String str_type="";        
	        // Each colour is a single digit (0–5), so the string is always 100 characters long and
	        // readContinuFlag can read it one character per cell.
	        for (int i = 0; i < 100; i++) {
				str_type+=_starContinueArray[i+1][2];
			}
	        if(_starContinueArray[0][2]==1)
	        {
	        xml.element("star")
	            .attribute("x", ""+_starContinueArray[0][0])
	            .attribute("y", ""+_starContinueArray[0][1])
	            .attribute("type", 1)
	        .pop()
	        .element("star")
	            .attribute("x", "0")
	            .attribute("y", "0")
	            .attribute("type", str_type)
	        .pop();
	        }
	        else{
		        xml.element("star")
		            .attribute("x", "0")
		            .attribute("y", "0")
		            .attribute("type", "0")
		        .pop();
	        }
	        Log.e("saveContinuFlag","str_type="+str_type);
	        xml.pop();
	        
	        FileHandle file = Gdx.files.external(HISTORY_FILE);
			file.writeString(writer.toString(), false);
	        	
			System.out.println(writer.toString());

		}catch (Exception e){}
	}
    
}
