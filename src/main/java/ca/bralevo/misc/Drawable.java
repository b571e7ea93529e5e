/*
 * Declares draw, whose Drawable return lets a caller chain further calls.
 */
package ca.bralevo.misc;

public interface Drawable {
	
	public Drawable draw();
	
}
