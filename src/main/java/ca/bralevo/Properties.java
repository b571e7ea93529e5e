/*
 * Keeps an ordered set of string key/value pairs in memory and mirrors it to a text file of "key:
 * value" lines. The constructors resolve the path and call read, which passes each non-comment,
 * non-blank line to parse. The set overloads, deleteByKey and deleteByValue rewrite the whole file
 * through write, though set skips that while delayWrite is on. Typed getters and setters convert
 * numbers, booleans, lists and colours to and from the stored text. The two lists keys and values
 * pair entries by index, and read and write are the only methods that hold the private lock.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Properties {
	/**
	 * Held only around file reading and writing; list changes made elsewhere do not take it.
	 */
	private final Object				lock			= new Object();
	boolean								debug			= false;
	boolean								debugWrite		= false;
	boolean								verbose			= false;
	String								absPath;
	/**
	 * While true, set changes memory only; the next successful write saves every entry and clears
	 * this flag.
	 */
	boolean								delayWrite		= false;
	/**
	 * Parallel with values: index i in keys belongs to index i in values, so removals, swaps and
	 * reversal always act on both lists at the same position.
	 */
	List<String>						keys			= new ArrayList<String>();
	List<String>						values			= new ArrayList<String>();
	/**
	 * Set by read when it writes out a file that did not exist yet, so wasCreated can report it.
	 */
	boolean								created			= false;
	boolean								output			= true;

	/**
	 * Create empty or open existing properties file. Duplicate keys keep the last value read.
	 * 
	 * @param propertiesPath
	 */
	public Properties(String propertiesPath) {
		absPath = new File(propertiesPath).getAbsolutePath();
		// Passing true means a missing directory and file are created at once.
		read(true);
	}

	public Properties(String propertiesPath, boolean createOutput) {
		absPath = new File(propertiesPath).getAbsolutePath();
		output = createOutput;
		// With createOutput false, a missing file leaves the object empty and nothing is written.
		read(createOutput);
	}

	public void checkDebugPrint() {
		if (debug) {
			System.out.println("--------------------------------------------");
			print();
			System.out.println("--------------------------------------------");
		}
	}

	public void clearCreated() {
		created = false;
	}

	/**
	 * A missing key counts as 0, so decrement("n", 3) on an absent key stores "-3"; a non-numeric
	 * value throws NumberFormatException.
	 */
	public void decrement(String key, int amt) {
		String value = get(key);
		int ret = 0;
		if (value == null) {
			ret = 0;
		} else {
			ret = Integer.parseInt(value);
		}
		set(key, ret - amt);
	}

	/**
	 * Delete by key.
	 * 
	 * @param key
	 * @return
	 */
	public boolean deleteByKey(String key) {
		// Keys stay unique through parse and set, so at most one entry goes; the file is rewritten
		// at once, which also clears delayWrite.
		int ret = -1;
		ret = getKeyIndex(key);
		if (ret >= 0) {
			keys.remove(ret);
			values.remove(ret);
			write();
			return true;
		}
		return false;
	}

	/**
	 * Delete by value.
	 * 
	 * @param value
	 * @return
	 */
	public boolean deleteByValue(String value) {
		// Values may repeat, so only the first entry holding this value is removed.
		int ret = -1;
		ret = getValueIndex(value);
		if (ret >= 0) {
			keys.remove(ret);
			values.remove(ret);
			write();
			return true;
		}
		return false;
	}

	/**
	 * Get property value by key.
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		// Linear scan in list order; returns null when no key matches.
		for (int i = 0; i < keys.size(); ++i) {
			if (keys.get(i).equals(key)) {
				return values.get(i);
			}
		}
		return null;
	}

	/**
	 * Get property value by key. Property value with the line number formatted as a String.
	 * 
	 * @param lineNum
	 * @return
	 */
	public String get(int lineNum) {
		for (int i = 0; i < keys.size(); ++i) {
			// Matches a key whose text is the decimal form of lineNum, e.g. 7 finds key "7".
			if (keys.get(i).equals(lineNum + "")) {
				return values.get(i);
			}
		}
		return null;
	}

	public Boolean getBoolean(String key) {
		String value = get(key);
		if (value != null) {
			// Any text other than "true", ignoring case, gives false; only an absent key gives
			// null.
			return Boolean.parseBoolean(value);
		} else {
			return null;
		}
	}

	public java.awt.Color getColor(String key) {
		String s = get(key);
		String r = null, g = null, b = null;
		String str[] = new String[3];
		java.awt.Color c = null;
		if (s != null) {
			// Skips the six-character "Color[" prefix that set and getColorString write; for
			// "Color[10,20,30]" the loop splits "10,20,30]" at each comma and at the bracket into
			// "10", "20" and "30".
			s = s.substring(6);
			StringBuffer sb = new StringBuffer();
			int count = 0;
			for (int i = 0; i < s.length(); ++i) {
				if (s.charAt(i) == ',' || s.charAt(i) == ']') {
					str[count++] = sb.toString();
					sb = new StringBuffer();
				} else {
					sb.append(s.charAt(i));
				}
			}
			r = str[0];
			g = str[1];
			b = str[2];
			// Parse values into colour and return.
			int redVal = Integer.parseInt(r);
			int greenVal = Integer.parseInt(g);
			int blueVal = Integer.parseInt(b);
			c = new java.awt.Color(redVal, greenVal, blueVal);
			return c;
		}
		return null;
	}

	public String getColorString(java.awt.Color c) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		return "Color[" + r + "," + g + "," + b + "]";
	}

	public List<Color> getColors(String key) {
		String s = get(key);
		List<Color> list = new ArrayList<Color>();
		if (s != null) {
			List<String> lines = StringTool.explode(s, ';');
			for (int i = 0; i < lines.size(); ++i) {
				// Entries are separated by ';', and each loses "Color[" and its last character,
				// e.g. " Color[1,2,3]" yields 1, 2, 3; blank pieces are skipped.
				String str = lines.get(i).trim();
				if (!str.equals("")) {
					List<String> values = StringTool.explode(str.substring(6,
							str.length() - 1), ',');
					int red = Integer.parseInt(values.get(0));
					int green = Integer.parseInt(values.get(1));
					int blue = Integer.parseInt(values.get(2));
					Color c = new Color(red, green, blue);
					list.add(c);
				}
			}
		}
		return list;
	}

	public double getDouble(String key) {
		String s = get(key);
		// An absent key passes null to parseDouble, which throws NullPointerException.
		double d = Double.parseDouble(s);
		return d;
	}

	public Integer getInt(String key) {
		String s = get(key);
		if (s == null) {
			return null;
		} else {
			// Non-numeric text throws NumberFormatException.
			return Integer.valueOf(s);
		}
	}

	public int getIntOrZero(String key) {
		String s = get(key);
		if (s == null) {
			return 0;
		} else {
			return Integer.parseInt(s);
		}
	}

	/**
	 * Get nth key. Index is zero-based.
	 * 
	 * @param index
	 * @return key
	 */
	public String getKey(int index) {
		return keys.get(index);
	}

	public List<String> getKeys() {
		// Returns the live list, so changes made through it skip write and can break the pairing
		// with values.
		return keys;
	}

	public int getKeyIndex(String key) {
		for (int i = 0; i < keys.size(); ++i) {
			if (keys.get(i).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public List<String> getList(String key) {
		String s = get(key);
		// An absent or empty value gives a new empty list rather than null.
		if (s == null || s.equals("")) {
			List<String> list = new ArrayList<String>();
			return list;
		}
		List<String> list = StringTool.explode(s, ',');
		return list;
	}

	public List<Point> getListOfPoint(String key) {
		List<Point> p = new ArrayList<Point>();
		StringBuffer sb = new StringBuffer();
		// Splits the argument itself at ';' into "x,y" pieces, e.g. "1,2;3,4" gives two points.
		for (int i = 0; i < key.length(); ++i) {
			if (key.charAt(i) == ';') {
				p.add(getListOfPoint_getPoint(sb.toString()));
				sb = new StringBuffer();
			} else {
				sb.append(key.charAt(i));
			}
		}
		// The last point need not end with ';'.
		if (sb.length() > 0) {
			p.add(getListOfPoint_getPoint(sb.toString()));
		}
		return p;
	}

	private Point getListOfPoint_getPoint(String s) {
		// Text before the first comma is the first coordinate and the rest is the second; a piece
		// without a comma makes indexOf return -1 and substring throw.
		String w = s.substring(0, s.indexOf(','));
		String h = s.substring(s.indexOf(',') + 1);
		Point p = new Point(Integer.parseInt(w), Integer.parseInt(h));
		return p;
	}

	public int getNativeIntOr0(String key) {
		Integer ret = getInt(key);
		if (ret == null) {
			return 0;
		} else {
			return ret;
		}
	}

	public String getPropertiesFilename() {
		return absPath;
	}

	public Color getTecColor(String key) {
		java.awt.Color c = getColor(key);
		if (c == null) {
			return null;
		} else {
			return new Color(c);
		}
	}

	public String getValue(int index) {
		return values.get(index);
	}

	public List<String> getValues() {
		return values;
	}

	/**
	 * Compares the argument against values, returning the first match or -1.
	 */
	public int getValueIndex(String key) {
		for (int i = 0; i < values.size(); ++i) {
			if (values.get(i).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public void increment(String key, int amt) {
		String value = get(key);
		int ret = 0;
		if (value == null) {
			ret = 0;
		} else {
			ret = Integer.parseInt(value);
		}
		set(key, ret + amt);
	}

	public void incrementLongString(Object object, String key) {
		String value = get(key);
		set(key, StringTool.incrementLongString(value));
	}

	public static void main(String[] args) {
	}

	public void parse(String line) {
		String key = "";
		// Without a colon the key stays empty, and since indexOf returns -1 the value below is the
		// whole trimmed line.
		if (line.contains(":")) {
			key = line.substring(0, line.indexOf(':'));
		}
		try {
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (debug) {
				System.out.println("Parse: '" + line + "' : key: '" + key
						+ "' : value: '" + value + "'");
			}
			// A repeated key overwrites the earlier value in place, so the last occurrence in the
			// file wins; parse never sorts.
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).equals(key)) {
					values.set(i, value); // replace key value.
					return; // exit: Found key and updated
				}
			}
			keys.add(key);
			values.add(value);
		} catch (StringIndexOutOfBoundsException e) {
			keys.add(key);
			values.add("");
		}
	}

	public void print() {
		for (int i = 0; i < keys.size(); i++) {
			System.out
					.println(i + ": Key: " + keys.get(i) + ": Value: "
							+ values.get(i));
		}
	}

	/**
	 * Read properties. Read causes property lines to be loaded. If the property already exists
	 * it is overwritten.
	 * 
	 * @param output
	 */
	public void read(boolean output) {
		String path = (new File(absPath)).getDeepestDirectory().getAbsolutePath();
		// With output, the directory from the path is created first so that write can make the
		// file.
		if(output && !new File(path).exists()) {
			System.out.println("Creating directory: " + path);
			new File(path).mkdirs();
		}
		
		// With output, the missing file is written out with whatever entries are loaded, and
		// created is set so callers can tell the file is new. Without it, nothing is created.
		if (!new File(absPath).exists()) {
			if (output) {
				write();
				created = true;
			}
			return;
		}
		synchronized (lock) {
			LineNumberReader data = null;
			try {
				data = new LineNumberReader(new FileReader(absPath));
				// Closed when reading ends, an IOException included.
				try (LineNumberReader reader = data) {
					String line = data.readLine();
					while (line != null) {
						// Lines starting with '#' and blank lines are dropped, not kept, so the
						// next write leaves them out.
						if (line.startsWith("#") || line.trim().equals("")) {
							// Continue and do nothing.
						} else {
							parse(line);
						}
						line = data.readLine();
					}
				} catch (IOException e) {
					System.out.println("IO Exception: reading: " + absPath);
				}
			} catch (FileNotFoundException e) {
				System.err.println("Properties: read: Unable to read file: "
						+ absPath);
			}
		}
	}

	public void reverse() {
		List<String> localKeys = new ArrayList<String>();
		List<String> localValues = new ArrayList<String>();
		for (int i = keys.size() - 1; i >= 0; --i) {
			localKeys.add(keys.get(i));
			localValues.add(values.get(i));
		}
		// Both fields now point at new reversed lists; the file is not rewritten, and lists
		// returned earlier by getKeys or getValues no longer track this object.
		keys = localKeys;
		values = localValues;
	}

	public void set(String key, String value) {
		if (value == null) {
			// A null value is stored as the text "null".
			value = "null";
		}
		int index = 0;
		boolean found = false;
		for (int i = 0; i < keys.size(); ++i) {
			boolean condition = false;
			if (debug) {
				if (verbose) {
					System.out.println("Checking[" + i + "/" + keys.size()
							+ "]  : key: " + key + " value: " + value
							+ " keys[i]: " + keys.get(i) + " values[i]: "
							+ values.get(i));
				}
			}
			condition = keys.get(i).equals(key);
			if (condition) {
				index = i;
				found = true;
				break;
			}
		}
		if (debug) {
			System.out.println("delayWrite: " + delayWrite);
		}
		if (found) { // replace key value.
			values.set(index, value);
		} else { // Add is sorted to keys list.
			keys.add(key);
			values.add(value);
			// The whole list is re-sorted after each new key, including entries read from the file
			// in file order; an updated key keeps its place.
			sortByKeys();
		}
		if (!delayWrite) {
			write();
		}
	}

	public void set(String key, boolean value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, char value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, byte value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, int value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, short value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, long value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, float value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, double value) {
		set(key, String.valueOf(value));
	}

	public void set(String key, java.awt.Color c) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		set(key, "Color[" + r + "," + g + "," + b + "]");
	}

	public void set(String key, List<String> list) {
		String value = "";
		// Joins with ',' and no spaces, e.g. [a, b, c] becomes "a,b,c"; an empty list stores "".
		// getList splits on the same comma.
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size() - 1; ++i) {
				value += list.get(i) + ",";
			}
			value += list.get(list.size() - 1);
		}
		set(key, value);
	}

	public void set(String key, Enumeration<String> enumeration) {
		String value = "";
		while (enumeration.hasMoreElements()) {
			value += enumeration.nextElement();
			if (enumeration.hasMoreElements()) {
				value += ",";
			}
		}
		set(key, value);
	}

	public void set(String key, char[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			sb.append(array[i]);
		}
		set(key, sb.toString());
	}


	public void setColors(String key, List<Color> colors) {
		String s = "";
		// Joins each colour's string form with "; "; the list must not be empty, since its last
		// element is read at size() - 1.
		for (int i = 0; i < colors.size() - 1; ++i) {
			s += colors.get(i) + "; ";
		}
		s += colors.get(colors.size() - 1);
		set(key, s);
	}

	public void setCreated(boolean b) {
		created = b;
	}

	public void setDebug(boolean value) {
		debug = value;
	}

	public void setDelayWrite(boolean value) {
		delayWrite = value;
	}

	public void setDelayWrite() {
		delayWrite = true;
	}

	public void sortByKeys() {
		boolean flag = true;
		String tempKey, tempValue;
		// Bubble sort, ignoring case: passes repeat until one makes no swap, and swapping both
		// lists at the same index keeps pairs together.
		while (flag) {
			flag = false;
			for (int i = 0; i < keys.size() - 1; ++i) {
				if (keys.get(i).compareToIgnoreCase(keys.get(i + 1)) > 0) {
					// Swap
					tempKey = keys.get(i);
					tempValue = values.get(i);
					keys.set(i, keys.get(i + 1));
					values.set(i, values.get(i + 1));
					keys.set(i + 1, tempKey);
					values.set(i + 1, tempValue);
					flag = true;
				}
			}
		}
	}

	public String toString() {
		String ret = "Properties: " + getPropertiesFilename() + "\n";
		for (int i = 0; i < keys.size(); ++i) {
			ret += "Key: " + keys.get(i) + "  Value: " + values.get(i) + "\n";
		}
		return ret;
	}

	public boolean wasCreated() {
		return created;
	}

	/**
	 * Write all properties to the properties file and leave delay mode.
	 */
	public void write() {
		synchronized (lock) {
			PrintWriter out = null;
			try {
				// PrintWriter(String) creates or truncates the file, so every write replaces the
				// file with the current lists; FileNotFoundException, an IOException, lands in the
				// catch.
				out = new PrintWriter(absPath);
				for (int i = 0; i < keys.size(); ++i) {
					// Each pair becomes "key: value", which parse reads back by splitting at the
					// first colon and trimming the value.
					out.println(keys.get(i) + ": " + values.get(i));
				}
				out.flush();
				out.close();
				// Reached only when the writer opened, so delayWrite stays set after a failed
				// open.
				delayWrite = false;
				if (debugWrite) {
					System.out.println("Properties: Wrote: " + absPath);
				}
			} catch (IOException e) {
				System.out.println("Unable to create/open: " + absPath);
			}
		}
	}
}
