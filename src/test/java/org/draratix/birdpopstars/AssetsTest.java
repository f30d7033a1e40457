package org.draratix.birdpopstars;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

public class AssetsTest {
	/** A missing image fails its load; sounds load on the mock audio anyway, so each file is checked. */
	@Test
	public void everyQueuedAssetIsThereAndLoadsAtEachScreenSize() {
		for (int[] size : new int[][] { { 720, 1280 }, { 480, 800 }, { 320, 480 } }) {
			Harness h = new Harness(size[0], size[1]);
			for (String screen : new String[] { "StateGame", "StateHelp", "StateHowto", "StateMenu" }) {
				h.until(() -> h.processor == h.screen());
				for (String name : h.pop.getAssetManager().getAssetNames()) {
					assertTrue(size[0] + ": " + name, Gdx.files.internal(name).exists());
				}
				h.pop.changeState(screen);
			}
		}
	}
}
