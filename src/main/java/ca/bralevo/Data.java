package ca.bralevo;

import ca.bralevo.text.TextPointsM;

/**
 * Values shared across the library: the stream ids of a SystemToken, the SystemErr and SystemOut
 * the tools install as System.err and System.out, and the glyph set for large code text.
 */
public class Data {
	public static final int SYS_OUT = 1;
	public static final int SYS_ERR = 2;

	/**
	 * The width of a tab, in spaces.
	 */
	public static final int TAB_SIZE = 4;

	public static final SystemErr err = new SystemErr();
	public static final SystemOut out = new SystemOut();

	public static final TextPointsM LG_CODE_POINTS = TextPointsM.getCodePlainPoints18();

	public static String getProjectHome() {
		return ProjectPath.getProjectHome();
	}
}
