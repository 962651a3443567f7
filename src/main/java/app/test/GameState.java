/*
 * Base state with empty hooks; a null resource list adds no resource references.
 */
package app.test;

import javax.microedition.lcdui.Graphics;

public class GameState {

	public void enter() {
	}
	
	public byte[] getRequiredResources() {
		return null;
	}

	public void update() {

	}

	public void render(Graphics g) {

	}
}
