/*
 * Base for tokens that hold one text string; subclasses decide how print writes it, with or
 * without a prefix and suffix.
 */
package ca.bralevo;

public abstract class Token {
	String text;
	
	public Token(String text) {
		this.text = text;	
	}

// Getting values...	
	public String getText() {
		return text;
	}	

// Printing...
	public abstract void print();
	public abstract void print(String prefix);
	public abstract void print(String prefix, String suffix);
}
