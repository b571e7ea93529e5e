/*
 * Exercises the library's value and helper classes by building real state, often a fresh folder
 * under the test home's Documents through TestSupport.newProject, then asserting what comes back.
 * Properties are written, read again through a new instance and compared. SystemTool runs real
 * processes and javac, and TFrame, Clipboard, Date, Time, Color, Sort and Histogram are checked
 * against worked values. Some tests change shared state, namely the ProjectPath home and
 * directory, the default time zone and the system clipboard. Each test that reads the project path
 * sets it itself, and the time-zone change is undone in a finally block.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.components.TFrame;
import ca.bralevo.misc.Clipboard;
import ca.bralevo.misc.Time;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Properties, SystemTool, Clipboard, TFrame and the small value classes.
 */
class LibraryTest {

	@Test
	void propertiesKeepKeysSortedAndReadBackListsColoursPointsAndNumbers() throws Exception {
		// newProject prunes the folder first, so the properties file below cannot exist yet and
		// the constructor has to create it.
		Path dir = TestSupport.newProject("props");
		String path = dir.resolve("properties/p.properties").toString();
		Properties properties = new Properties(path);
		assertTrue(properties.wasCreated());
		properties.set("list", Arrays.asList("a", "b", "c"));
		properties.set("colour", new java.awt.Color(10, 20, 30));
		properties.setColors("colours", Arrays.asList(new Color(1, 2, 3), new Color(4, 5, 6)));
		// This yields a semicolon-separated list with a trailing separator; the asserts below
		// expect it to parse the same as "3,4;5,6" without that separator.
		properties.set("Points", new Point(3, 4).getAsCSV() + ";" + new Point(5, 6).getAsCSV() + ";");
		// Worked value: 0 + 7 - 3 gives 4, which is read back as an Integer below.
		properties.increment("count", 7);
		properties.decrement("count", 3);
		// The key is absent at first, so two increments must give "2"; the absent value is counted
		// from zero.
		properties.incrementLongString(null, "serial");
		properties.incrementLongString(null, "serial");
		properties.set("gone", "x");
		assertTrue(properties.deleteByKey("gone"));

		// From here a set is held in memory until write(). The reread just below proves "late" is
		// not on disk yet.
		properties.setDelayWrite();
		properties.set("late", "1");
		Properties reread = new Properties(path);
		assertNull(reread.get("late"));
		properties.write();

		reread = new Properties(path);
		// The expected order is case-insensitive: "Points" falls between "list" and "serial",
		// where a plain String order would put it first.
		assertEquals(Arrays.asList("colour", "colours", "count", "late", "list", "Points", "serial"), reread.getKeys());
		assertEquals(Arrays.asList("a", "b", "c"), reread.getList("list"));
		assertEquals(new java.awt.Color(10, 20, 30), reread.getColor("colour"));
		assertEquals(Arrays.asList(new Color(1, 2, 3), new Color(4, 5, 6)), reread.getColors("colours"));
		assertEquals(Arrays.asList(new Point(3, 4), new Point(5, 6)), reread.getListOfPoint(reread.get("Points")));
		assertEquals(Arrays.asList(new Point(3, 4), new Point(5, 6)), reread.getListOfPoint("3,4;5,6"));
		assertEquals(Integer.valueOf(4), reread.getInt("count"));
		assertEquals("2", reread.get("serial"));
		assertNull(reread.get("gone"));
		// A value that is not a boolean, here the stored list, reads as FALSE rather than failing.
		assertEquals(Boolean.FALSE, reread.getBoolean("list"));

		// Without output, a missing file is read as empty and nothing is created.
		Properties readOnly = new Properties(dir.resolve("none/p.properties").toString(), false);
		assertTrue(readOnly.getKeys().isEmpty() && !readOnly.wasCreated());
		assertFalse(Files.exists(dir.resolve("none")));
	}

