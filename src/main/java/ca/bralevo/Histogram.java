/*
 * Counts how often each colour occurs in an array of packed colour ints or in a whole image, then
 * reports the highest count, the colours at a given count and the most frequent colours.
 */
package ca.bralevo;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
	/**
	 * Parallel lists: counts.get(i) is the tally for colors.get(i), and add and increment keep the
	 * indexes aligned.
	 */
	List<Integer> counts;
	List<Color> colors;
	
	public Histogram(BufferedImage img) {
		// Extracts every pixel of the image, from (0,0) to its full width and height, into one int
		// array.
		this(ImageTool.extract(img,0,0,img.getWidth(),img.getHeight()));
	}
	public Histogram(int[] colors) {
		counts = new ArrayList();
		this.colors = new ArrayList();
		
		Color color;

		for (int c=0; c<colors.length; c++) {
			color = new Color(colors[c]);
			// contains and indexOf search linearly and use Color.equals, so each pixel costs a
			// scan of the colours seen so far.
			if (!this.colors.contains(color))add(color);
			else increment(color);
		}
	}

	public void add(Color color) {
		counts.add(1);
		colors.add(color);
	}

	public boolean contains(Color color) {
		return colors.contains(color);
	}

	public List<Color> getColors(int atLvl) {
		List<Color> ret = new ArrayList();

		for (int c=0; c<counts.size(); c++) {
			if (counts.get(c) == atLvl) {
				ret.add(colors.get(c));
			}
		}

		return ret;
	}

	public int getCount(Color color) {
		int i = colors.indexOf(color);

		// A colour never counted gives index -1, and counts.get(-1) throws
		// IndexOutOfBoundsException.
		return counts.get(i);
	}

	public int getMax() {
		int ret = 0;

		for (int c=0; c<counts.size(); c++) {
			ret = Math.max(ret,counts.get(c));
		}

		return ret;
	}
	
	public List<Color> getMaxes() {
		int max = getMax();
		List<Color> ret = new ArrayList();
		
		for (int m=0; m<counts.size(); m++) {
			if (counts.get(m) == max)ret.add(colors.get(m));
		}
		
		return ret;
	}

	/**
	 * The maximum ignores excl, but the second pass checks only the count, so excl is returned too
	 * if its count equals that maximum.
	 */
	public List<Color> getMaxesExcluding(Color excl) {
		List<Color> ret = new ArrayList();
		int max = 0;

		for (int c=0; c<counts.size(); c++) {
			if (!colors.get(c).equals(excl))max = Math.max(max,counts.get(c));
		}

		for (int c=0; c<counts.size(); c++) {
			if (counts.get(c) == max)ret.add(colors.get(c));
		}

		return ret;
	}

	public void increment(Color color) {
		int i = colors.indexOf(color);

		int get = counts.get(i);
		
		get++;

		counts.set(i,get);
	}
}
