/*
 * Checks two parts of the text package, each in a fresh project. First, ANSILookupResolver must
 * yield a 256-entry table holding the xterm colours and write it out as a properties file. Second,
 * TextPointsM must render a font to glyph points, save it as a font file, and rebuild an equal
 * instance once its static caches are emptied. That reloaded instance then drives
 * GUITextTokenPainter, whose painted image and handling of ANSI style codes are checked.
 */
package ca.bralevo.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.Properties;
import ca.bralevo.ProjectPath;
import ca.bralevo.TestSupport;
import ca.bralevo.TextToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GlyphsAndColoursTest {

	@Test
	void theShippedTableResolvesToTheXtermPaletteInIndexOrder() throws Exception {
		TestSupport.newProject("ansi");
		Properties table = new ANSILookupResolver().getProperties();
		assertEquals(256, table.getKeys().size());
		assertEquals(new Color(0, 0, 0), table.getColor("0"));
		assertEquals(new Color(205, 0, 0), table.getColor("1"));
		// The indices follow the xterm layout. 17 is 16 + 1, the first blue step of the 6x6x6
		// cube, whose lowest non-zero level is 95. 196 is 16 + 36*5, full red. 232 to 255 is the
		// grey ramp, 8 + 10*n, so 255 gives 8 + 230 = 238.
		assertEquals(new Color(0, 0, 95), table.getColor("17"));
		assertEquals(new Color(255, 0, 0), table.getColor("196"));
		assertEquals(new Color(255, 255, 255), table.getColor("231"));
		assertEquals(new Color(8, 8, 8), table.getColor("232"));
		assertEquals(new Color(238, 238, 238), table.getColor("255"));
		assertTrue(Files.exists(Paths.get(ProjectPath.getPropertiesPath(), "ANSI_COLOR_LOOKUP_TABLE.properties")));
	}

	@Test
	void glyphPointsAreRenderedCachedReloadedAndPainted() throws Exception {
		TestSupport.newProject("glyphs");
		new TextPoints_DeleteBralevoFonts();
		TextPointsM rendered = TextPointsM.getInstance("Monospaced", java.awt.Font.PLAIN, 12);
		// The file name is built from family, size and a style letter.
		assertTrue(Files.exists(Paths.get(ProjectPath.getFontsPath(), "Monospaced.12.P.font")));
		assertTrue(rendered.getPoints('W').size() > 0);
		// The baseline must fall strictly inside the glyph height.
		assertTrue(rendered.getBaseline() > 0 && rendered.getBaseline() < rendered.getMaxHeight(), "" + rendered.getBaseline());
		// A derived font keeps the size asked for, and the first instance keeps its own font.
		assertEquals(12, rendered.getBold().getFont().getSize());
		assertEquals(java.awt.Font.PLAIN, rendered.getFontStyle());
		// Emptying both static caches makes getInstance build a second instance. So assertNotSame
		// holds, while equals still compares the glyph content.
		TextPointsM.fontList.clear();
		TextPointsM.textPoints.clear();
		TextPointsM loaded = TextPointsM.getInstance("Monospaced", java.awt.Font.PLAIN, 12);
		assertNotSame(rendered, loaded);
		assertTrue(loaded.equals(rendered));
		// A tab is measured as four widths of 'W'.
		assertEquals(rendered.getWidth('\t'), 4 * rendered.getWidth('W'));

		GUITextTokenPainter painter = new GUITextTokenPainter(loaded, new TextToken("Hi"));
		painter.setBackground(ca.bralevo.Color.white);
		painter.setForeground(ca.bralevo.Color.black);
		BufferedImage image = painter.getImage();
		assertEquals(painter.getTextWidth(), image.getWidth());
		// A pixel counts as black when its low 24 bits are zero, whatever its alpha. On the white
		// background only glyph points can match.
		int black = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == 0) black++;
		// Every glyph point of the token is painted, and nothing else.
		assertEquals(loaded.getPoints('H').size() + loaded.getPoints('i').size(), black);

		// Bold blue, underline on and off, blink then reset.
		painter.applyCodes(Arrays.asList(1, 34));
		assertTrue(painter.bold);
		assertEquals(ca.bralevo.Color.blue, painter.getForeground());
		painter.applyCodes(Arrays.asList(22));
		// Height is taken before underlining. Code 4 adds two rows, and the bottom row is painted
		// in the current foreground, checked here at its first pixel.
		int height = painter.getSize().height;
		painter.applyCodes(Arrays.asList(4));
		assertEquals(height + 2, painter.getSize().height);
		image = painter.getImage();
		assertEquals(ca.bralevo.Color.blue.getRGB(), image.getRGB(0, image.getHeight() - 1));
		// After these codes underline must be off and the extra rows gone.
		painter.applyCodes(Arrays.asList(21, 21, 24));
		assertFalse(painter.underline);
		assertEquals(height, painter.getSize().height);
		painter.applyCodes(Arrays.asList(5, 0));
		// The timer is read by reflection because the test has no accessor for it. After blink and
		// then reset it must be null.
		Field timer = GUITextTokenPainter.class.getDeclaredField("blinkTimer");
		timer.setAccessible(true);
		assertNull(timer.get(painter));
	}
}
