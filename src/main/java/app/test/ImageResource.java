/*
 * Holds one image, created from path by load and dropped by unload; width and height are only
 * stored.
 */
package app.test;

import javax.microedition.lcdui.Image;

public final class ImageResource extends Resource
{
	public String path;
	public Image image;
	public int width, height;

	public ImageResource() { }
	
	public ImageResource( String path, int width, int height )
	{
		this.path=path;
		this.width=width;
		this.height=height;
		image=null;
	}

	public final void load()
	{
		// A failed create is swallowed and leaves image as it was, so after a failed first load
		// isLoaded stays false.
		try  {	image = Image.createImage( path ); }  
		catch (Exception e)  { }
	}
	public final void unload() {	image = null; System.gc(); }
	public final boolean isLoaded() { if ( image!=null ) { return true; } else { return false; } }
}
