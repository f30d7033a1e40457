/*
 * Drives StateMenu through Harness: taps the label and icon points given above, then checks which
 * screen is current, the game mode and the music and sound switches. A test that needs a save or a
 * rank writes the file before it builds the Harness or opens the screen, so the screen reads it
 * when its assets are assigned. Frames run until a screen takes input before any tap is sent to
 * it.
 */
package org.draratix.birdpopstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The menu at 480×800: labels at y 440 (Continue) and 552 (New game), 69 high; icons at y 712. */
public class MenuTest {
	@Before
	public void clearSaves() {
		// Continue depends on history.xml, and the rank screen on rank.xml, so files from other
		// tests must not remain.
		Harness.clearSaves();
	}

	private static Harness activeMenu() {
		Harness h = new Harness(480, 800);
		h.untilState("Active");
		return h;
	}

	@Test
	public void aTapOnNewGameStartsANewGame() {
		Harness h = activeMenu();
		// Set to 1 first, so the 2 checked after the tap comes from New game.
		h.pop.setGameMode(1);
		h.tap(240, 586);
		assertSame(StateGame.class, h.screen().getClass());
		assertEquals(2, h.pop.getGameMode());
		assertNull(h.processor); // BACK on the game's loading screen reaches no screen
	}

	@Test
	public void continueIsDrawnAndTakenOnlyWithASavedGame() {
		for (boolean saved : new boolean[] { false, true }) {
			if (saved) {
				Harness.saveHistory(2, 1500, Harness.noPairs());
			}
			Harness h = new Harness(480, 800);
			SpriteBatch batch = spy(h.pop.getSpriteBatch());
			// The spy replaces the real batch inside PopStarPower, so the menu's draws go through
			// it and can be verified.
			Harness.set(h.pop, "_spriteBatch", batch);
			h.untilState("Active");
			// One more frame, drawn with the menu's assets in place, so the label draw can be
			// checked.
			h.pop.render();
			TextureRegion continueLabel = ((TextureRegion[]) Harness.get(h.screen(), "_imgMenuName"))[0];
			verify(batch, saved ? atLeastOnce() : never()).draw(same(continueLabel), anyFloat(), anyFloat(),
					anyFloat(), anyFloat());
			h.tap(240, 474);
			assertSame(saved ? StateGame.class : StateMenu.class, h.screen().getClass());
			// Without a save the tap does nothing, so the screen stays the menu and the mode stays
			// at its default of 2.
			assertEquals(saved ? 1 : 2, h.pop.getGameMode());
		}
	}

	@Test
	public void theIconsSwitchMusicAndSoundAndPowerStopsTheMusic() {
		Harness h = activeMenu();
		h.tap(405, 60);
		assertFalse(h.pop.getMusicSwitch());
		h.tap(405, 60);
		assertTrue(h.pop.getMusicSwitch());
		h.tap(455, 60);
		assertFalse(h.pop.getSoundSwitch());
		h.tap(455, 60);
		assertTrue(h.pop.getSoundSwitch());
		// 26 is Keys.POWER in libGDX's key table; it turns the music off.
		h.key(26);
		assertFalse(h.pop.getMusicSwitch());
	}

	@Test
	public void theHelpIconOpensHelpAndATapReturns() {
		Harness h = activeMenu();
		h.tap(48, 748);
		assertSame(StateHelp.class, h.screen().getClass());
		// The help screen takes input only once its textures are loaded; until then the processor
		// is null and a tap would reach no screen.
		h.until(() -> h.processor == h.screen());
		h.tap(200, 300);
		assertSame(StateMenu.class, h.screen().getClass());
	}

	@Test
	public void theRankIconShowsTheSavedScoresAndBackReturns() {
		Gdx.files.external("data/sys/draratix/rank.xml")
				.writeString("<rank><score value=\"4321\"/><score value=\"1510\"/></rank>", false);
		Harness h = activeMenu();
		h.tap(120, 748);
		assertSame(StateHowto.class, h.screen().getClass());
		h.until(() -> h.processor == h.screen());
		ScoreTable table = Harness.get(h.screen(), "_scoreTable");
		// The spied font is put back into the table, so the next render's score draws,
		// right-aligned through the seven-argument overload, can be checked.
		BitmapFont font = spy((BitmapFont) Harness.get(table, "_font"));
		Harness.set(table, "_font", font);
		h.pop.render();
		for (String score : new String[] { "4321", "1510" }) {
			verify(font).draw(any(), eq(score), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
		}
		h.key(Keys.BACK);
		assertSame(StateMenu.class, h.screen().getClass());
	}
}
