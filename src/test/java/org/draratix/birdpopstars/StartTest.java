/*
 * Boots the game on libGDX's headless backend with a mocked GL, then polls until the current state
 * is a menu whose state reads "Active". Each test ends the run, by exit() or a posted BACK key,
 * and checks that the loop thread stops.
 */
package org.draratix.birdpopstars;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** The program joined as the launcher joins it, on the headless backend's own loop. */
public class StartTest {
	private PopStarPower pop;
	private HeadlessApplication app;

	private void startToTheActiveMenu() throws InterruptedException {
		Gdx.gl = Gdx.gl20 = Harness.mockGL();
		pop = new PopStarPower();
		app = new HeadlessApplication(pop);
		// The poll has no limit of its own; the test's 60-second timeout bounds it.
		while (!(Harness.get(pop, "_currentState") instanceof StateMenu)
				|| !"Active".equals(String.valueOf((Object) Harness.get(Harness.get(pop, "_currentState"), "_state")))) {
			Thread.sleep(20);
		}
	}

	private void awaitEnd() throws InterruptedException {
		Thread loop = Harness.get(app, "mainLoopThread");
		// The join gives up after ten seconds, so a loop that never ends fails the assertion.
		loop.join(10000);
		assertFalse(loop.isAlive());
	}

	@Test(timeout = 60000)
	public void startsToTheActiveMenu() throws InterruptedException {
		startToTheActiveMenu();
		app.exit();
		awaitEnd();
	}

	@Test(timeout = 60000)
	public void backInTheMenuEndsTheApplication() throws InterruptedException {
		startToTheActiveMenu();
		State menu = Harness.get(pop, "_currentState");
		// Posting the key runs keyDown on the loop thread.
		app.postRunnable(() -> menu.keyDown(Keys.BACK));
		awaitEnd();
	}
}
