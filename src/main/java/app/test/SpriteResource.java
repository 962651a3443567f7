package app.test;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Sprite frame table read from res.def at a byte offset.
 */
public final class SpriteResource extends Resource {

	public int offset;

	public int[][][] frames = null;

	public SpriteResource() {
	}

	public SpriteResource(int _offset) {
		offset = _offset;
	}

	public final void unload() {
		frames = null;
		System.gc();
	}

	public final void load() {
		// Create DataInputStream.
		Class o = (new Vector()).getClass();
		DataInputStream containerDIS = null;

		// Try to load a sprite file.
		try {
			// Load the container.
			containerDIS = new DataInputStream(o
					.getResourceAsStream("/res/res.def"));

			// Skip required number of bytes.
			containerDIS.skipBytes(offset);

			// Load frames definition from the file.
			byte seqCount;
			byte animCount;
			byte subCount;

			// Layout: sequence count, then per sequence an animation count, then per frame a
			// sub-frame count, a header and one int per sub-frame. Counts are signed bytes, so
			// above 127 they read negative.
			seqCount = containerDIS.readByte();

			frames = new int[seqCount][][];

			for (int i = 0; i < seqCount; i++) {
				animCount = containerDIS.readByte();
				frames[i] = new int[animCount][];

				for (int j = 0; j < animCount; j++) {
					subCount = containerDIS.readByte();
					frames[i][j] = new int[subCount + 1];

					// Read the main offset.
					byte x1 = containerDIS.readByte();
					byte y1 = containerDIS.readByte();
					short wh = containerDIS.readShort();

					// Packs x, y and size into the header; x1 and y1 are sign-extended and wh is
					// added signed, so negative values bleed into higher bytes.
					frames[i][j][0] = (x1 << 24) + (y1 << 16) + wh;

					for (int l = 1; l < subCount + 1; l++) {
						frames[i][j][l] = containerDIS.readInt();
					}
				}
			}

		} catch (Exception e) {
			// A partial read drops the half-filled frames, so isLoaded reports false.
			frames = null;
			System.out.println(" not loaded. ERROR!!! ");
			System.out.println("SpriteResource.load() : exception " + e);
		} finally {
			try { if ( containerDIS != null ) containerDIS.close(); } catch (Exception e) { }
		}
	}

	public final boolean isLoaded() {
		return frames != null;
	}
}
