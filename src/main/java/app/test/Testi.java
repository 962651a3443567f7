/*
 * Starts the application once: the engine opens a 176 by 208 canvas, this object becomes the
 * canvas transition that draws the loading screen, and the first state from the configured name
 * table is set. Each load resets the progress bar to one step per resource table entry and
 * advances it by one step per paint.
 */
package app.test;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Testi extends MIDlet {

	public boolean started = false;

	public ProgressBar progressBar;
	public boolean needsRedraw = false;

	/**
	 * Voidaan käyttää käynnistystoiminnoille esim. Engine.start(...)
	 */
	public final void startApp() {
		// startApp can run again after a pause, so the flag keeps the engine from being started
		// twice.
		if( !started ) {
			// Käynnistetään Engine
			Engine.start(this, 176, 208);
			
			progressBar = new ProgressBar( 9, Engine.screenHeight - 8 - 6, 
										159, 4, (byte)3, 0, 10, 0 );
			progressBar.fillColor = 0x00D10009;
			
			Engine.canvas.transition = this;
			
			// Anna tason luokkanimet staattisessa taulukossa parametrina
			Engine.canvas.setStateNames( GameConfig.frameClassNames );
			
			// Ladataan alkutaso
			Engine.canvas.setState((byte)0);
			
			started = true;
		}
	}
	
	public final void pauseApp() {
		
	}
	
	/**
	 * Voidaan käyttää sovelluksen päättämiseen
	 */
	public final void destroyApp( boolean unconditional) {
		started = false;
		
		this.notifyDestroyed();
	}

	public final void startSplash(byte oldStateIndex, byte newStateIndex) {
		needsRedraw = true;
		progressBar.setValues( 0, ResourceManager.resources.length, 0 );
	}
	
	/**
	 * Piirtää latausnäkymän ja edistymispalkin
	 */
	public final void paintSplash( Graphics g ) {
		// Tausta ja kuvat piirretään vain kerran latauksen alussa
		if( needsRedraw ) {
			g.setClip(Engine.clipRect.x, Engine.clipRect.y, Engine.clipRect.width, Engine.clipRect.height);
			// The same colour as the (69, 66, 156) background that the screens fill.
			g.setColor(0x0045429C);
			g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
	
			try {
				// If an image fails to load, the remaining images are skipped and the bar still
				// paints.
				g.drawImage( Image.createImage("/res/progress.png"), 0, Engine.screenHeight - 12 - 8, Graphics.LEFT | Graphics.TOP );
				g.drawImage( Image.createImage("/res/logo.png"), Engine.screenWidth / 2, Engine.screenHeight / 2 - 10, Graphics.HCENTER | Graphics.VCENTER );
			}
			catch( Exception ex ) {}

			System.gc();
			needsRedraw = false;

		}
		progressBar.addValue(1);
		progressBar.paint( g );
	}
}
