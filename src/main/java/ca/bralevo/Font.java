/*
 * Wraps a name, style and size together with the java.awt.Font built from them, and adds helpers
 * that turn the style into codes, words and a file name. The static list of family names installed
 * on the local system is read once and serves the index and name lookups.
 */
package ca.bralevo;

import java.awt.GraphicsEnvironment;
import java.util.List;

public class Font {
	/**
	 * Read once when the class is first used; later font installs are not seen.
	 */
	public static String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment()
                  	.getAvailableFontFamilyNames();
	
	/**
	 * Passed unchanged to java.awt.Font, whose PLAIN, BOLD and ITALIC are 0, 1 and 2; BOLD |
	 * ITALIC is 3.
	 */
	public static final int BOLD		= 0x1;
	public static final int PLAIN		= 0x0;
	public static final int ITALIC		= 0x2;
	public static final String SERIF = "Serif";
	public static final String SANS_SERIF = "SansSerif";
	public static final String MONOSPACED	= "Monospaced";
	
	String name;
	int style, size;
	java.awt.Font javaFont;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
		this.javaFont = new java.awt.Font(name, style, size);
	}
	
	public String getFontFilename() {
		// new Font("Serif", BOLD, 12) gives "Serif.BOLD.12.font".
		return this.name+"."+this.getStyleString(this.style)+"."+this.size+".font";
	}

	/**
	 * Exact, case-sensitive match against names; -1 when absent.
	 */
	public static int getIndex(String name) {
		for (int i=0; i<names.length; i++) {
			if (names[i].equals(name))return i;
		}
		return -1;
	}
	
	public java.awt.Font getJavaFont() {return javaFont;}
	public String getName() {return this.name;}
	public static String getName(int i) {
		// Only indexes at or above names.length raise IllegalArgumentException here.
		if (i >= names.length)
			throw new IllegalArgumentException("font.getName("+i+") is greater than names.length: "+names.length);
		else 
			return names[i];
	}
	public static String[] getNames() {return names;}
	public int getSize() {return this.size;}
	public int getStyle() {return this.style;}
	
	public String getStyleCode() {
		if (style == PLAIN)return "P";
		if (style == BOLD)return "B";
		if (style == ITALIC)return "I";
		// Style 3 gives "BI"; any other unlisted value gives "U".
		if (style == (ITALIC | BOLD))return "BI";
		
		return "U";
	}
	
	public String getStyleString() {return getStyleString(this.style);}
	public String getStyleString(int target) {
		if (target == PLAIN)return "PLAIN";
		if (target == BOLD)return "BOLD";
		if (target == ITALIC)return "ITALIC";
		if (target == (ITALIC | BOLD))return "BOLD_ITALIC";
		
		return "UNKNOWN";
	}
	
	public static void main(String[] args) {
		for (int i=0; i<names.length; i++)System.out.println(names[i]);
	}
	
	public void print(int index, List<Point> points) {
		System.out.print(index+": ");
		for (int i=0; i<points.size(); i++) {
			System.out.print(points.get(i).getAsCSV()+" ");
		}
		System.out.println();
	}
}
