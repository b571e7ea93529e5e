/*
 * A plain-text Token whose print variants each write the text, with an optional prefix and suffix,
 * as one line to System.out; setText returns this so calls can be chained.
 */
package ca.bralevo;

public class TextToken extends Token {
	
	public TextToken(String text) {
		super(text);
	}

// Getting values...	
	@Override
	public String getText() {
		return text;
	}	

// Printing...
	@Override
	public void print() {
		System.out.println(text);
	}

	@Override
	public void print(String prefix) {
		System.out.println(prefix + text);
	}
	
	@Override
	public void print(String prefix, String suffix) {
		System.out.println(prefix + text + suffix);
	}
	
// Setting values...	
	public TextToken setText(String text) {
		this.text = text;
		return this;
	}

}
