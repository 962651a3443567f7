/*
 * Checks the rules the jobs depend on: clipping, scroll bar and menu geometry, screen switching,
 * value clamping, field splitting, label lookup, and the counting that decides which resources
 * stay loaded. Before each test, oneLoadedFont gives ResourceManager a fresh two-slot table: a
 * 9-pixel font in slot 0 and a CountingResource in slot 1, with both counts at zero and no key
 * held. Menu, TextPanel and text measuring all take their line height from that font, which is
 * where the 9s and 27s in the asserts come from.
 */
package app.test;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, on the app's classes in the test's own class loader; the phone is
 * started only so that MIDP classes such as Canvas can be made.
 */
public class RulesTest {

	static final byte FONT = 0;

	/** Counts its loads; fails to load while broken. */
	static class CountingResource extends Resource {
		int loads;
		boolean loaded, broken;

		public void load() {
			loads++;
			loaded = !broken;
		}

		public void unload() {
			loaded = false;
		}

		public boolean isLoaded() {
			return loaded;
		}
	}

	@Before
	public void oneLoadedFont() throws Exception {
		Phone.start();
		BitmapFont font = new BitmapFont();
		font.glyphOffsets = new int[256];
		font.height = 9;
		ResourceManager.resources = new Resource[] { font, new CountingResource() };
		ResourceManager.refCounts = new byte[2];
		ResourceManager.frameRects = new int[] { 0x00000509 };
		Engine.keys = new boolean[128];
	}

	@Test
	public void clipToKeepsTheOverlapOnEverySide() {
		Rect r = new Rect(-5, 10, 20, 100);
		// x runs from -5 to 15 and y from 10 to 110; the overlap with 0 to 10 and 20 to 70 is (0,
		// 20, 10, 50).
		r.clipTo(new Rect(0, 20, 10, 50));
		assertEquals(0, r.x);
		assertEquals(20, r.y);
		assertEquals(10, r.width);
		assertEquals(50, r.height);

		Rect apart = new Rect(30, 0, 5, 5);
		apart.clipTo(new Rect(0, 0, 10, 10));
		// Rectangles that do not overlap leave no width.
		assertTrue(apart.width <= 0);
	}

	@Test
	public void scrollBarThumbIsToTheTrackAsTheViewToTheContentAndStaysOnIt() {
		ScrollBar bar = new ScrollBar();
		bar.startIcon = -1;
		bar.setBounds(new Rect(0, 0, 10, 100));
		bar.range = 200;
		bar.viewSize = 50;
		bar.offset = 190;
		bar.layout();
		// The thumb is 100 * 50 / 200 = 25 long; offset 190 is past the last offset, 150, so
		// thumbTop is held at 100 - 25 = 75 rather than 95.
		assertEquals(25, bar.thumbLength);
		assertEquals(75, bar.thumbTop);

		bar.viewSize = 400;
		bar.offset = -10;
		bar.refresh();
		// A view larger than its content fills the track, and a negative offset puts the thumb at
		// the top.
		assertEquals(100, bar.thumbLength);
		assertEquals(0, bar.thumbTop);

		// The thumb is placed from the bar's top, which paint adds.
		bar.setBounds(new Rect(0, 20, 10, 100));
		bar.layout();
		assertEquals(0, bar.thumbTop);
	}

	@Test
	public void switchingToNoScreenAndOnStartsTheNextScreen() {
		GameCanvas canvas = new GameCanvas();
		canvas.setStateNames(new String[] { "app.test.GameState", "app.test.GameState" });
		canvas.switchState((byte) 0);
		// -1 leaves no current screen; switching to 0 again must still start that screen.
		canvas.switchState((byte) -1);
		canvas.switchState((byte) 0);
		assertNotNull(GameCanvas.currentState);
		canvas.switchState((byte) 1);
		assertEquals(1, GameCanvas.currentStateIndex);
		assertSame(GameCanvas.currentState, GameCanvas.states[1]);
	}

	@Test
	public void progressBarValueStaysWithinItsRange() {
		ProgressBar bar = new ProgressBar(0, 0, 10, 4, (byte) 3, 0, 10, 5);
		// addValue returns the clamped value: 7 more passes the top, 10, and then 20 less passes
		// the bottom, 0.
		assertEquals(10, bar.addValue(7));
		assertEquals(0, bar.addValue(-20));
	}

	@Test
	public void getFieldReadsBetweenBars() {
		assertEquals("Question", GameConfig.getField("Question|of|", 0));
		assertEquals("of", GameConfig.getField("Question|of|", 1));
	}

