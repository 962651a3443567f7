/*
 * Static drawing and input hub shared by the canvas and states. start records the screen size,
 * shows the canvas and loads the resource tables. Every drawing path ends in drawFrame: it looks
 * up a frame's image and packed geometry in ResourceManager, skips frames outside clipRect and
 * paints only the frame's area of the image. Text is laid out glyph by glyph from a BitmapFont's
 * glyph table, and measureTextHeight gives line heights for layout. The canvas writes the keys
 * flags and states read them.
 */
package app.test;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Engine {

	// Global MIDLET reference..
	public static MIDlet midlet;

	// Application screen dimensions.
	public static int screenWidth = 101;
	public static int screenHeight = 80;
	/**
	 * drawFrame limits drawing to this area. start sets it to the full screen, and Menu.paint
	 * narrows it to the menu bounds while it paints items.
	 */
	public static Rect clipRect = new Rect(0, 0, 0, 0);

	// Actual canvas used to draw.
	public static GameCanvas canvas = new GameCanvas();

	// Pause flag. Values : true/false
	public static boolean paused = false;

	public static final boolean isPaused() {
		return paused;
	}

	public static final void setPaused(boolean b) {
		paused = b;
	}

	// Global press status for the keys, indexed by key code + 64.
	public static boolean[] keys = new boolean[128];

	/**
	 * Resets only the listed slots, each one key code plus 64. Other slots keep their values.
	 */
	public static final void clearKeys() {
		keys[61] = false;
		keys[60] = false;
		keys[63] = false;
		keys[62] = false;
		keys[59] = false;
		keys[56] = false;

		keys[113] = false;
		keys[114] = false;
		keys[115] = false;
		keys[116] = false;
		keys[117] = false;
		keys[118] = false;
		keys[119] = false;
		keys[120] = false;
		keys[121] = false;
		keys[112] = false;

		keys[106] = false;
		keys[99] = false;

		keys[58] = false;
		keys[57] = false;
		keys[54] = false;
		keys[53] = false;
	}

	// Resource used to draw..
	public static int drawX;
	public static int drawY;
	public static ImageResource currentImage;
	public static int currentAttr;
	public static DirectGraphics directGraphics;

	/**
	 * The screen size and clipRect are set before the canvas is shown, and the resource tables are
	 * loaded last.
	 */
	public static final void start(MIDlet main, int w, int h) {

		screenWidth = w;
		screenHeight = h;
		clipRect.set(0, 0, screenWidth, screenHeight);

		midlet = main;
		// Show the main canvas.
		Display.getDisplay(midlet).setCurrent(canvas);

		// Init resources
		ResourceManager.loadAll();
	}

	public static final void resetClip(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static final void quit() {
		Display.getDisplay(midlet).setCurrent(null);

		canvas.clearState();

		midlet.notifyDestroyed();
	}

	public static Rect drawRect = new Rect();

	public static final void drawFrame(Graphics g, int resIndex, int x, int y,
			boolean flipH, boolean flipV) {

		// resIndex is a frame index: frameImages maps it to the image resource holding the frame,
		// frameRects holds its packed geometry.
		currentImage = (ImageResource) ResourceManager.resources[ResourceManager.frameImages[resIndex]];
		if ( !currentImage.isLoaded() ) {
			System.out.println("Error: resource " + ResourceManager.frameImages[resIndex] + " is not loaded!!!");
			return;
		}
		currentAttr = ResourceManager.frameRects[resIndex];

		// frameRects packs four bytes: source x, source y, width, height from high to low. For
		// 0x0A140810 the frame is 8x16 taken at (10, 20) in its image.
		drawRect.width = (((currentAttr >> 8) & 255));
		drawRect.height = ((currentAttr & 255));

		// The test is inclusive, so a frame that only touches the clip edge still passes. The
		// Graphics clip set below does the exact trimming; a frame 8 wide at x = -8 passes and
		// gets a zero-width clip.
		if ( (((x) + drawRect.width) >= clipRect.x)
				&& (((y) + drawRect.height) >= clipRect.y)
				&& (x <= (clipRect.x + clipRect.width))
				&& (y <= (clipRect.y + clipRect.height)) ) {

			drawRect.x = (((currentAttr >> 24) & 255));
			drawRect.y = (((currentAttr >> 16) & 255));

			// The whole image is placed so that the frame's source area lands at (x, y). Mirroring
			// moves that area to imageWidth - srcX - width from the left. For a 64-wide image and
			// a frame 8 wide at srcX 10, drawX is x - 46 when flipped and x - 10 when not.
			if ( flipH ) {
				drawX = (x - currentImage.width + drawRect.x + drawRect.width);
			} else {
				drawX = (x - drawRect.x);
			}

			if ( flipV ) {
				drawY = (y - currentImage.height + drawRect.y + drawRect.height);
			} else {
				drawY = (y - drawRect.y);
			}

			// The Graphics clip is the frame rectangle cut to clipRect, so the rest of the image
			// is not painted.
			Rect clip = new Rect(x, y, drawRect.width, drawRect.height);
			clip.clipTo(clipRect);

			g.setClip(clip.x, clip.y, clip.width, clip.height);

			if ( flipH || flipV ) {
				directGraphics = DirectUtils.getDirectGraphics(g);

				try {
					directGraphics.drawImage(currentImage.image, drawX, drawY,
							Graphics.LEFT | Graphics.TOP,
							(flipH ? DirectGraphics.FLIP_HORIZONTAL : 0)
									| (flipV ? DirectGraphics.FLIP_VERTICAL : 0));
				} catch (IllegalArgumentException iae) {
				}
			} else {
				try {
					g.drawImage(currentImage.image, drawX, drawY,
							Graphics.LEFT | Graphics.TOP);
				} catch (IllegalArgumentException iae) {
				}
			}
		}
	}

	/**
	 * Each table row holds a frame index and x, y offsets from (x, y). The first loop takes rows
	 * three at a time up to the largest multiple of three, and the second loop takes the rest: 7
	 * rows run as 0-5, then 6.
	 */
	public static final void drawFrames(Graphics g, byte resId, int x, int y) {
		ResourceTable resourceTable = (ResourceTable) ResourceManager.resources[resId];

		if ( !resourceTable.isLoaded() ) return;

		int i = 0;

		for (; i < resourceTable.table.length - resourceTable.table.length % 3; i += 3) {
			drawFrame(g, resourceTable.table[i][0], x + resourceTable.table[i][1], y + resourceTable.table[i][2], false, false);
			drawFrame(g, resourceTable.table[i + 1][0], x + resourceTable.table[i + 1][1], y + resourceTable.table[i + 1][2], false, false);
			drawFrame(g, resourceTable.table[i + 2][0], x + resourceTable.table[i + 2][1], y + resourceTable.table[i + 2][2], false, false);
		}
		for (; i < resourceTable.table.length; i++) {
			drawFrame(g, resourceTable.table[i][0], x + resourceTable.table[i][1], y + resourceTable.table[i][2], false, false);
		}
	}

	public static final void drawSprite(Graphics g, byte resId, int x, int y,
			int seqNumber, int frameNumber, boolean flipH, boolean flipV) {

		SpriteResource res = (SpriteResource) ResourceManager.resources[resId];

		if ( !res.isLoaded() ) {
			System.out.println("Sprite.paint() : !res.isLoaded()");
			return;
		}

		// Entry 0 of a frame holds its main offset and is skipped. Each later entry packs a
		// sub-frame index in the high 16 bits and x, y offsets in the two low bytes.
		for (int i = 0; i < res.frames[seqNumber][frameNumber].length - 1; i++) {
			int spriteId = (res.frames[seqNumber][frameNumber][i + 1] >> 16) & 0xFFFF;
			int sfX = (res.frames[seqNumber][frameNumber][i + 1] >> 8) & 0xFF;
			int sfY = res.frames[seqNumber][frameNumber][i + 1] & 0xFF;

			// Bytes above 128 count as negative: 200 becomes -56, and 5 stays 5.
			sfX = (sfX) + (sfX > 128 ? -256 : 0);
			sfY = (sfY) + (sfY > 128 ? -256 : 0);

			ImageResource subFrame = (ImageResource) ResourceManager.resources[ResourceManager.frameImages[spriteId]];
			if ( subFrame.isLoaded() ) {
				int sfAttr = ResourceManager.frameRects[spriteId];

				// When flipped, the offset is mirrored about (x, y) and the sub-frame's size is
				// subtracted. A sub-frame 8 wide at sfX 3 then spans x-11 to x-3 instead of x+3 to
				// x+11.
				Engine.drawFrame(g, spriteId, flipH ? (x - sfX - (((sfAttr >> 8) & 255)))
						: (x + sfX), flipV ? (y - sfY - ((sfAttr & 255)))
						: (y + sfY), flipH, flipV);
			}
		}
	}

	/**
	 * Each character above 848 is moved down by 848, so 900 becomes 52. Other characters are kept.
	 */
	public static final String convertText(String text) {
		char c;
		String newText = "";

		for (int i = 0; i < text.length(); i++) {

			if ( (text.charAt(i) > 848) ) {
				c = (char) (text.charAt(i) - 848);
			} else c = text.charAt(i);

			newText += c;
		}
		return newText;
	}

	public static final void drawText(Graphics g, String text, int x1, int y1,
			byte fontId) {
		BitmapFont font = (BitmapFont) ResourceManager.resources[fontId];
		if ( font == null || !font.isLoaded() ) return;

		char c;
		text = convertText(text);
		
		// Glyphs are looked up by the unsigned value of each byte in the platform default
		// encoding. A byte beyond the glyph table is skipped by the catch below and does not
		// advance x.
		byte[] bytes = text.getBytes();
		
		int charIndex;
		int startX = x1;

		for (int i = 0; i < bytes.length; i++) {
			c = text.charAt(i);
			
			try {
				charIndex = font.glyphOffsets[bytes[i] < 0 ? (256 + bytes[i]) : bytes[i]];
			} catch (Exception e) {
				continue;
			}
			
			// A newline returns to the starting x and moves down one font height. A space, or a
			// byte whose glyph entry is -1, advances padding plus spaceWidth. Any other glyph
			// advances its frame width plus spaceWidth.
			if ( c == '\n' ) {
				x1 = startX;
				y1 += font.height;
				continue;
			} else if ( c == ' ' || charIndex == -1 ) {
				x1 += font.padding + font.spaceWidth;
				continue;
			}

			Engine.drawFrame(g, charIndex, x1, y1, false, false);
			x1 += ((ResourceManager.frameRects[charIndex] >> 8) & 255)
					+ font.spaceWidth;
		}
	}

	/**
	 * Splits the text at newlines and draws each line with drawText, starting half the line's
	 * width left of x1: a 40-pixel line at x1 = 50 starts at 30. Widths are summed by the same
	 * rules drawText uses to advance.
	 */
	public static final void drawTextCentered(Graphics g, String text, int x1,
			int y1, byte fontId) {
		BitmapFont font = (BitmapFont) ResourceManager.resources[fontId];
		if ( font == null || !font.isLoaded() ) return;

		char c;
		text = convertText(text);
		byte[] bytes = text.getBytes();
		
		int charIndex;
		String printLine = "";

		int width = 0, textWidth = 0;

		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			
			try {
				charIndex = font.glyphOffsets[bytes[i] < 0 ? (256 + bytes[i]) : bytes[i]];
			} catch (Exception e) {
				continue;
			}
			

			if ( c == '\n' ) {

				if ( textWidth > 0 ) {
					width = textWidth;
				}

				Engine.drawText(g, printLine, x1 - width / 2, y1, fontId);
				printLine = "";
				y1 += font.height;
				width = 0;
				textWidth = 0;

				continue;
			} else {
				printLine += c;
				// Blanks advance as drawText advances them: padding plus spaceWidth.
				if ( c == ' ' || charIndex == -1 ) {
					textWidth += font.padding + font.spaceWidth;
					continue;
				}
			}

			textWidth += ((ResourceManager.frameRects[charIndex] >> 8) & 255)
					+ font.spaceWidth;

		}

		if ( textWidth > 0 ) {
			width = textWidth;
		}

		Engine.drawText(g, printLine, x1 - width / 2, y1, fontId);
	}

	public static final int frameWidth(int resIndex) {
		return ((ResourceManager.frameRects[resIndex] >> 8) & 255);
	}

	public static final int frameHeight(int resIndex) {
		return ((ResourceManager.frameRects[resIndex] & 255));
	}

	/**
	 * Height is one font line per line of text, so "a\nb" in a 12-pixel font gives 24. A missing,
	 * unloaded or non-font resource counts 10 pixels per line.
	 */
	public static final int measureTextHeight(String text, byte fontId) {
		int h;
		Resource font = ResourceManager.resources[fontId];
		if ( font instanceof BitmapFont && font.isLoaded() ) {
			h = ((BitmapFont) font).height;
		} else {
			h = 10;
		}
		
		int newlines = 0;
		for (int i = 0; i < text.length(); i++) {
			if ( text.charAt(i) == '\n' ) newlines++;
		}

		return (h * newlines + h);
	}
}
