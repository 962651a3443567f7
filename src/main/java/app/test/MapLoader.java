package app.test;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
Loads the map of entry names with their offsets, and single entries from the binary file.
*/
public final class MapLoader 
{

public static class OffsetEntry
{
	public int offset;
	public String name;
}

public static class Entry
{
	public String name;
	public String title;
	public String description;
	public Vector questions;
	public Vector labels;
}

public static class QuestionItem
{
	public String text;
	public Vector options;
	public Vector scores;
}

public String mapPath = "/res/test.map";
public String binPath = "/res/test.bin";
public Vector names = new Vector();
public Vector offsets = new Vector();
public Entry entry;
public int loadedIndex;

public final String getName(int i){	return ((String)names.elementAt(i));}
public final boolean init(){loadMap();return true;}

public final void loadMap()
{
	try 
	{
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(mapPath));
		// The map starts with a length-prefixed name that is read and dropped, followed by a count
		// of entries.
		int size = dis.readShort();
		readString(dis, size);
		int count = dis.readShort();
		for (int i=0; i<count; i++) 
		{
			size = dis.readShort();
			names.addElement(readString(dis, size));
			// Offsets are signed shorts, so any offset above 32767 reads as negative.
			offsets.addElement(new Integer(dis.readShort()));
		}
		dis.close();
		} 
	catch (Exception e) 
	{
		System.out.println("MapLoader.loadMap() : exception " + e);
    	}
}
/**
Reads the entry at the given index, starting at its offset in the binary file.
*/
public final void loadEntry(int index)
{
	try 
	{
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(binPath));
		entry = new Entry();
		// The file is reopened and skipped forward on each call, since the stream cannot seek.
		int offset = ((Integer) offsets.elementAt(index)).intValue();
		dis.skipBytes(offset);
		
		entry.name = (String) names.elementAt(index);
		int size = dis.readShort();
		entry.title = readString(dis, size);
		size = dis.readShort();
		entry.description = readString(dis, size);
		int count = dis.readShort();
		
		entry.questions = new Vector();
		for (int i=0; i<count; i++) 
		{
			QuestionItem question = new QuestionItem();
			size = dis.readShort();
			question.text = readString(dis, size);
			question.options = new Vector();
			question.scores = new Vector();
			int itemCount = dis.readShort();
			for (int j=0; j<itemCount; j++) 
			{
				size = dis.readShort();
				question.options.addElement(readString(dis, size));
				question.scores.addElement(new Integer(dis.readShort()));
			}
			entry.questions.addElement(question);
		}
		int labelCount = dis.readShort();
		entry.labels = new Vector();
		for (int l=0; l<labelCount; l++) 
		{
			OffsetEntry label = new OffsetEntry();
			size = dis.readShort();
			label.name = readString(dis, size);
			label.offset = dis.readShort();
			entry.labels.addElement(label);
		}
		loadedIndex = index;
		dis.close();
	} 
	catch (Exception e) 
	{}
}

public final String readString(DataInputStream dis, int len) throws IOException 
{
	byte[] b = new byte[len];
	// readFully, since a single read may return fewer than len bytes. Bytes are decoded with the
	// platform default encoding.
	dis.readFully(b);
	return new String(b);
}

public final String lookupLabel(int score) 
{
	int size = entry.labels.size();
	for (int i=0; i<size; i++) 
	{
		// Labels are assumed sorted by offset; this returns the first label whose offset is at or
		// above the score, or null if none is.
		if (score <= ((OffsetEntry) entry.labels.elementAt(i)).offset)
		{return ((OffsetEntry) entry.labels.elementAt(i)).name;}
	}
return null;
}

}
