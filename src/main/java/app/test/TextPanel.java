/*
 * Shows text in a rectangle that scrolls by whole lines, with an optional scroll bar to its right.
 * setFont must come before setText, as computeHeight indexes the font table with fontIndex. update
 * moves scrollY from key state and passes range, offset and view size to the bar.
 */
package app.test;

import javax.microedition.lcdui.Graphics;

public final class TextPanel 
{
	public ScrollBar scrollBar=null;
	public String text="";
	public Rect bounds;
	public int textHeight=0;
	public int scrollY=0;
	public int viewHeight=0;
	private int lineHeight=9;
	public byte fontIndex = -1;
	
	public final void setBounds(Rect r) 
	{ 
		bounds = r; 
		if (scrollBar != null)
		{	scrollBar.setBounds( new Rect(bounds.x+bounds.width,bounds.y,10,bounds.height) ); }
		// r and bounds are one object, so this trim also sets viewHeight, while the bar keeps the
		// untrimmed height; for example, 100 with lineHeight 9 becomes 99.
		bounds.height -= bounds.height%lineHeight;
		viewHeight = r.height;
	}

	public final void setText(String str) 
	{
		text = str;
		resetScroll();
		if ( textHeight==0 ) 
		{ computeHeight(); }
		if (scrollBar != null) 
		{
			scrollBar.range = textHeight;
			scrollBar.offset = -scrollY;
			scrollBar.viewSize = viewHeight;
			scrollBar.layout();
		}
	}

	public final void computeHeight()//adjust for multiline
	{
		int lines = 1;
		for (int i=0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
			{ lines++; }
		}
		// For example, two newlines with a 9-pixel font give 3 * 9 + 4 = 31.
		textHeight = lines * ((BitmapFont) ResourceManager.resources[fontIndex]).height + 4;
	}
	
	public final void resetScroll() 
	{ scrollY = 0; textHeight = 0; }

	public final void setFont( byte fontIdx )
	{
		fontIndex=fontIdx;
		lineHeight = ((BitmapFont) ResourceManager.resources[fontIndex]).height;
	}
	
	public final void paint( Graphics g ) 
	{
		Engine.clipRect.set( bounds.x, bounds.y, bounds.width, bounds.height);
		Engine.drawText( g, text, bounds.x+2, bounds.y+scrollY, fontIndex );
		Engine.clipRect.set( 0,0,Engine.screenWidth, Engine.screenHeight);
		
		if ( scrollBar!=null )
		{ scrollBar.paint( g ); }
	}
	
	public final void update() 
	{
		if (Engine.keys[114] || Engine.keys[63]) 
		{
			scrollY += lineHeight;
			if (scrollY > 0) 
			{ scrollY = 0; }
		}
		if (Engine.keys[120] || Engine.keys[62]) 
		{
			scrollY -= lineHeight;
			if (scrollY < 0)
			{
				// The step is undone when the text bottom would sit at or above the panel bottom;
				// for example, with textHeight 31 and height 27, -9 + 31 = 22 is not above 27, so
				// scrollY returns to 0.
				if (scrollY+textHeight <= bounds.height)
				{ scrollY += lineHeight; }
			}
			if (scrollY > 0)
			{ scrollY = 0; }
		}
		
		if (scrollBar != null) 
		{ 
			scrollBar.range = textHeight;
			scrollBar.offset = -scrollY;
			scrollBar.viewSize = viewHeight;
			scrollBar.layout();
		}
		
		if ( scrollBar != null ) 
		{ scrollBar.refresh(); }
	}
}
