/*
 * Contract for the entries ResourceManager counts: load, unload and a loaded flag that the drawing
 * code checks.
 */
package app.test;

public abstract class Resource {

	public abstract void load();
	
	public abstract void unload();
	
	public abstract boolean isLoaded();
	
}