	@Test
	void systemToolSplitsCommandsRunsThemAndCompiles() throws Exception {
		// Runs of separators and leading or trailing blanks yield no empty pieces.
		assertEquals(Arrays.asList("java", "-version"), StringTool.explode("  java   -version ", ' '));
		SystemTool tool = new SystemTool();
		assertEquals("a b c", tool.getCommand(new String[] {"a", "b", "c"}));
		// The whole command is wrapped in double quotes. Only one stdout line, the program's
		// greeting, is expected back.
		List<SystemToken> tokens = tool.runForOutput("\"java -cp " + TestSupport.CLASSES + " test.HelloWorld\"", false);
		assertEquals(Arrays.asList("Hello, test."), texts(tokens, true));
		// A command that has ended before start() returns does not hold the caller.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			for (int i = 0; i < 50; i++) {
				assertEquals(0, tool.run("true").waitFor());
				assertTrue(tool.runForOutput("true", false).isEmpty());
			}
		});

		Path dir = TestSupport.newProject("tool");
		Path broken = TestSupport.write(dir.resolve("Broken.java"), "class Broken { int x = ; }");
		// A failed compile returns 1. getTokens then gives the tokens of that same run, which are
		// read as stderr lines.
		assertEquals(1, tool.compile(dir.toString(), new File(broken.toString()), false));
		List<String> err = texts(tool.getTokens(), false);
		assertTrue(err.get(0).contains("Broken.java:1: error:") && err.get(err.size() - 1).equals("1 error"), err.toString());

		// More output than a pipe holds: javac's hundred errors on long lines, and a long file.
		String longLine = String.join("", Collections.nCopies(2000, "x"));
		StringBuilder many = new StringBuilder("class Many {\n");
		// Each of the 120 lines holds a 2000-character literal and a syntax error. Every error
		// line javac prints carries that long source line, far more than a pipe buffer.
		for (int i = 0; i < 120; i++) many.append("int a").append(i).append(" = \"").append(longLine).append("\" + ;\n");
		Path manyErrors = TestSupport.write(dir.resolve("Many.java"), many.append("}").toString());
		// 200 lines of 2000 characters, about 400 KB. The count of 200 shows one token per line,
		// with none lost while the pipe filled.
		Path longFile = TestSupport.write(dir.resolve("long.txt"), String.join("\n", Collections.nCopies(200, longLine)));
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			assertEquals(1, tool.compile(dir.toString(), new File(manyErrors.toString()), false));
			assertEquals(200, tool.runForOutput("cat " + longFile, false).size());
		});
		// A command that cannot start says so.
		List<SystemToken> none = tool.runForOutput("no-such-command-here", false);
		// A start failure comes back as exactly one stderr token instead of an exception.
		assertTrue(none.size() == 1 && none.get(0).isSystemErr() && none.get(0).getText().startsWith("Unable to start process"), texts(none, false).toString());
	}

	/**
	 * Keeps the tokens whose isSystemOut matches the flag, so false keeps every token that is not
	 * stdout.
	 */
	static List<String> texts(List<SystemToken> tokens, boolean out) {
		return tokens.stream().filter(t -> t.isSystemOut() == out).map(Token::getText).collect(Collectors.toList());
	}

	@Test
	void projectPathsFromNetBeansEscapedLocationsMissingFoldersAndInstances() throws Exception {
		// The project directory is the folder named right after NetBeansProjects in the path.
		assertEquals("app", ProjectPath.getProjectDir("/u/NetBeansProjects/app/src/A.java"));
		ProtectionDomain spaced = new ProtectionDomain(new CodeSource(new URL("file:/no/such/my%20app/"), (Certificate[]) null), null);
		// The %20 in the code-source URL is decoded to a space and the trailing slash is dropped.
		assertEquals("/no/such/my app", ProjectPath.getRuntimePath(spaced));
		// A project whose folder is missing falls back to the fixed home, joined with a separator.
		ProjectPath.assignFrom("/no/such/proj");
		assertEquals(ProjectPath.getProjectHome() + "proj/", ProjectPath.getProjectPath());
		// The second instance is made only to show that it leaves the first one's path, "/a" plus
		// "one/", unchanged.
		ProjectPathInstance one = new ProjectPathInstance("/a", "one");
		new ProjectPathInstance("/b", "two");
		assertEquals("/a/one/", one.getProjectPath());
		// assignFrom changed the shared project home and directory, so they are pointed back at a
		// test folder under Documents.
		TestSupport.newProject("paths");
	}

	@Test
	void clipboardCopiesTextAndImages() {
		Clipboard.copyString("copied text");
		assertEquals("copied text", Clipboard.getString());
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		Clipboard.copyImage(image);
		// BufferedImage does not override equals, so this passes only if getImage returns the same
		// instance that was copied.
		assertEquals(image, Clipboard.getImage());
	}

	@Test
	void aTFrameKeepsItsBoundsInItsProperties() throws Exception {
		Path dir = TestSupport.newProject("frames");
		String path = dir.resolve("properties/Frame.properties").toString();
		TFrame frame = new TFrame(path, "Frame");
		// On the event thread, where the frame's listeners write its properties too. It is not
		// shown, so no window manager moves it.
		SwingUtilities.invokeAndWait(() -> frame.setBounds(30, 40, 320, 200));
		// Polls up to 50 times 100 ms, five seconds in all, because the write of the bounds can
		// land after invokeAndWait returns.
		for (int i = 0; i < 50 && !"30".equals(new Properties(path).get("Frame.window.x")); i++) Thread.sleep(100);

		Properties saved = new Properties(path);
		assertEquals(Arrays.asList("30", "40", "320", "200"), Arrays.asList(saved.get("Frame.window.x"), saved.get("Frame.window.y"),
				saved.get("Frame.window.width"), saved.get("Frame.window.height")));
		// A new frame with the same path and name must take its bounds from the saved keys.
		TFrame again = new TFrame(path, "Frame");
		assertEquals(new java.awt.Rectangle(30, 40, 320, 200), again.getBounds());
	}

	@Test
	void datesTimesColoursSortsAndHistograms() {
		// Compact yyyyMMdd input; the separator can be given as a char or as a String.
		assertEquals("1970.06.18", new Date("19700618").getWith('.'));
		// Unpadded month and day in slashed input come out padded to two digits.
		assertEquals("1970-06-18", new Date("1970/6/18").getWith("-"));
		// Worked cases of the Gregorian rule: 2000 is divisible by 400, 1900 is a century not
		// divisible by 400, 1992 is divisible by 4 and 1993 is not.
		assertTrue(Date.isLeapYear(2000) && !Date.isLeapYear(1900) && Date.isLeapYear(1992) && !Date.isLeapYear(1993));

		// 10 seconds up to midnight plus 10 seconds after it gives 20.
		assertEquals(20, Time.getSecondsToWithMidnightCrossover(new Time(23, 59, 50), new Time(0, 0, 10)));
		assertTrue(new Time().getAppEventTime().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		// A zone where it is now the hour after midnight.
		int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
		// Worked example: at 05 UTC the zone is GMT-5, giving hour 0 there; at 20 UTC it is GMT+4,
		// giving hour 24, that is 0.
		Time midnight = new Time("GMT" + (utcHour <= 12 ? "-" + utcHour : "+" + (24 - utcHour)));
		assertTrue(midnight.getHMS24().startsWith("00:"), midnight.getHMS24());
		assertFalse(Time.isGreaterHMS24(midnight, new Time(1, 0, 0)));
		// substring(5) skips the "hh:mm" part, so what remains must be exactly " AM".
		assertEquals(" AM", midnight.getFormatted(false, false, false, false, true).substring(5));
		// On the 12-hour clock the hour after midnight shows as 12.
		assertTrue(midnight.getFormatted(false, false, false, false, true).startsWith("12:"));
		// The instance's own time, whatever the clock says.
		assertEquals("09:5:7.000", new Time(9, 5, 7).getAppEventTime());
		assertEquals("12:30 PM", new Time(12, 30, 0).getNormalTime12());
		// Each decrement wraps within its unit: 1 - 3 hours gives 22, 5 - 10 minutes gives 55, and
		// 0 - 10 seconds gives 50.
		assertEquals(22, new Time(1, 0, 0).decrementHours(3).getHours());
		assertEquals(55, new Time(1, 5, 0).decrementMinutes(10).getMinutes());
		assertEquals(50, new Time(1, 5, 0).decrementSeconds(10).getSeconds());
		assertEquals(12, new Time(10, 0, 0).getIncrementedHours(2).getHours());
		// A clone keeps its AM/PM, which differs from the local one for one of these two zones.
		for (String zone : new String[] {"GMT", "GMT+12"}) {
			Time zoned = new Time(zone);
			assertEquals(zoned.getFormatted(false, false, true, false, true), zoned.clone().getFormatted(false, false, true, false, true));
		}
		TimeZone local = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			// With a half-hour offset as default zone, any zone shift would show in the minutes,
			// so "00:10" expects a result free of the default zone.
			assertEquals("00:10", Time.getFormatted(10000));
		} finally {
			TimeZone.setDefault(local);
		}

		// Six lower-case hex digits with no leading sign, zero-padded as the black case shows.
		assertEquals("f58220", Color.tec_orange.toHex());
		assertEquals("000000", Color.BLACK.toHex());

		// The sort ignores case: "Banana" lands between "apple" and "cherry".
		assertEquals(Arrays.asList("apple", "Banana", "cherry"), Sort.sort(Arrays.asList("cherry", "Banana", "apple")));
		// false asks for descending order.
		assertEquals(Arrays.asList(3, 2, 1), Sort.getSorted_ListInteger(Arrays.asList(1, 3, 2), false));

		Color red = new Color(255, 0, 0);
		Color blue = new Color(0, 0, 255);
		// The histogram counts RGB ints: three red and two blue. Red is then the single maximum,
		// and blue is the maximum once red is excluded.
		Histogram histogram = new Histogram(new int[] {red.getRGB(), red.getRGB(), red.getRGB(), blue.getRGB(), blue.getRGB()});
		assertEquals(3, histogram.getCount(red));
		assertEquals(Arrays.asList(red), histogram.getMaxes());
		assertEquals(Arrays.asList(blue), histogram.getMaxesExcluding(red));
	}
}
