/*
 * Checks that GetMainClassesFor finds the classes with a main method in a class folder and in the
 * same classes packed into a jar, without running their static initialisers. It also checks that
 * Launcher's console menu pages through classes, launches a chosen one with arguments and shows
 * its output.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.lang.java.GetMainClassesFor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LauncherTest {

	@Test
	void findsTheMainClassesOfAClassFolderAndAJarWithoutInitialisingThem() throws Exception {
		Path dir = TestSupport.newProject("mains");
		TestSupport.javac(dir,
				TestSupport.write(dir.resolve("Top.java"), "public class Top { public static void main(String[] a) {} }"),
				// Its initialiser throws, as Clipboard's does headless.
				TestSupport.write(dir.resolve("pkg/Main.java"), "package pkg; public class Main { static { if (true) throw new RuntimeException(); } public static void main(String[] a) {} }"),
				TestSupport.write(dir.resolve("pkg/Plain.java"), "package pkg; public class Plain { public static void run(String[] a) {} }"));
		List<String> expected = Arrays.asList("Top", "pkg.Main");
		// Plain has a static run but no main, so it is left out. Main is listed even though
		// initialising it would throw.
		assertEquals(expected, new GetMainClassesFor(dir.toString()).getList());

		// The same three classes in a jar give the same list, whether the jar is passed as a path
		// or as a File.
		Path jar = TestSupport.jar(dir.resolve("mains.jar"), dir, "Top", "Top.class", "pkg/Main.class", "pkg/Plain.class");
		assertEquals(expected, new GetMainClassesFor(jar.toString()).getList());
		assertEquals(expected, new GetMainClassesFor(new File(jar.toString())).getList());
	}

	@Test
	void theConsoleMenuPagesAndLaunchesAnItemShowingItsOutput() throws Exception {
		// Menu items are numbered from 1, so the item is the list index plus one. A missing class
		// gives indexOf -1, which becomes 0 and fails the check.
		int item = new GetMainClassesFor(TestSupport.CLASSES).getList().indexOf("test.HelloWorld") + 1;
		assertTrue(item > 0);
		// Without --bypass, main starts this same command in a new JVM and exits at once, which
		// would close the pipe this test reads.
		String out = TestSupport.runJava("n\np\n" + item + " some /Mixed/Args\nq\n", "ca.bralevo.Launcher", "--bypass");
		assertTrue(out.contains(item + ": test.HelloWorld"), out);
		assertTrue(out.contains("Launching: test.HelloWorld"), out);
		assertTrue(out.contains("test.HelloWorld some /Mixed/Args"), out);
		assertTrue(out.contains("Hello, test."), out);

		// With 11 classes, the next page still lists item 11.
		List<String> eleven = new ArrayList<String>();
		// Eleven names are more than the first page shows, as the "11: c11" check after paging
		// implies.
		for (int i = 1; i <= 11; i++) eleven.add("c" + i);
		InputStream in = System.in;
		PrintStream stdout = System.out;
		ByteArrayOutputStream menu = new ByteArrayOutputStream();
		// System.in and System.out are swapped for the menu and put back in finally, so a failure
		// cannot leave the JVM's streams redirected.
		System.setIn(new ByteArrayInputStream("n\nq\n".getBytes()));
		System.setOut(new PrintStream(menu, true));
		try {
			// The menu reads its keys from System.in: n moves to the next page and q quits.
			Launcher.getHeadlessCommand(TestSupport.CLASSES, eleven);
		} finally {
			System.setIn(in);
			System.setOut(stdout);
		}
		assertTrue(menu.toString().contains("11: c11"), menu.toString());
	}
}
