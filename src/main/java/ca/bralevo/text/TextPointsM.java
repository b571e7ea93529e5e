/*
 * Renders each of the 256 character codes of a font into an image and records every black pixel as
 * a point. It caches the point lists in memory and in one properties file per font. getInstance is
 * the entry point: it checks a static cache keyed by the font's file name, and on a miss runs the
 * private constructor. The constructor either renders every glyph via doProcessing and saves the
 * result, or loads the saved points; either way it then computes per-character widths. Widths,
 * heights, ascent, descent and baseline come from these points, and the derived-font helpers all
 * go back through getInstance, so they share the cache.
 */
package ca.bralevo.text;

import ca.bralevo.Color;
import ca.bralevo.Data;
import ca.bralevo.File;
import ca.bralevo.Font;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TextToken;
import ca.bralevo.components.Magnifier;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

/**
 * All information is in the form of points.
 *
 */
public class TextPointsM {

	/**
	 * Parallel to textPoints: the file name at index i belongs to the instance at index i, since
	 * getInstance appends to both together.
	 */
	public static List<String> fontList = new ArrayList<String>();
	public static List<TextPointsM> textPoints = new ArrayList<TextPointsM>();

	public Font tecFont; // original font
	/**
	 * Holds char codes 0 to 255 in order, so s.indexOf(c) equals c's code for any code below 256
	 * and is -1 otherwise; every point list is built for this character set.
	 */
	public static String s = "";

	static {
		for (int i = 0; i < 256; i++) {
			s = s + (char) i;
		}
	}
	private BufferedImage temp = null;

	public static TextPointsM getInstance(String face, int style, int size) {
		return getInstance(new java.awt.Font(face, style, size));
	}

	/**
	 * Instances are cached by file name, so a request with the same name, size and style code
	 * returns the existing instance. Each instance keeps its own tecFont.
	 */
	public static TextPointsM getInstance(java.awt.Font awtFont) {
		// The bralevo Font is built here only to derive the cache key; a new instance is created
		// from the AWT font only on a miss.
		Font tecFont = new Font(awtFont.getName(), awtFont.getStyle(), awtFont.getSize());
		String fileName = getFontFilename(tecFont);
		if (fontList.contains(fileName)) {
			return textPoints.get(fontList.indexOf(fileName));
		}
		TextPointsM tp = new TextPointsM(awtFont);
		fontList.add(fileName);
		textPoints.add(tp);
		return tp;
	}

	protected List<List<Point>> points = new ArrayList<List<Point>>();
	private int[] widths;
	private List<Point> pList;
	protected LineMetrics lm = null;
	int maxWidth = 0;
	int maxHeight = 0;
	int ascent;
	int baseline;
	int descent;
	boolean monospaced = false;
	boolean debug = false;

	private TextPointsM(java.awt.Font awtFont) {
		tecFont = new Font(awtFont.getName(), awtFont.getStyle(), awtFont.getSize());
		String fileName = getFontFilename(tecFont);
		File file = new File(ProjectPath.getFontsPath() + fileName);
		// Either branch leaves points holding one list per character code in code order, which
		// doWidthCalculations then indexes from 0 to 255.
		if (!file.exists()) {
			if (debug)
				System.out.println("TextPoints(): Creating: " + fileName);
			doProcessing();
			doWidthCalculations();
			save(fileName);
			// pList is only the per-glyph scratch list filled by process.
			pList = null;
		} else {
			if (debug)
				System.out.println("TextPoints() Loading: " + fileName);
			points = load(fileName);
			doWidthCalculations();
		}
	}

	private TextPointsM(String face, int style, int size) {
		this(new java.awt.Font(face, style, size));
	}

	public TextPointsM addBold() {
		// ORs the bold bit into the current style, so an italic font becomes bold italic, whereas
		// getBold replaces the style.
		return getInstance(getFontName(), getFontStyle() | java.awt.Font.BOLD, getFontSize());
	}

	public TextPointsM addItalic() {
		return getInstance(getFontName(), getFontStyle() | java.awt.Font.ITALIC, getFontSize());
	}

	public void addPoints(List<Point> pList) {
		points.add(pList);
	}

	public void doProcessing() {
		for (int i = 0; i < s.length(); i++) {
			process(s.charAt(i));
		}
		// Taken once every glyph has set maxHeight.
		baseline = maxHeight - descent;
	}

