// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing with mirroring on top of a Graphics.
 */
public interface DirectGraphics {

	/**
	 * This stub has only the flip constants and drawImage; Nokia's interface also has rotations.
	 */
	int FLIP_HORIZONTAL = 0x2000;

	int FLIP_VERTICAL = 0x4000;

	/**
	 * Draws the image at (x, y) by the anchor, mirrored by the FLIP_ bits of manipulation.
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
