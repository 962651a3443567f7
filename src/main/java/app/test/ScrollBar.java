/*
 * Keeps a vertical scroll bar's geometry: layout fits the track inside bounds, and updateThumb
 * sizes and places the thumb in proportion to viewSize and offset over range. setBounds must come
 * before layout, and paint draws nothing until layout has run with bounds set.
 */
package app.test;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar
{
	public int trackTop, trackLength, thumbLength, thumbTop;
	private Rect bounds = null;
	public int range = 0;
	public int offset = 0;
	public int viewSize = 0;
	public int startIcon = 1;
	public int endIcon = 1;
	public int thickness = 4;
	public boolean ready = false;

	public final void setBounds( Rect r )
	{
		bounds = r;
		if ( startIcon<0 || endIcon<0)
		{ thickness = r.width; }
	}

	public ScrollBar() { }
	
	public ScrollBar(int startIcon, int endIcon) 
	{
		this.startIcon = startIcon;
		this.endIcon = endIcon;
		thickness = Math.max(Engine.frameWidth(startIcon), Engine.frameWidth(endIcon));
	}

	public final void layout() 
	{
		if ( bounds==null )
		{ return; }

		// Track space is reserved for icons when both indices are zero or more, as paint then draws
		// them. trackTop is measured from the top of the bar, as paint adds bounds.y.
		if ( startIcon>=0 && endIcon>=0 ) 
		{
			// For example, height 100 with 8-pixel icons gives trackTop 11 and trackLength 82.
			trackTop = Engine.frameHeight(startIcon) + 3;
			trackLength = bounds.height - Engine.frameHeight(startIcon) - Engine.frameHeight(endIcon)-2;
		} 
		else 
		{
			trackTop = 0;
			trackLength = bounds.height;
		}
		updateThumb();
		ready = true;
	}

	public final void updateThumb() 
	{
		// A zero or negative range leaves the thumb as it was and avoids division by zero.
		if (range <= 0)
		{ return; }
		// For example, range 200, viewSize 50, offset 40, trackTop 10 and trackLength 100 give a
		// thumb 25 long at 30.
		thumbLength = viewSize * trackLength / range;
		thumbTop = trackTop + offset * trackLength / range;
		
		if ( thumbLength>trackLength )
		{ thumbLength=trackLength; }
		
		if ( thumbTop<trackTop )
		{ thumbTop=trackTop; }
		
		// Keeps the thumb's bottom inside the track's end.
		if ( thumbTop+thumbLength > trackTop+trackLength )
		{
			thumbTop = trackTop+trackLength-thumbLength;
		}
	}
	
	public final void paint( Graphics g ) 
	{
		if ( !ready )
		{ return; }
		
		g.setClip( 0,0,Engine.screenWidth,Engine.screenHeight );
		
		g.setColor( 0xDE853C );//Track Outline
		g.drawLine( bounds.x+thickness/2, bounds.y+trackTop-2, bounds.x+thickness/2, bounds.y+trackTop+trackLength+2 );
			
		g.setColor( 0xFBFA02 );//THUMB Fill
		g.fillRect( bounds.x+3, bounds.y+thumbTop, thickness-6, thumbLength );

		g.setColor( 0xDE853C );//THUMB Outline
		g.drawRect( bounds.x+3, bounds.y+thumbTop, thickness-6, thumbLength );
			
		if ( startIcon>=0 && endIcon>=0 ) 
		{
			Engine.drawFrame(g, startIcon, bounds.x, bounds.y, false, false);
			Engine.drawFrame(g, endIcon, bounds.x, bounds.y + bounds.height - Engine.frameHeight(endIcon), false, false);
		}
	}

	/**
	 * Only recomputes the thumb; track changes need layout.
	 */
	public final void refresh() 
	{
		updateThumb();
	}
}