	/**
	 * Sets widths[i] to the largest x among character i's points, that is, the column of its
	 * rightmost black pixel.
	 */
	public void doWidthCalculations() {
		List<Integer> zeros = new ArrayList<Integer>();
		widths = new int[256];
		if (monospaced) {
			int w = getMaxX(points.get(87)); // Wide letter 'W'.
			for (int i = 0; i < widths.length; i++)
				widths[i] = w;
			maxWidth = w;
		} else {
			for (int i = 0; i < 256; i++) {
				List<Point> list = points.get(i);
				if (list.size() > 0) {
					widths[i] = getMaxX(list);
					maxWidth = Math.max(widths[i], maxWidth);
				} else
					zeros.add(i);
			}
			// Characters with no black pixels, such as control codes, get the widest glyph's
			// width; this loop runs after the one above so that maxWidth is already final.
			for (int i = 0; i < zeros.size(); i++) {
				if (debug) {
					System.out.println("Zero Width Char: [" + i + "]: '" + ((char) i) + "'");
				}
				widths[zeros.get(i)] = maxWidth;
			}
			// These overrides run after the zero-width fill, so space, which has no pixels, ends
			// up with W's width. Example: if W's rightmost pixel is at x = 12 and TAB_SIZE were 4,
			// tab would get 48.
			int wW = widths[s.indexOf('W')]; // Wide letter.
			widths[s.indexOf(' ')] = wW; // Space is same as W
			widths[s.indexOf('|')] = wW; // pipe is same as wide.
			widths[s.indexOf('\t')] = wW * Data.TAB_SIZE;
		}
	}

	/**
	 * 
	 * @param textPoint
	 * @return return true if this ans the fed TextPoint have the same points for
	 *         each character.
	 */
	public boolean equals(TextPointsM textPoint) {
		// Compares character by character: the two lists must have the same size, and each point
		// of this instance must occur somewhere in the other's list; order is ignored.
		for (int i = 0; i < 256; i++) {
			List<Point> pList1 = getPoints(i);
			List<Point> pList2 = textPoint.getPoints(i);
			if (pList1.size() != pList2.size())
				return false;
			for (int j = 0; j < pList1.size(); j++) {
				Point p1 = pList1.get(j);
				boolean pMatch = false;
                for (int k = 0; k < pList2.size(); k++) {
                	Point p2 = pList2.get(k);
					if (p2.equals(p1)) {
						pMatch = true;
						// Setting k past the end stops the search at the first match.
						k = pList2.size();
					}	
				}
                if(!pMatch) return false;
			}
		}
        return true;
	}

	/**
	 * Returns ascent for this font in actual screen pixels.
	 * 
	 * @return
	 */
	public int getAscent() {
		return ascent;
	}

	/**
	 * Returns baseline for this font in actual screen pixels from the top of a
	 * row that will be containing the characters.
	 * 
	 * @return
	 */
	public int getBaseline() {
		return baseline;
	}

	public TextPointsM getBold() {
		// Replaces the style with BOLD rather than adding to it, so an italic font yields plain
		// bold.
		return getInstance(getFontName(), java.awt.Font.BOLD, getFontSize());
	}

	public TextPointsM getBoldItalic() {
		return getInstance(getFontName(), java.awt.Font.BOLD | java.awt.Font.ITALIC, getFontSize());
	}

	public static TextPointsM getCodeBoldPoints() {
		return TextPointsM.getInstance("Courier New", java.awt.Font.BOLD, 14);
	}

	public static TextPointsM getCodeBoldPoints18() {
		return TextPointsM.getInstance("Courier New", java.awt.Font.BOLD, 18);
	}

	public static TextPointsM getCodePlainPoints() {
		return TextPointsM.getInstance("Courier New", java.awt.Font.PLAIN, 14);
	}

	public static TextPointsM getCodePlainPoints18() {
		return TextPointsM.getInstance("Courier New", java.awt.Font.PLAIN, 18);
	}

	/**
	 * Returns String used to generate points.
	 * 
	 * @return
	 */
	public static String getDefaultString() {
		return s;
	}

	/**
	 * Returns descent for this font in actual screen pixels.
	 * 
	 * @return
	 */
	public int getDescent() {
		return descent;
	}

