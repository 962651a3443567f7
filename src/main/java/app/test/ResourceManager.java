package app.test;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Global resource tables: one Resource per index, a reference count per index, and per-frame
 * geometry and image.
 */
public final class ResourceManager {

	public static int[] frameRects = null;
	public static byte[] frameImages = null;
	
	public static Resource[] resources = null;
	public static byte[] refCounts = null;

	/**
	 * Counts never drop below zero; a state listing a resource twice counts it twice.
	 */
	public static final void updateRefs(byte[] oldRes, byte[] newRes) {
		// decrement ref counts for resources that won't be used anymore
		if ( oldRes != null ) {
			for (int i = oldRes.length - 1; i >= 0; i--) {
				if ( refCounts[oldRes[i]] > 0 )
					refCounts[oldRes[i]]--;
			}
		}
		// increment ref counts for resources required by the new state
		if ( newRes != null ) {
			for (int i = newRes.length - 1; i >= 0; i--) {
				refCounts[newRes[i]]++;
			}
		}
	}

	/**
	 * Loading by hand also adds a reference, even to a resource that is already loaded, so the
	 * reference must be dropped with unloadResource.
	 */
	public static final void loadResource(byte resourceIndex) {
		if ( resourceIndex < 0 || resourceIndex >= resources.length ) return;

		Resource res = resources[resourceIndex];

		if ( !res.isLoaded() ) {
			res.load();
		}
		refCounts[resourceIndex]++;
	}

	public static final void unloadResource(byte resourceIndex) {
		if ( resourceIndex < 0 || resourceIndex >= resources.length ) return;

		Resource res = resources[resourceIndex];

		if ( refCounts[resourceIndex] > 0 ) refCounts[resourceIndex]--;
		// A resource that another holder still counts stays loaded.
		if ( res.isLoaded() && refCounts[resourceIndex] == 0 ) {
			res.unload();
		}
	}

	public static final void loadResourceList(String fileName) {

		// Create DataInputStream.
		Class o = (new Vector()).getClass();
		DataInputStream containerDIS;

		try {
			containerDIS = new DataInputStream(o.getResourceAsStream(fileName));

			// The count is a signed byte, so at most 127 resources.
			int resCount = containerDIS.readByte();
			resources = new Resource[resCount];

			for (int i = 0; i < resCount; i++) {
				// Unknown type codes leave a null entry and read no payload, so all later entries
				// go out of step.
				switch (containerDIS.readByte()) {
				// Bitmap font
				case 6:
					resources[i] = new BitmapFont(containerDIS.readInt());

					break;

				// Resource table
				case 1:
					resources[i] = new ResourceTable(containerDIS.readInt(),
							containerDIS.readShort(), containerDIS.readShort());
					break;

				// Image
				case 0:
					byte ch;
					String path = "/res/";
					// Image paths are '|'-terminated bytes appended to "/res/".
					while ( (ch = containerDIS.readByte()) != '|' ) {
						path += (char) ch;
					}

					resources[i] = new ImageResource(path, containerDIS
							.readShort(), containerDIS.readShort());
					break;

				// Sprite
				case 2:
					resources[i] = new SpriteResource(containerDIS.readInt());

					// Skip width and height
					containerDIS.readShort();
					containerDIS.readShort();
					break;

				// Text
				case 5:
					resources[i] = new TextResource(containerDIS.readInt());
					break;
				}
			}

			containerDIS.close();

		} catch (Exception e) {
		}

		// If reading failed before resources was set, this throws NullPointerException.
		refCounts = new byte[resources.length];
	}

	public static final void loadFrameIndex(String fileName) {

		// Create DataInputStream.
		Class o = (new Vector()).getClass();
		DataInputStream containerDIS;

		// Try to load attributes from the file.
		try {
			containerDIS = new DataInputStream(o.getResourceAsStream(fileName));

			int count = containerDIS.readShort();

			frameRects = new int[count];
			frameImages = new byte[count];

			for (int i = 0; i < count; i++) {
				byte imageIndex = containerDIS.readByte();
				// Big-endian int built from unsigned bytes so no sign extension leaks between
				// fields.
				int value = (containerDIS.readUnsignedByte() << 24)
						+ (containerDIS.readUnsignedByte() << 16)
						+ (containerDIS.readUnsignedByte() << 8)
						+ (containerDIS.readUnsignedByte());

				frameRects[i] = value;
				frameImages[i] = imageIndex;
			}

			containerDIS.close();

		} catch (Exception e) {
		}
	}

	public static final void loadAll() {
		ResourceManager.loadResourceList("/res/map.def");

		loadFrameIndex("/res/frame.def");
	}
}
