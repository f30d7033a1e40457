/*
 * Plays StateGame through Harness with chosen boards and reads its private fields by reflection to
 * check selection, scoring, board collapse, stage ends, the rank file and the saved game. A board
 * is int[10][10] indexed [column][row], row 0 at the top, with colours 1 to 5 and 0 for an empty
 * cell. Each test runs frames until a named _state rather than for a fixed count, so timing
 * changes in the game do not break it.
 */
package org.draratix.birdpopstars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

/**
 * StateGame at 480×800: cells are 43 px, column i from x 21 + 43i, row j from y 285 + 43j. Boards
 * are laid through a saved game and Continue.
 */
public class GameTest {
	@Before
	public void clearSaves() {
		// A history left by another test would make Continue appear in the menu, and a left rank
		// would change what is ranked.
		Harness.clearSaves();
	}

	/**
	 * The first wait is on the menu's _state, the second on the game's; (240, 474) falls inside
	 * the menu's Continue label.
	 */
	private static Harness continueGame(int stage, int score, int[][] types) {
		Harness.saveHistory(stage, score, types);
		Harness h = new Harness(480, 800);
		h.untilState("Active");
		h.tap(240, 474);
		h.untilState("Active");
		return h;
	}

	private static void tapCell(Harness h, int i, int j) {
		// x 43(i+1) is 22 px into column i and y is 21 px into row j; cell (4,5) is tapped at
		// (215, 521).
		h.tap(43 * (i + 1), 285 + 43 * j + 21);
	}

	/** Until the stars have settled and every flying score has landed. */
	private static void settle(Harness h) {
		h.until(() -> "Active".equals(h.state()) && ((List<?>) Harness.get(h.screen(), "_ScoreArray")).isEmpty());
	}