	@Test
	public void refCountsNeverDropBelowZeroAndHandLoadsAddAReference() {
		// Starting from zero, releasing slot 1 stays at 0 instead of going to -1, and taking slot
		// 0 twice counts 2.
		ResourceManager.updateRefs(new byte[] { 1 }, new byte[] { 0, 0, 1 });
		assertEquals(1, ResourceManager.refCounts[1]);
		assertEquals(2, ResourceManager.refCounts[0]);

		CountingResource res = (CountingResource) ResourceManager.resources[1];
		Engine.canvas.reloadResources();
		// Slot 1 is already loaded, so this call only adds a reference, making 2, and does not
		// load it again.
		ResourceManager.loadResource((byte) 1);
		assertEquals(1, res.loads);
		ResourceManager.unloadResource((byte) 1);
		assertTrue("the screen's own reference keeps it loaded", res.isLoaded());
		ResourceManager.unloadResource((byte) 1);
		ResourceManager.unloadResource((byte) 1);
		assertFalse(res.isLoaded());
		assertEquals(0, ResourceManager.refCounts[1]);
		// Slot 5 is beyond the table's two entries and must not throw.
		ResourceManager.loadResource((byte) 5);
	}

	@Test
	public void reloadLoadsWhatIsCountedAndUnloadsWhatIsNot() {
		CountingResource res = (CountingResource) ResourceManager.resources[1];
		ResourceManager.refCounts[1] = 1;
		res.broken = true;
		Engine.canvas.reloadResources();
		// Each reload tries a counted resource that is not loaded, so two reloads make two loads.
		Engine.canvas.reloadResources();
		assertEquals("a failed load is tried again", 2, res.loads);
		res.broken = false;
		Engine.canvas.reloadResources();
		assertTrue(res.isLoaded());
		ResourceManager.refCounts[1] = 0;
		Engine.canvas.reloadResources();
		assertFalse(res.isLoaded());
	}

	@Test
	public void lookupLabelTakesTheFirstThresholdAtOrAboveTheScore() {
		MapLoader loader = new MapLoader();
		loader.init();
		loader.loadEntry(0);
		assertEquals("An evening person:\nyou come alive late.", loader.lookupLabel(1));
		assertEquals("In between:\nyou adapt to the day.", loader.lookupLabel(2));
		// No threshold is at or above 7.
		assertNull(loader.lookupLabel(7));
	}

	static Menu menu(int height, int items) {
		Menu menu = new Menu();
		menu.itemFont = FONT;
		menu.setBounds(new Rect(0, 0, 50, height));
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < items; i++) {
			v.addElement("item " + i);
		}
		menu.setItems(v);
		return menu;
	}

	/** Holds this key alone, as GameCanvas.keyPressed marks it, for the next update. */
	static void hold(int index) {
		Arrays.fill(Engine.keys, false);
		Engine.keys[index] = true;
	}

	@Test
	public void menuWrapsAndScrollsTheSelectionIntoView() {
		Menu menu = menu(27, 5);
		assertEquals(0, menu.scrollOffset);
		// From item 0 the held key wraps to item 4; showing it needs offset 27 - 5 * 9 = -18, so
		// the last line sits on the bottom edge.
		hold(63);
		menu.update();
		assertEquals(4, menu.selectedIndex);
		assertEquals(27 - 45, menu.scrollOffset);
		hold(62);
		menu.update();
		assertEquals(0, menu.selectedIndex);
		assertEquals(0, menu.scrollOffset);

		// Three 9-pixel items take 27 of 45 pixels, leaving (45 - 27) / 2 = 9 above them.
		assertEquals("a short list is centred", 9, menu(45, 3).scrollOffset);
	}

	@Test
	public void textPanelScrollsNoFurtherThanItsText() {
		TextPanel panel = new TextPanel();
		panel.setFont(FONT);
		panel.setBounds(new Rect(0, 0, 50, 30));
		// 27 is three whole lines of the 9-pixel font.
		assertEquals(27, panel.bounds.height);
		panel.setText("1\n2\n3\n4\n5");
		hold(63);
		panel.update();
		assertEquals(0, panel.scrollY);
		hold(62);
		for (int i = 0; i < 5; i++) {
			panel.update();
		}
		// Five lines take 45 pixels in a 27-pixel view, so scrolling stops at -(45 - 27) = -18,
		// however many updates run.
		assertEquals(-18, panel.scrollY);
	}

	@Test
	public void textHeightIsLinesTimesTheFontHeightOrTenWithoutAFont() {
		assertEquals(27, Engine.measureTextHeight("a\nb\nc", FONT));
		// Slot 1 is not a font, so each line counts 10: two lines make 20.
		assertEquals(20, Engine.measureTextHeight("a\nb", (byte) 1));
	}
}
