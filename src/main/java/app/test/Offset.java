/*
 * Mutable holder for a position and a size; each setter changes only its own pair of fields.
 */
package app.test;

public class Offset {
	public int x;
	public int y;
	public int width;
	public int height;

	public final void setPosition(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public final void setSize(int _width, int _height) {
		width = _width;
		height = _height;
	}
}
