// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

	private DirectUtils() {
	}

	/**
	 * Mirrors through MIDP 2.0 drawRegion with the Sprite transform matching the flip bits.
	 */
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
				boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
				// This stub ignores rotation values in manipulation; Nokia's drawImage also
				// rotates by ROTATE_90, ROTATE_180 and ROTATE_270.
				int transform = Sprite.TRANS_NONE;
				if (flipH && flipV) {
					transform = Sprite.TRANS_ROT180;
				} else if (flipH) {
					transform = Sprite.TRANS_MIRROR;
				} else if (flipV) {
					transform = Sprite.TRANS_MIRROR_ROT180;
				}
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
