/*
 * Empties the directory that TextPointsM saves font point files into, on construction or when run
 * from main.
 */
package ca.bralevo.text;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class TextPoints_DeleteBralevoFonts {
	public TextPoints_DeleteBralevoFonts() {
		File f = new File(ProjectPath.getBralevoFontsPath());
		f.empty();
	}

	public static void main(String[] args) {
		new TextPoints_DeleteBralevoFonts();
	}
}
