/*
 * Abstract base for Drawable types that adds only a no-argument constructor.
 */
package ca.bralevo.misc;

public abstract class DrawObject implements Drawable {
	
	
	public DrawObject() {
		
	}
	
}