	/**
	 * 
	 * @return font
	 */
	public Font getFont() {
		return tecFont;
	}

	/**
	 * 
	 * @param font
	 * @return Filename containing point data.
	 */
	public static String getFontFilename(Font font) {
		// Example: Courier New at size 14 gives "Courier_New.14." followed by the style code and
		// ".font", with spaces turned into underscores.
		String s = font.getName();
		if (s.indexOf(' ') > -1)
			s = s.replace(' ', '_');
		String fileName = s + "." + font.getSize() + "." + font.getStyleCode() + ".font";
		return fileName;
	}

	public String getFontName() {
		return tecFont.getName();
	}

	/**
	 * The size the font was requested at, which the derived-font helpers pass on; getMaxHeight is
	 * the lowest row holding a black pixel.
	 */
	public int getFontSize() {
		return tecFont.getSize();
	}

	public int getFontStyle() {
		return tecFont.getStyle();
	}

	public TextPointsM getItalic() {
		return getInstance(getFontName(), java.awt.Font.ITALIC, getFontSize());
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Returns 0 for an empty list, the same value as for a glyph whose only pixels sit in column
	 * 0.
	 */
	public int getMaxX(List<Point> pList) {
		int mX = 0;
		for (int i = 0; i < pList.size(); i++) {
			mX = Math.max(pList.get(i).x, mX);
		}
		return mX;
	}

	public int getMaxY(List<Point> pList) {
		int mY = 0;
		for (int i = 0; i < pList.size(); i++) {
			mY = Math.max(pList.get(i).y, mY);
		}
		return mY;
	}

	public String getName() {
		return getFontName();
	}

	public TextPointsM getNamed(int n) {
		return getInstance(Font.getName(n), getFontStyle(), getFontSize());
	}

	public TextPointsM getPlain() {
		return getInstance(getFontName(), java.awt.Font.PLAIN, getFontSize());
	}

	/**
	 * Each point becomes its CSV form followed by ';'; save stores this string under the
	 * character's code.
	 */
	public String getPointList(List<Point> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			str += list.get(i).getAsCSV() + ";";
		}
		return str;
	}

	/**
	 * Only codes 0 to 255 have lists; for any other char indexOf gives -1 and get throws
	 * IndexOutOfBoundsException.
	 */
	public List<Point> getPoints(char c) {
		return points.get(s.indexOf(c));
	}

	public List<Point> getPoints(int index) {
		return points.get(index);
	}

	/**
	 * Returns image size to contain all point data.
	 * 
	 * @return
	 */
	public Dimension getSampleWidthAndHeight() {
		// Adds a one-pixel gap after every character, so the 256 characters contribute 256 extra
		// columns beyond the sum of their widths.
		int w = 0;
		for (int i = 0; i < widths.length; i++)
			w += widths[i] + 1;
		return new Dimension(w, getMaxHeight());
	}

	public int getSize() {
		return getFontSize();
	}

	public TextPointsM getSized(int size) {
		return getInstance(getFontName(), getFontStyle(), size);
	}

	public static String getString() {
		return s;
	}

	public int getStyle() {
		return getFontStyle();
	}

	public int getWidth(int index) {
		// In monospaced mode doWidthCalculations fills every entry with the same width, so index
		// 95 serves for any index.
		if (monospaced)
			return widths[95];
		else
			return widths[index];
	}

	/**
	 * Only the RGB bytes are tested; alpha and the coordinates are ignored, so only pure black
	 * (0,0,0) counts and any grey edge pixel is dropped.
	 */
	public boolean isBlack(int x, int y, int px) {
		int r = (px >> 16) & 0xFF;
		int g = (px >> 8) & 0xFF;
		int b = px & 0xFF;
		if (r == 0 && g == 0 && b == 0)
			return true;
		return false;
	}

	public boolean isMonospaced() {
		return monospaced;
	}

	public static void launch() {
	}

	public static void main(String[] args) {
		// Clears the saved point files first so that the instance below is rendered fresh, then
		// draws all 256 characters with GUITextTokenPainter and shows the image magnified.
		ProjectPath.setProjectDir("tecreation-0.5.0");
		new TextPoints_DeleteBralevoFonts();
		TextPointsM tp = TextPointsM.getInstance("Monospaced", java.awt.Font.BOLD, 18);
		tp.setMonospaced(true);
		System.out.println("Default: '" + getDefaultString() + "'");
		GUITextTokenPainter gp = new GUITextTokenPainter(tp, new TextToken(getDefaultString()));
		Magnifier mag = new Magnifier(gp.getImage());
		mag.setVisible(true);
	}