	private static int[][] types(Harness h) {
		int[][][] grid = Harness.get(h.screen(), "_starGridArray");
		int[][] types = new int[10][10];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				// Index 2 of a cell is its colour; GameTest reads index 3 as its selection flag.
				types[i][j] = grid[i][j][2];
			}
		}
		return types;
	}

	private static int field(Harness h, String name) {
		return Harness.get(h.screen(), name);
	}

	@Test
	public void aNewGameRunsItsIntroToActiveWithAFullBoard() {
		Harness h = new Harness(480, 800);
		h.untilState("Active");
		h.tap(240, 586);
		List<String> seen = new ArrayList<String>();
		h.until(() -> {
			// A state is added only when it differs from the last one seen, so the list is the
			// order of distinct states.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(h.state())) {
				seen.add(h.state());
			}
			return "Active".equals(h.state());
		});
		assertEquals(Arrays.asList("Loading", "InitialGems", "Ready", "Go", "Stage", "FallIn", "Active"), seen);
		for (int[] column : types(h)) {
			for (int type : column) {
				assertTrue(type >= 1 && type <= 5);
			}
		}
	}

	@Test
	public void aTapSelectsTheWholeGroupOfItsColourAndALoneStarNothing() {
		int[][] types = Harness.noPairs();
		// These three touch by edges, so they form one group of three.
		types[3][5] = types[4][5] = types[4][4] = 5;
		types[5][3] = 5; // touches (4,4) only at a corner
		Harness h = continueGame(1, 0, types);
		int[][][] grid = Harness.get(h.screen(), "_starGridArray");
		tapCell(h, 4, 5);
		assertEquals(3, field(h, "_selectNum"));
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				boolean inGroup = (i == 3 && j == 5) || (i == 4 && (j == 5 || j == 4));
				assertEquals(i + "," + j, inGroup ? 1 : 0, grid[i][j][3]);
			}
		}
		// (5,3) has no neighbour of its colour, so this tap selects nothing and clears the earlier
		// selection.
		tapCell(h, 5, 3);
		for (int[][] column : grid) {
			for (int[] cell : column) {
				assertEquals(0, cell[3]);
			}
		}
	}

	@Test
	public void aSecondTapPopsTheGroupForFiveNSquaredAndTheBoardCloses() {
		int[][] types = Harness.noPairs();
		Arrays.fill(types[0], 5);
		types[1][9] = 5; // eleven stars: column 0 and the foot of column 1
		types[9][0] = 4; // a pair with (9,1), so a move is left
		Harness h = continueGame(1, 900, types);
		tapCell(h, 0, 0);
		assertEquals(11, field(h, "_selectNum"));
		tapCell(h, 0, 0);
		// Checked right after the second tap, before any frame runs: 900 + 605 = 1505 already
		// passes stage 1's target of 1000.
		assertTrue(((Coord) Harness.get(h.screen(), "_glory")).type > 0);
		assertEquals(1, ((Coord) Harness.get(h.screen(), "_stagePass")).type);
		settle(h);
		// 5·n² with n = 11 adds 605, so the total is 1505.
		assertEquals(900 + 5 * 11 * 11, field(h, "_currentScore"));
		int[][] expected = new int[10][10];
		// Column 1 loses its foot, so its rows 0 to 8 fall to 1 to 9; column 0 emptied, so columns
		// 2 to 9 shift left one place and column 9 is left empty.
		for (int j = 1; j < 10; j++) {
			expected[0][j] = types[1][j - 1];
		}
		for (int i = 1; i < 9; i++) {
			expected[i] = types[i + 1];
		}
		assertArrayEquals(expected, types(h));
	}

	@Test
	public void checkCanMoveOrNotFindsAPairAnywhereAndEmptyCellsAreNone() {
		Harness h = continueGame(1, 0, Harness.noPairs());
		StateGame game = (StateGame) h.screen();
		int[][][] grid = Harness.get(game, "_starGridArray");
		// Cases: no pair; a vertical pair on the right edge; a horizontal pair on the bottom row;
		// a horizontal pair mid-board; and empty cells that touch at two corners, which must not
		// count as a move.
		int[][][] pairs = { {}, { { 9, 3 }, { 9, 4 } }, { { 2, 9 }, { 3, 9 } }, { { 4, 4 }, { 5, 4 } },
				{ { 0, 0 }, { 0, 1 }, { 1, 0 }, { 9, 8 }, { 9, 9 }, { 8, 9 } } };
		int[] layTypes = { 0, 5, 5, 5, 0 };
		boolean[] canMove = { false, true, true, true, false };
		for (int k = 0; k < pairs.length; k++) {
			int[][] types = Harness.noPairs();
			for (int[] cell : pairs[k]) {
				types[cell[0]][cell[1]] = layTypes[k];
			}
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 10; j++) {
					// The types go straight into the live grid, so Check_CanMoveOrNot is asked
					// with no frame or tap between.
					grid[i][j][2] = types[i][j];
				}
			}
			assertEquals("case " + k, canMove[k], game.Check_CanMoveOrNot());
		}
	}

	@Test
	public void fewerThanNineLeftEarnTheirBonusAndReachingTheTargetStartsTheNextStage() {
		int[][] types = new int[10][10];
		for (int[] column : types) {
			Arrays.fill(column, 5);
		}
		types[0][0] = 1;
		types[5][5] = 2;
		types[9][9] = 3;
		Harness h = continueGame(1, 0, types);
		// (1,0) holds a 5, so the group is all 97 fives: 5·97² = 47045, plus LeftScroe[3] = 2000 −
		// 20·9 = 1820 for the three singles left.
		tapCell(h, 1, 0);
		tapCell(h, 1, 0);
		h.until(() -> "Stage".equals(h.state()) && field(h, "_stage") == 2);
		assertEquals(5 * 97 * 97 + PopStarPower.LeftScroe[3], field(h, "_currentScore"));
	}

	@Test
	public void continueWithoutAValidRecordPlaysOnToTheNextStage() {
		Harness.saveHistory(1, 0, Harness.noPairs());
		Harness h = new Harness(480, 800);
		h.untilState("Active");
		// The menu has already seen the valid save and shows Continue; the record it then reads is
		// this one-star file instead.
		Gdx.files.external("data/sys/draratix/history.xml").writeString("<stars><star x=\"0\" y=\"0\" type=\"0\"/></stars>", false);
		h.tap(240, 474);
		h.untilState("Active");
		int[][][] grid = Harness.get(h.screen(), "_starGridArray");
		for (int[][] column : grid) {
			for (int[] cell : column) {
				cell[2] = 5;
			}
		}
		// A pair of 1s worth 20 points.
		grid[0][0][2] = grid[0][1][2] = 1; // a first move, recorded once it settles
		grid[5][5][2] = 2;
		grid[9][9][2] = 3;
		tapCell(h, 0, 0);
		tapCell(h, 0, 0);
		settle(h);
		// (1,5) holds a 5; the group is the 96 fives, leaving only the 2 and the 3, so stage 1 is
		// cleared.
		tapCell(h, 1, 5);
		tapCell(h, 1, 5);
		h.until(() -> "Stage".equals(h.state()));
		h.untilState("Active");
		assertEquals(2, field(h, "_stage"));
		// After the stage is cleared, the game mode is expected to be 2, though Continue set it to
		// 1.
		assertEquals(2, h.pop.getGameMode());
	}

	/** Stage 2 at 1500: popping the pair leaves 98 stars that can't move, and 1520 is short of 3000. */
	private static Harness toScoreTable() {
		int[][] types = Harness.noPairs();
		types[0][9] = types[1][9] = 5;
		// Stage 2's target is StageScore[1] = 1000 + 2000 = 3000.
		Harness h = continueGame(2, 1500, types);
		tapCell(h, 0, 9);
		tapCell(h, 0, 9);
		h.untilState("ShowingScoreTable");
		return h;
	}

	@Test
	public void nineOrMoreLeftEarnNothingAndShortOfTheTargetTheGameEndsInTheRank() {
		FileHandle rankFile = Gdx.files.external("data/sys/draratix/rank.xml");
		StringBuilder ranked = new StringBuilder("<rank>");
		// 1520 is already ranked second, so the new 1520 ties it and 300 falls off as the
		// eleventh.
		for (int score : new int[] { 5000, 1520, 1000, 900, 800, 700, 600, 500, 400, 300 }) {
			ranked.append("<score value=\"" + score + "\"/>");
		}
		rankFile.writeString(ranked + "</rank>", false);
		Harness h = toScoreTable();
		assertEquals(1520, field(h, "_currentScore"));
		List<Integer> rank = new ArrayList<Integer>();
		for (XmlReader.Element score : new XmlReader().parse(rankFile).getChildrenByName("score")) {
			rank.add(score.getIntAttribute("value"));
		}
		assertEquals(Arrays.asList(5000, 1520, 1520, 1000, 900, 800, 700, 600, 500, 400), rank);
		// The score table's left button returns to the menu; its right button, at (360, 695),
		// starts a game.
		h.tap(120, 695);
		assertSame(StateMenu.class, h.screen().getClass());
	}

	@Test
	public void startGameOnTheScoreTablePlaysAgainFromStageOne() {
		Harness h = toScoreTable();
		// Set to 1 first so the 2 checked below can only come from the button.
		h.pop.setGameMode(1);
		h.tap(360, 695);
		assertSame(StateGame.class, h.screen().getClass());
		assertEquals(2, h.pop.getGameMode());
		h.untilState("Active");
		assertEquals(1, field(h, "_stage"));
		assertEquals(0, field(h, "_currentScore"));
	}

	@Test
	public void backSavesTheGameAndContinueRestoresIt() {
		int[][] board = Harness.noPairs();
		// (9,0) now pairs with (9,1), which noPairs makes 4, so a move remains after the group
		// pops.
		board[9][0] = 4;
		// A group of three worth 45, taking stage 3 from 2500 to 2545, short of its 6000 target.
		board[3][8] = board[3][9] = board[4][9] = 5;
		Harness h = continueGame(3, 2500, board);
		tapCell(h, 3, 9);
		tapCell(h, 3, 9);
		h.untilState("FallDown");
		h.untilState("Active");
		// clone copies only the outer array, but columns 3 and 4 get new arrays, so board keeps
		// its laid values.
		int[][] popped = board.clone(); // the group's columns fall, empty at the top
		popped[3] = new int[10];
		System.arraycopy(board[3], 0, popped[3], 2, 8);
		popped[4] = new int[10];
		System.arraycopy(board[4], 0, popped[4], 1, 9);
		assertArrayEquals(popped, types(h));
		// The record is deleted before each way of leaving, so each must write it; pause runs
		// first and leaves the screen in place, and BACK then goes to the menu.
		for (Runnable leave : new Runnable[] { h.pop::pause, () -> h.key(Keys.BACK) }) {
			Gdx.files.external("data/sys/draratix/history.xml").delete();
			leave.run();
			Array<XmlReader.Element> stars = new XmlReader()
					.parse(Gdx.files.external("data/sys/draratix/history.xml")).getChildrenByName("star");
			assertEquals("3 2545 1", stars.get(0).get("x") + " " + stars.get(0).get("y") + " " + stars.get(0).get("type"));
			assertEquals(Harness.board(popped), stars.get(1).get("type"));
		}
		assertSame(StateMenu.class, h.screen().getClass());
		h.untilState("Active");
		h.tap(240, 474);
		h.untilState("Active");
		assertEquals(3, field(h, "_stage"));
		assertEquals(2545, field(h, "_currentScore"));
		assertArrayEquals(popped, types(h));
	}

	@Test
	public void theMusicAndSoundIconsSwitchInPlay() {
		Harness h = continueGame(1, 0, Harness.noPairs());
		// In play the icons are tapped at y 45, not at the menu's y 60.
		h.tap(405, 45);
		assertFalse(h.pop.getMusicSwitch());
		h.tap(405, 45);
		assertTrue(h.pop.getMusicSwitch());
		h.tap(455, 45);
		assertFalse(h.pop.getSoundSwitch());
	}

	@Test
	public void theLastStageDrawsItsTargetAndClearingItEndsOnTheScoreTableWithTheScoreRanked() {
		int[][] types = new int[10][10];
		for (int[] column : types) {
			Arrays.fill(column, 5);
		}
		types[5][5] = 2;
		// StageScore[48] = 1000 + 2000 + 47·3000 = 144000; popping the 99 fives adds 49005 and
		// LeftScroe[1] adds 1980, for 190985.
		Harness h = continueGame(49, 140000, types);
		assertEquals(49, field(h, "_stage"));
		tapCell(h, 0, 0);
		tapCell(h, 0, 0);
		h.untilState("ShowingScoreTable");
		int score = 140000 + 5 * 99 * 99 + PopStarPower.LeftScroe[1];
		assertEquals(score, field(h, "_currentScore"));
		FileHandle rankFile = Gdx.files.external("data/sys/draratix/rank.xml");
		// The saves were cleared, so the new score is the rank's first entry.
		assertEquals(score, new XmlReader().parse(rankFile).getChildByName("score").getIntAttribute("value"));
	}
}
