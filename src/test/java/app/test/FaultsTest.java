/*
 * Checks four behaviours of the app: the hour in a timestamp, where centred text lands, reading
 * strings from a stream that returns short reads, and a resource loaded from cut-off data
 * reporting itself not loaded. The timestamp, font and string tests work on the app's classes
 * directly. The load tests go through loadFrom, which builds a resource in the MIDlet's class
 * loader and hands it the given stream as res/res.def.
 */
package app.test;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.util.MIDletResourceLoader;

/** Faults that gave wrong results, each mended in place. */
public class FaultsTest {

	/**
	 * Image.createImage and the MIDlet class loader behind loadFrom both need a running phone;
	 * Phone.start starts it once per JVM and waits for the menu.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void timestampTakesTheTwentyFourHourClock() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// Picks the offset that makes the local hour 14, where a 12-hour clock would show 02: at
		// 09 GMT the offset is +5, and at 20 GMT it is -6.
		int offset = 14 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset) + ":00"));
		try {
			Method format = TestFrame.class.getDeclaredMethod("formatTimestamp");
			format.setAccessible(true);
			// The hour is read before and after the call, so an hour that rolls over during the
			// call still passes.
			int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// In the "dd.MM.yyyy - HH:mm:ss" form, characters 13 and 14 are the hour.
			String hour = ((String) format.invoke(new TestFrame())).substring(13, 15);
			int after = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			assertTrue(hour, hour.equals("" + before) || hour.equals("" + after));
		} finally {
			// Puts back the JVM-wide default zone so other tests see the usual clock.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void centredTextIsMeasuredAsItIsDrawn() {
		ImageResource glyphs = new ImageResource("", 5, 8);
		glyphs.image = Image.createImage(5, 8);
		Graphics ink = glyphs.image.getGraphics();
		ink.setColor(0xffffff);
		ink.fillRect(0, 0, 5, 8);
		BitmapFont font = new BitmapFont();
		font.glyphOffsets = new int[256];
		Arrays.fill(font.glyphOffsets, -1);
		font.glyphOffsets['a'] = 0;
		font.glyphOffsets['b'] = 0;
		font.spaceWidth = 1;
		font.padding = 3;
		ResourceManager.resources = new Resource[] { font, glyphs };
		ResourceManager.frameImages = new byte[] { 1 };
		ResourceManager.frameRects = new int[] { 0x00000508 };
		// The clip covers the whole screen, so no drawn pixel is cut away.
		Engine.clipRect.set(0, 0, 100, 8);

		Image screen = Image.createImage(100, 8);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 100, 8);
		// "a", a blank and "b" advance 5+1, 3+1 and 5+1: 16 pixels, so drawing starts at 50 - 8.
		Engine.drawTextCentered(g, "a b", 50, 0, (byte) 0);
		int[] row = new int[100];
		screen.getRGB(row, 0, 100, 0, 0, 100, 1);
		int left = 0;
		// Finds the first lit pixel in the top row, with the mask ignoring alpha; if nothing was
		// drawn, the loop runs off the row and the test errors.
		while ((row[left] & 0xffffff) == 0) {
			left++;
		}
		assertEquals(42, left);
	}

	/** Gives the bytes, but one array read comes back short at position 5, as a packed jar's may. */
	static InputStream inPieces(final byte[] data) {
		return new InputStream() {
			int pos;
			boolean paused;

			public int read() throws IOException {
				// InputStream's array read catches an IOException raised after its first byte and
				// returns the count so far, so a read spanning position 5 comes back short; paused
				// makes this happen once, and the next read resumes there.
				if (pos == 5 && !paused) {
					paused = true;
					throw new IOException("no more bytes just now");
				}
				return pos < data.length ? data[pos++] & 0xff : -1;
			}
		};
	}

	/**
	 * A big-endian two-byte length of 10, followed by ten characters.
	 */
	static final byte[] TEXT = { 0, 10, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j' };

	/** Makes an app resource at offset 0 in the MIDlet's class loader and loads it from the given res.def. */
	static Object loadFrom(final InputStream resDef, String type) throws Exception {
		ClassLoader saved = MIDletResourceLoader.classLoader;
		MIDletResourceLoader.classLoader = new ClassLoader(saved) {
			public InputStream getResourceAsStream(String name) {
				// Every other name goes to the saved loader, the parent.
				return "res/res.def".equals(name) ? resDef : super.getResourceAsStream(name);
			}
		};
		try {
			Object res = Phone.type(type).newInstance();
			res.getClass().getMethod("load").invoke(res);
			return res;
		} finally {
			MIDletResourceLoader.classLoader = saved;
		}
	}

	@Test
	public void stringsAreReadWholeWhenTheStreamGivesThemInPieces() throws Exception {
		DataInputStream in = new DataInputStream(inPieces(TEXT));
		// readShort takes bytes 0 and 1, so the string read starts at 2 and is cut short at 5
		// after "abc"; a single array read would give only those three.
		assertEquals("abcdefghij", new MapLoader().readString(in, in.readShort()));
		// The same bytes again, read through a TextResource's load in the MIDlet's class loader.
		assertEquals("abcdefghij", Phone.field(loadFrom(inPieces(TEXT), "TextResource"), "text"));
	}

	@Test
	public void aFailedLoadReportsNotLoaded() throws Exception {
		byte[] text = new byte[6];
		// Keeps the length of 10 but only four of its characters.
		System.arraycopy(TEXT, 0, text, 0, 6);
		assertFalse(Phone.isLoaded(loadFrom(new ByteArrayInputStream(text), "TextResource")));
		// One sequence of two frames, each with one sub-frame, cut off after the first.
		byte[] sprite = { 1, 2, 1, 0, 0, 0, 0, 0, 1, 0, 0 };
		assertFalse(Phone.isLoaded(loadFrom(new ByteArrayInputStream(sprite), "SpriteResource")));
		// Two glyphs, cut off after the first; two table rows, cut off after the first.
		assertFalse(Phone.isLoaded(loadFrom(new ByteArrayInputStream(new byte[] { 0, 2, 'a', 0, 0 }), "BitmapFont")));
		assertFalse(Phone.isLoaded(loadFrom(new ByteArrayInputStream(new byte[] { 0, 2, 0, 1, 0, 2, 0, 3 }), "ResourceTable")));
	}
}
