package app.test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs app.test.Testi in MicroEmulator's Headless phone, once for the whole test JVM, presses keys
 * as the phone does and reads the app's state through the MIDlet's class loader.
 */
final class Phone {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2;

	private static boolean started;

	static synchronized void start() throws Exception {
		// Headless.main runs once per JVM; later calls only wait for the menu.
		if (!started) {
			Headless.main(new String[] { "app.test.Testi" });
			started = true;
		}
		long end = System.currentTimeMillis() + 20000;
		// This waits for up to 20 s until the MIDlet is up, on screen 0 and not between screens.
		while (MIDletBridge.getCurrentMIDlet() == null || screen() != 0
				|| ((Boolean) get("GameCanvas", "switching")).booleanValue()) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("the menu did not come up");
			Thread.sleep(50);
		}
		idle();
	}

	static ClassLoader loader() {
		// App classes must come from the MIDlet's loader. The same class in the test's own loader
		// is a separate class with its own statics.
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	static Class<?> type(String name) throws Exception {
		return Class.forName("app.test." + name, true, loader());
	}

	/** A static field of an app class. */
	static Object get(String cls, String field) throws Exception {
		// getField finds only public fields.
		return type(cls).getField(field).get(null);
	}

	static Object field(Object o, String field) throws Exception {
		return o.getClass().getField(field).get(o);
	}

	static int screen() throws Exception {
		return ((Number) get("GameCanvas", "currentStateIndex")).intValue();
	}

	/** The current screen. */
	static Object current() throws Exception {
		return get("GameCanvas", "currentState");
	}

	/** The current screen's sub-state. */
	static int state() throws Exception {
		return ((Integer) field(current(), "state")).intValue();
	}

	static int menuIndex() throws Exception {
		return ((Integer) get("MenuFrame", "selectedIndex")).intValue();
	}

	static int refCount(int slot) throws Exception {
		return ((byte[]) get("ResourceManager", "refCounts"))[slot];
	}

	static boolean loaded(int slot) throws Exception {
		return isLoaded(((Object[]) get("ResourceManager", "resources"))[slot]);
	}

	/** isLoaded of a resource made in the MIDlet's class loader. */
	static boolean isLoaded(Object res) throws Exception {
		return ((Boolean) res.getClass().getMethod("isLoaded").invoke(res)).booleanValue();
	}

	/** Moves the menu's highlight to the item and selects it. */
	static void openMenuItem(int item) throws Exception {
		while (menuIndex() != item) {
			press(DOWN);
		}
		press(LEFT_SOFT);
	}

	static void press(int... codes) throws Exception {
		DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int code : codes) {
			// Each key is pressed and released, and the queue is drained before the next key, so
			// each key acts on the state the one before left.
			d.keyPressed(code);
			d.keyReleased(code);
			idle();
		}
	}

	/** Waits until the phone's event queue has handled everything sent before. */
	static void idle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display display = MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
		display.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// A 10 s limit throws rather than hanging the test run.
		if (!done.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("the phone did not answer");
	}
}
