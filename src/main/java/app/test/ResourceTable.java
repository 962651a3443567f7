/*
 * Loads a table of three-short rows from /res/res.def, starting resourceOffset bytes in: a short
 * row count, then each row's three shorts in order. unload drops the table and isLoaded reports
 * whether one is held.
 */
package app.test;

import java.io.DataInputStream;
import java.util.Vector;

public final class ResourceTable extends Resource {
	public int resourceOffset;
	public short[][] table = null;

	public ResourceTable() { }
	
	public ResourceTable( int offset, int i, int j ) {
		resourceOffset = offset;
		table = null;
	}

	public final void unload() { table=null; System.gc(); }

	public final void load() 
	{
		Class c = new Vector().getClass();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(c.getResourceAsStream("/res/res.def"));
			dis.skipBytes(resourceOffset);
			
			int length = dis.readShort();
			
			// A negative count makes this throw, and the catch then leaves table null.
			table = new short[length][3];
			
			for (int i=0; i<length; i++ ) {
				table[i][0] = dis.readShort();
				table[i][1] = dis.readShort();
				table[i][2] = dis.readShort();
			}
		} 
		// A partial read drops the half-filled table, so isLoaded reports false.
		catch (Exception e) { table = null; }
		finally {
			try { if ( dis != null ) dis.close(); } catch (Exception e) { }
		}
	}

	public final boolean isLoaded() { if (table != null) { return true;	} return false; }
}
