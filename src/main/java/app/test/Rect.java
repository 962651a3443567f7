/*
 * Mutable rectangle used for bounds and clipping.
 */
package app.test;

public final class Rect {

	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Rect() {
	}

	public Rect(int _x, int _y, int _width, int _height) {
		x = _x;
		y = _y;
		width = _width;
		height = _height;
	}

	public final void set(int _x, int _y, int _width, int _height) {
		x = _x;
		y = _y;
		width = _width;
		height = _height;
	}

	public final void copyFrom(Rect r) {
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
	}

	/**
	 * Shrinks this rectangle in place to its overlap with clip: (-5, 0, 20, 10) cut to (0, 0, 10,
	 * 10) becomes (0, 0, 10, 10). With no overlap, width or height ends up zero or negative.
	 */
	public final void clipTo(Rect clip) {

		if ( x < clip.x ) {
			width -= clip.x - x;
			x = clip.x;
		}
		if ( x + width > clip.x + clip.width ) {
			width -= x + width - (clip.x + clip.width);
		}
		if ( y < clip.y ) {
			height -= clip.y - y;
			y = clip.y;
		}
		if ( y + height > clip.y + clip.height ) {
			height -= y + height - (clip.y + clip.height);
		}
	}
}
