/*
 * Walks the menu (wrapping, opening each item and coming back) and then quits the app from it,
 * checking that the MIDlet is destroyed.
 */
package app.test;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Runs in a JVM of its own, since it ends with quitting the app. */
public class MenuTest {

	@Test
	public void upAndDownWrapSelectOpensEachItemAndRightSoftQuits() throws Exception {
		Phone.start();
		// From item 0, UP wraps to the last item, 2.
		Phone.press(Phone.UP);
		assertEquals(2, Phone.menuIndex());
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.menuIndex());

		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, Phone.screen());
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.LEFT_SOFT);
		assertEquals(2, Phone.screen());
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.LEFT_SOFT);
		assertEquals(0, Phone.screen());
		assertEquals(1, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.state());

		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// Sent straight to the display rather than through Phone.press, which waits on the phone's
		// event queue after each key.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.RIGHT_SOFT);
		// Waits up to 200 times 50 ms, which is 10 seconds.
		for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
			Thread.sleep(50);
		}
		assertNull("the MIDlet is destroyed", MIDletBridge.getMIDletContext(midlet));
		assertEquals(-1, ((Number) Phone.get("GameCanvas", "currentStateIndex")).intValue());
	}
}
