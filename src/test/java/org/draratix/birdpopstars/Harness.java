package org.draratix.birdpopstars;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

/**
 * Runs PopStarPower as a backend does, on the test thread: create, then a render per frame, with
 * taps and keys sent to the screen that took Gdx.input. The headless backend gives Gdx.files
 * (external under target/home) and a mock audio; GL, the screen size and the input are mocks.
 */
class Harness {
	static {
		new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	final PopStarPower pop = new PopStarPower();
	final Input input = mock(Input.class);
	InputProcessor processor;

	Harness(int width, int height) {
		Gdx.gl = Gdx.gl20 = mockGL();
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(width);
		when(graphics.getHeight()).thenReturn(height);
		when(graphics.getDeltaTime()).thenReturn(0.05f);
		Gdx.graphics = graphics;
		doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
		Gdx.input = input;
		pop.create();
	}

	static GL20 mockGL() {
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
				.glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		return gl;
	}

	static void clearSaves() {
		Gdx.files.external("data/sys").deleteDirectory();
	}

	static void saveHistory(int stage, int score, int[][] types) {
		Gdx.files.external("data/sys/draratix/history.xml").writeString("<stars><star x=\"" + stage + "\" y=\""
				+ score + "\" type=\"1\"/><star x=\"0\" y=\"0\" type=\"" + board(types) + "\"/></stars>", false);
	}

	/** Cells in the record's order, column by column. */
	static String board(int[][] types) {
		StringBuilder cells = new StringBuilder();
		for (int[] column : types) {
			for (int type : column) {
				cells.append(type);
			}
		}
		return cells.toString();
	}

	/** A board of four colours where no two neighbours match; colour 5 is left for the test's groups. */
	static int[][] noPairs() {
		int[][] types = new int[10][10];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				types[i][j] = (i + 2 * j) % 4 + 1;
			}
		}
		return types;
	}

	State screen() {
		return get(pop, "_currentState");
	}

	String state() {
		return String.valueOf((Object) get(screen(), "_state"));
	}

	void until(BooleanSupplier done) {
		for (int frame = 0; frame < 3000; frame++) {
			if (done.getAsBoolean()) {
				return;
			}
			pop.render();
		}
		fail("did not get there in " + screen().getClass().getSimpleName());
	}

	void untilState(String name) {
		until(() -> name.equals(state()));
	}

	/** Moves the pointer to the point, then presses and releases it there. */
	void tap(int x, int y) {
		when(input.getX()).thenReturn(x);
		when(input.getY()).thenReturn(y);
		InputProcessor target = processor;
		target.touchDown(x, y, 0, 0);
		target.touchUp(x, y, 0, 0);
	}

	void key(int keycode) {
		processor.keyDown(keycode);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			return (T) field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