	private void process(char c) {
		pList = new ArrayList<Point>();
		// A side of twice the point size leaves room for glyphs wider or taller than the size; for
		// example, size 14 gives a 28 by 28 image.
		int side = tecFont.getSize() * 2;
		temp = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Graphics g = temp.getGraphics();
		// Fills the whole square with the context's starting colour before black is set, so only
		// pixels the glyph draws test as black.
		g.fillRect(0, 0, side, side);
		FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
		// Line metrics are taken from the first character processed, code 0, and reused for all
		// the others, so every glyph is drawn on the same baseline.
		if (lm == null) {
			lm = tecFont.getJavaFont().getLineMetrics("" + c, frc);
			ascent = (int) Math.abs(lm.getAscent());
			descent = (int) Math.abs(lm.getDescent());
		}
		g.setColor(Color.black);
		g.setFont(tecFont.getJavaFont());
		int x = 0;
		// The draw position puts the baseline at line height minus descent from the top, leaving
		// room for descenders inside the image.
		int y = (int) (lm.getHeight() - lm.getDescent());
		g.drawString("" + c, x, y);
		int[] px = new int[side * side];
		// Pixels are grabbed row by row, so pixel (i, j) is at index side * j + i.
		PixelGrabber pg = new PixelGrabber(temp, 0, 0, side, side, px, 0, side);
		try {
			pg.grabPixels();
		} catch (InterruptedException e1) {
			System.err.println("interrupted waiting for pixels!");
			// On an interrupt or an abort, nothing is added to points for this character.
			return;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch errored or aborted");
			return;
		}
		if (c == '|') {
			for (int j = 0; j < side; j++) {
				for (int i = 0; i < side; i++) {
					int c1 = side * j + i;
					if (isBlack(i, j, px[c1])) {
						pList.add(new Point(i, j));
						// maxHeight tracks the lowest black row across all glyphs, and
						// doProcessing uses it to set the baseline.
						maxHeight = Math.max(maxHeight, j);
					}
				}
			}
		} else {
			for (int j = 0; j < side; j++) {
				for (int i = 0; i < side; i++) {
					int c1 = side * j + i;
					if (isBlack(i, j, px[c1])) {
						pList.add(new Point(i, j));
						maxHeight = Math.max(maxHeight, j);
					}
				}
			}
		}
		points.add(pList);
	}

	private List<List<Point>> load(String fileName) {
		// Reads back the keys that save writes; the character lists are keyed by code, 0 to 255.
		Properties props = new Properties(ProjectPath.getBralevoFontsPath() + fileName);
		maxHeight = props.getInt("max.height");
		ascent = props.getInt("ascent");
		baseline = props.getInt("baseline");
		descent = props.getInt("descent");
		List<List<Point>> list = new ArrayList<List<Point>>();
		for (int i = 0; i < 256; i++) {
			list.add(props.getListOfPoint(props.get(i)));
		}
		return list;
	}

	/**
	 * Saves points to a file.
	 * 
	 * @param fileName
	 */
	public void save(String fileName) {
		// Writes one entry per character code plus the four metrics; the monospaced flag and the
		// widths are not stored and are recomputed after loading.
		Properties props = new Properties(ProjectPath.getBralevoFontsPath() + fileName);
		props.set("max.height", maxHeight);
		props.set("ascent", ascent);
		props.set("baseline", baseline);
		props.set("descent", descent);
		for (int i = 0; i < 256; i++) {
			String str = getPointList(getPoints(i));
			props.set(i + "", str);
		}
	}

	public void setMonospaced(boolean m) {
		// Widths are rebuilt at once, since getWidth and getMaxWidth read the stored array and
		// maxWidth.
		monospaced = m;
		doWidthCalculations();
	}

	public String toString() {
		return "Font: " + tecFont.getName() + "," + tecFont.getStyleCode() + ", Height: " + maxHeight + ", maxWidth: "
				+ maxWidth;
	}
}
