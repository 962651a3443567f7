package app.test;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Text read from the shared res.def container at a byte offset.
 */
public final class TextResource extends Resource {

	public String text = null;
	public int offset;
	public byte[] data = null;

	public TextResource() {
	}

	public TextResource(int _offset) {
		offset = _offset;
	}

	public final void unload() {
		text = null;
		System.gc();
	}

	/**
	 * Record layout at offset: a short length, then that many bytes. On failure text stays null, so
	 * isLoaded reports false.
	 */
	public final void load() {
		text = null;

		// Create DataInputStream.
		Class o = (new Vector()).getClass();
		DataInputStream containerDIS = null;

		// Try to load a resource file.
		try {
			// Load the container.
			containerDIS = new DataInputStream(o
					.getResourceAsStream("/res/res.def"));

			// Skip required number of bytes.
			containerDIS.skipBytes(offset);

			data = new byte[containerDIS.readShort()];
			containerDIS.readFully(data);
			text = new String(data);
		} catch (Exception e) {
		} finally {
			try { if ( containerDIS != null ) containerDIS.close(); } catch (Exception e) { }
		}
	}

	public final boolean isLoaded() {
		return text != null;
	}

}
