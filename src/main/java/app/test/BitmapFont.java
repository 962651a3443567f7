/*
 * Reads a font's glyph table from /res/res.def, starting offset bytes in: a short count, then
 * count pairs of a code byte and a short glyph offset, then one byte each for height, space width
 * and padding. load fills the table, unload drops it, and isLoaded reports whether a table is
 * held.
 */
package app.test;

import java.io.DataInputStream;
import java.util.Vector;

public final class BitmapFont extends Resource
{
	public int offset;
	public int[] glyphOffsets = null;
	public int height = 9;
	public int spaceWidth = 3;
	public int padding = 1;
	
	public BitmapFont() { }
	
	public BitmapFont( int offset )
	{ this.offset = offset; }
	
	public final void unload() { glyphOffsets=null; System.gc(); }

	public final void load() 
	{
		// Every code starts at -1, so codes absent from the resource keep -1.
		glyphOffsets = new int[256];
		for (int i=0; i<256; i++) {
			glyphOffsets[i] = -1;
		}
		Class c = new Vector().getClass();
		DataInputStream dis = null;
		try {

			byte code;
			int count;
			dis = new DataInputStream(c.getResourceAsStream("/res/res.def"));
			dis.skipBytes(offset);
			count = dis.readShort();
			
			for (int i=0; i<count; i++ ) 
			{
				code = dis.readByte();
				// For example, a code byte of -61 goes to index 195.
				int index = code<0 ? 256+code : code; //negative bytes stand for codes above 127
				glyphOffsets[index] = dis.readShort();
			}

			height = dis.readByte();
			spaceWidth = dis.readByte();
			padding = dis.readByte();
		} catch (Exception e) {
			// A partial read drops the half-filled glyph table, so isLoaded reports false.
			glyphOffsets = null;
			System.out.println("BitmapFont.load() : exception " + e);
		} finally {
			try { if ( dis != null ) dis.close(); } catch (Exception e) { }
		}
	}

	public final boolean isLoaded() {
		if (glyphOffsets != null) {	return true; }
		return false;
	}
}
