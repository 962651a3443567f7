/*
 * Full-screen canvas that runs one game state at a time, creating each state by class name from
 * stateNames and painting a splash while switching. A switch releases the old state's resource
 * references and adds the new state's. It then unloads resources left at zero and loads the needed
 * ones before calling enter. Key events set Engine.keys flags; presses and repeats also update the
 * current state and repaint at once.
 */
package app.test;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas {

	public static GameState[] states = null;
	public static String[] stateNames = null;

	/**
	 * Must be called before switchState, which stores states in the array sized here.
	 */
	public final void setStateNames(String[] s) {
		stateNames = s;
		states = new GameState[s.length];
	}

	public static GameState currentState = null;
	public static byte currentStateIndex = -1;

	public final void setState(byte newState) {
		switchState(newState);
	}

	public final void clearState() {
		currentState = null;
		currentStateIndex = -1;
		System.gc();
	}

	public static boolean switching = false;

	/**
	 * Switching to the current index does nothing, and index -1 only releases the old state.
	 * Repaints are serviced at once so the splash is painted before the blocking load.
	 */
	public final void switchState(final byte newStateIndex) {

		if ( currentStateIndex == newStateIndex ) { return; }

		switching = true;
		
		/**
		 * Step 1. Draw splash screen.
		 */
		if ( transition != null ) {
			// Show the splash screen during switching states.
			transition.startSplash(currentStateIndex, newStateIndex);
		}

		repaint();
		serviceRepaints();

		// Release old state's resources
		byte[] oldRes = null;
		if ( currentStateIndex != -1 ) {
			// Read before the old state is dropped, so updateRefs can release its references.
			oldRes = currentState.getRequiredResources();

			// clear any existing one...
			states[currentStateIndex] = null;
			currentState = null;
			currentStateIndex = -1;
			System.gc();
		}

		byte[] newRes = null;
		// create and initialize the new one
		if ( newStateIndex != -1 ) {
			currentState = GameCanvas.createState(stateNames[newStateIndex]);
			currentStateIndex = newStateIndex;
			// add to states stack
			states[currentStateIndex] = currentState;

			newRes = currentState.getRequiredResources();

		}

		ResourceManager.updateRefs(oldRes, newRes);

		reloadResources();

		if ( currentState != null ) currentState.enter();

		switching = false;
		
		repaint();
		serviceRepaints();
	}

	/**
	 * Zero-count resources are unloaded before any load, which frees their memory first. The
	 * splash is repainted after each index.
	 */
	public final void reloadResources() {
		// unload unused resources first
		for (int i = 0; i < ResourceManager.resources.length; i++) {
			if ( ResourceManager.refCounts[i] == 0 ) {
				ResourceManager.resources[i].unload();
			}
		}

		System.gc();

		for (int i = 0; i < ResourceManager.resources.length; i++) {
			System.gc();

			if ( ResourceManager.refCounts[i] > 0
					&& !ResourceManager.resources[i].isLoaded() ) {
				ResourceManager.resources[i].load();
			}
			
			repaint();
			serviceRepaints();
		}
	}

	// Splash screen manager.
	public Testi transition = null;

	public final void paint(Graphics g) {
		renderState(g);
	}

	public final void renderState(Graphics g) {
		
		if ( switching ) {
			if ( transition != null ) {
				transition.paintSplash(g);
			}
		} else if ( currentState != null )
			currentState.render(g);
		else {
			// With no state and no switch in progress, the screen is filled black.
			g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
		}
	}

	public boolean debugMode = false;

	public final void keyPressed(int keyCode) {

		// Key codes are offset by 64 so negative soft-key codes from -64 fit in the array; codes
		// outside -64 to 63 have no slot and are ignored.
		if ( keyCode < -64 || keyCode >= 64 ) return;
		Engine.keys[keyCode + 64] = true;

		// Toggles on every press while slot 106 (key code 42) is set.
		if ( Engine.keys[106] ) {
			debugMode = !debugMode;
		}

		updateState();
		
		repaint();
		serviceRepaints();
	}

	public final void keyRepeated(int keyCode) {
		// Repeats are handled only while paused.
		if (!Engine.isPaused() || keyCode < -64 || keyCode >= 64) return;
		
		Engine.keys[keyCode + 64] = true;
		
		updateState();
		
		repaint();
		serviceRepaints();
	}

	public final void keyReleased(int keyCode) {
		// Only clears the flag; no update or repaint follows.
		if ( keyCode < -64 || keyCode >= 64 ) return;
		Engine.keys[keyCode + 64] = false;
	}

	public final void updateState() {
		if ( currentState != null ) currentState.update();
	}

	/**
	 * Needs a class with a public no-argument constructor. Any failure is rethrown as
	 * IllegalArgumentException.
	 */
	public static final GameState createState(String className) {
		try {
			return (GameState) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to instance " + className);
		}
	}
}
