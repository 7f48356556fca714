/*
 * Base of the tests: before each test it starts the MIDlet headless, and after each it destroys it
 * if it is still current. Keys are pushed through the display access, and press waits on
 * callSerially so that they are handled before any assertion. Reflection helpers read fields along
 * dotted paths, because the game's classes live in the emulator's class loader. waitFor polls a
 * condition for up to 15 s and wakes the emulator's timers on every turn.
 */
package fentelin;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;

/**
 * Runs the game as the phone does: MicroEmulator, without a window and with a record store in
 * memory, starts fentelin.CommonMidlet, and keys go in through its display. The game's classes
 * come from the emulator's class loader, so their fields are read by name.
 */
public abstract class Phone {
	/**
	 * Negative codes passed to keyPressed; Menu takes -7 as its back key and maps the others with
	 * getGameAction.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	Object midlet;

	@Before
	public void start() {
		Headless.main(new String[] {"--quiet", "--rms", "memory", "fentelin.CommonMidlet"});
		// midlet marks this run, and running() compares the current MIDlet with it.
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	@After
	public void end() throws Exception {
		if (running()) {
			MIDletBridge.getMIDletAccess().destroyApp(true);
		}
	}

	/**
	 * Ends the MIDlet and starts it again on the same record store, as the next launch does.
	 */
	void restart() throws Exception {
		end();
		// Common keeps its single instance in a private static field, and initMIDlet(true) starts
		// the MIDlet again.
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		((Common) instance.get(null)).initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	/**
	 * Presses and releases each key, and returns once the display has handled them.
	 */
	void press(int... codes) throws InterruptedException {
		for (int code : codes) {
			// held across the pair: a key that ends the MIDlet takes its display access away
			DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
			access.keyPressed(code);
			access.keyReleased(code);
		}
		// callSerially runs after the queued key events, so the latch opens once they are handled;
		// the 5 s timeout keeps a stuck display from hanging the test.
		CountDownLatch handled = new CountDownLatch(1);
		((Display) get(midlet, "display")).callSerially(handled::countDown);
		handled.await(5, TimeUnit.SECONDS);
	}

	/**
	 * Follows a dotted path of field names (private ones too) and indices from target.
	 */
	static Object get(Object target, String path) {
		try {
			for (String name : path.split("\\.")) {
				// A segment that starts with a digit is an index into a Vector or an array, as in
				// "levelProgress.3".
				if (Character.isDigit(name.charAt(0))) {
					int index = Integer.parseInt(name);
					target = target instanceof Vector ? ((Vector<?>) target).get(index) : Array.get(target, index);
					continue;
				}
				// A Class target reads static fields, so the field is read with a null instance.
				Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
				Field field = null;
				// Walks up the superclasses until the name is found, so the nearest class wins. An
				// unknown name runs past Object, getSuperclass gives null, and the exception that
				// follows becomes the AssertionError.
				for (; field == null; type = type.getSuperclass()) {
					for (Field f : type.getDeclaredFields()) {
						if (f.getName().equals(name)) {
							field = f;
						}
					}
				}
				field.setAccessible(true);
				target = field.get(target instanceof Class ? null : target);
			}
			return target;
		} catch (Exception e) {
			// Every failure is reported as a test failure that names the path.
			throw new AssertionError(path, e);
		}
	}

	Class<?> gameClass(String name) throws ClassNotFoundException {
		// Loads through the midlet's own class loader, so this is the class the running game uses.
		return midlet.getClass().getClassLoader().loadClass(name);
	}

	Object gameData(String path) throws ClassNotFoundException {
		return get(gameClass("unnamed.GameData"), path);
	}

	String string(int index) throws Exception {
		return (String) gameData("strings." + index);
	}

	Object screen() {
		return get(midlet, "canvas.current");
	}

	boolean showing(String className) {
		// Compares by name rather than instanceof, because the game's classes come from another
		// class loader.
		return screen().getClass().getName().equals("unnamed." + className);
	}

	@SuppressWarnings("unchecked")
	List<String> items() {
		return (List<String>) get(screen(), "items");
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Fails the test, naming what it waited for, once 15 s have passed.
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			wakeTimers();
			Thread.sleep(50);
		}
	}

	/**
	 * MicroEmulator 2.0.4 runs the game's timers as MIDletTimers, whose thread can miss a task
	 * scheduled while it makes its first pass, and then waits for ever (a popup that never ends).
	 * Woken, a timer looks at its tasks again; one with nothing due goes back to waiting.
	 */
	static void wakeTimers() {
		try {
			// toArray copies the keys and values, so the maps may change during the loop; any
			// other change throws and is caught below.
			for (Object timers : ((Map<?, ?>) get(MIDletTimer.class, "midlets")).values().toArray()) {
				for (Object timer : ((Map<?, ?>) timers).keySet().toArray()) {
					Object tasks = get(timer, "tasks");
					// notifyAll needs the monitor of tasks to be held.
					synchronized (tasks) {
						tasks.notifyAll();
					}
				}
			}
		} catch (RuntimeException e) {
			// a timer came or went meanwhile: the next turn wakes it
		}
	}

	/**
	 * Waits past the logo and title popups for the first menu.
	 */
	void waitForMenu() throws InterruptedException {
		// Also requires visible, because a hidden Menu may still be the current screen.
		waitFor("a menu", () -> showing("Menu") && (Boolean) get(screen(), "visible"));
	}

	/**
	 * On a first start: English from the language menu.
	 */
	void toMainMenu() throws Exception {
		waitForMenu();
		press(FIRE);
	}

	void waitForPopup(String line) throws InterruptedException {
		// Matches the popup only when its single line equals line exactly.
		waitFor("popup " + line, () -> showing("Popup") && get(screen(), "lines").equals(new Vector<Object>(List.of(line))));
	}
}
