/*
 * Draws a horizontal bar whose filled width is proportional to value within min..max, in one of
 * four styles picked by style. addValue moves the value with clamping, while paint reads the
 * fields directly and skips bars that lie wholly off screen.
 */
package app.test;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Offset
{
	public int min=0, max=100, value=0;
	public int borderColor = 0xffffff;
	public int fillColor = 0xd0d0ff;
	public int backColor = 0xffffff;
	private byte style = 2;
	public boolean reversed=false;

	public ProgressBar() 
	{
	}
	
	public ProgressBar(int x, int y, int w, int h, byte style, int min, int max, int value) 
	{
		this.style=style;
		setPosition(x,y);
		setSize(w,h);
		this.min=min;
		this.max=max;
		this.value=value;
	}
	
	public final int addValue( int howMuch ) 
	{
		value+=howMuch;
		if ( value>max ) { value=max; }
		else if ( value<min ) { value=min; }
		return value;
	}
	
	/**
	 * No clamping here, unlike addValue.
	 */
	public final void setValues( int minVal, int maxVal, int val )
	{ min=minVal; max=maxVal; value=val; }
	
	public final void paint( Graphics g ) 
	{
		if ( x+width<0 || x>Engine.screenWidth || y+height<0 || y>Engine.screenHeight )
		{ return; }
	
		// Resets the clip to the whole screen so earlier clipping does not cut the bar.
		g.setClip( 0,0,Engine.screenWidth,Engine.screenHeight );

		// Any style other than 0 to 3 draws nothing.
		switch (style) 
		{
			case 0: // plain bar over a background
				// A zero range divides by 1 instead. For example, min 0, max 100, value 25 and
				// width 80 give 20 pixels.
				int valueWidth = (value - min) * width / (max-min==0?1:(max-min));
				g.setColor( backColor );
				g.fillRect(x, y, width, height);
				g.setColor( fillColor );
				g.fillRect(x, y, valueWidth, height);
			break;

			case 1: // bar with rounded border lines
				g.setColor( borderColor );
				g.drawLine(x+1, y,x+width-1, y);
				g.drawLine(x+1, y+height,x+width-1, y+height);
				g.drawLine(x, y+1,x, y+height-1);
				g.drawLine(x+width, y+1,x+width, y+height-1);
				
				g.setColor( backColor );
				g.fillRect(x+1, y+1, width-1, height-1);
				
				// Styles 1 and 3 clamp the value field itself while painting.
				if ( value<=min ) { value=min; }
				if ( value>=max ) { value=max; }
				
				int barWidth = (value - min) * (width-1) / (max-min==0?1:(max-min));
					
				g.setColor( fillColor );
				// Reversed fills grow from the right edge instead of the left.
				if ( reversed )
				{ g.fillRect(x+(width-barWidth), y+1, barWidth, height-1); }
				else
				{ g.fillRect(x+1, y+1, barWidth, height-1); }
				break;
			case 2: // bar inside a rectangle outline
				g.setColor( borderColor );
				g.drawRect(x, y, width, height);

				// The fill is inset by 2 pixels, so a full bar is width-3 wide.
				barWidth = (value - min) * (width-3) / (max-min==0?1:(max-min));
				g.setColor( fillColor );
				if ( reversed )
					g.fillRect(x-1+(width-barWidth), y+2, barWidth, height-3);
				else
				g.fillRect(x+2, y+2, barWidth, height-3);
			break;
				
			case 3: // bar only, no background or border
				if ( value<=min ) { value=min; }
				if ( value>=max ) { value=max; }
				
				barWidth = (value - min) * (width-1) / (max-min==0?1:(max-min));
					
				g.setColor( fillColor );
				if ( reversed )
				{
					g.fillRect(x-1+(width-barWidth), y+2,barWidth, height-3);
					return;
				}
				else
				{ g.fillRect(x,y,barWidth, height); }
		}
	}
}
