/*
 * Starts the smaller programs much as a user would and checks what they print or leave behind.
 * Most run in a separate headless JVM through TestSupport.runJava, with their keyboard input given
 * as a string, and the output is matched as text. DownloadSecure runs in this JVM against a local
 * HttpServer whose base address is passed through a system property. CommandLauncher is driven
 * through its Swing fields and buttons, then checked through the properties file it saves and a
 * second instance that loads it.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The smaller programs, each as a user starts it.
 */
class ProgramsTest {

	@Test
	void testDependencyViewerListsTheDependenciesOfThePom() throws Exception {
		// The pom holds two dependencies. The program is expected to print them in pom order as
		// groupId:artifactId:version lines.
		TestSupport.write(TestSupport.documents().resolve("DependencyViewer/pom.xml"), "<project><dependencies>"
				+ "<dependency><groupId>g.one</groupId><artifactId>a1</artifactId><version>1.0</version></dependency>"
				+ "<dependency><groupId>g.two</groupId><artifactId>a2</artifactId><version>2.1</version></dependency>"
				+ "</dependencies></project>");
		String out = TestSupport.runJava("", "test.TestDependencyViewer");
		assertTrue(out.contains("g.one:a1:1.0\ng.two:a2:2.1\n"), out);
	}

	@Test
	void findImportsGivesTheImportLinesOfAClassFromTheProjectsJars() throws Exception {
		// FindImports takes its project home from where it runs: target/ for target/classes.
		Path project = Paths.get("target", "finder").toAbsolutePath();
		// Clears what an earlier run left, so only the files written below are searched.
		Platform.prune(project.toString());
		// The class files only need names, not real bytecode; two of them share the simple name
		// Widget in different packages.
		TestSupport.write(project.resolve("src/x/y/Widget.class"), "w");
		TestSupport.write(project.resolve("src/z/Widget.class"), "w");
		TestSupport.write(project.resolve("src/z/Other.class"), "o");
		// The jar sits in a nested folder, so it is found only if the search goes below jars/.
		// Entry names are relative to src, which makes them package paths.
		TestSupport.jar(project.resolve("jars/sub/lib.jar"), project.resolve("src"), "z.Other", "x/y/Widget.class", "z/Widget.class", "z/Other.class");
		// The input lines are the project directory, the simple class name to look up, and exit.
		String out = TestSupport.runJava("finder\nWidget\nexit\n", "ca.bralevo.FindImports");
		assertTrue(out.contains("import x.y.Widget; // " + project.resolve("jars/sub/lib.jar")), out);
		assertTrue(out.contains("import z.Widget;"), out);
		// Other is in the same jar but has a different simple name, so it must not be listed.
		assertTrue(!out.contains("import z.Other;"), out);
		// The next start keeps the project dir it was given.
		out = TestSupport.runJava("\nWidget\nexit\n", "ca.bralevo.FindImports");
		assertTrue(out.contains("import z.Widget;"), out);
	}

	@Test
	void propertiesViewerPrintsTheSystemPropertiesSortedWhenHeadless() throws Exception {
		// With no file argument the properties are printed to the merged stdout and stderr.
		String[] lines = TestSupport.runJava("", "ca.bralevo.PropertiesViewer").split("\n");
		List<String> keys = new ArrayList<String>();
		// The JVM reports the JAVA_TOOL_OPTIONS that runJava sets with a "Picked up" line, which
		// is not a property.
		for (String line : lines) if (!line.startsWith("Picked up")) keys.add(line.substring(0, line.indexOf(": ")));
		List<String> sorted = new ArrayList<String>(keys);
		// The expected order ignores case.
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, keys);
		// The newline value is printed escaped, as a backslash and an n.
		assertTrue(Arrays.asList(lines).contains("line.separator: \\n"));
		assertTrue(keys.contains("java.class.path") && keys.contains("user.home"));

		// A new file is written with the properties and loaded back as written.
		Path file = TestSupport.documents().resolve("viewer/shown.properties");
		// The file must be absent, so the program writes it instead of loading it.
		Files.deleteIfExists(file);
		Files.createDirectories(file.getParent());
		TestSupport.runJava("", "ca.bralevo.PropertiesViewer", file.toString());
		java.util.Properties loaded = new java.util.Properties();
		try (InputStream in = Files.newInputStream(file)) {
			loaded.load(in);
		}
		// java.util.Properties turns the escape back into a real newline, so the value matches the
		// system property.
		assertEquals("\n", loaded.getProperty("line.separator"));
		// A file that can be neither read nor written is reported once.
		String out = TestSupport.runJava("", "ca.bralevo.PropertiesViewer", TestSupport.documents().resolve("no/such/x.properties").toString());
		assertTrue(out.contains("Couldn't write") && !out.contains("StackOverflowError"), out);
	}

	@Test
	void downloadSecureFetchesFromTheAddressItIsSetTo() throws Exception {
		byte[] content = "a release".getBytes();
		// Port 0 lets the system pick a free port, which is read back below for the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/release/", exchange -> {
			// A broken download is chunked and ends before its last chunk.
			boolean broken = exchange.getRequestURI().getPath().endsWith("broken.jar");
			// With HttpServer a length of 0 means a chunked response, whose end comes only with
			// the closing chunk that the broken case never sends.
			exchange.sendResponseHeaders(200, broken ? 0 : content.length);
			OutputStream out = exchange.getResponseBody();
			out.write(content);
			out.flush();
			// The server drops the connection of a handler that throws.
			if (broken) throw new java.io.IOException("cut short");
			out.close();
		});
		server.start();
		Files.createDirectories(Paths.get(ProjectPath.getDownloadsPath()));
		// The base address that DownloadSecure is expected to fetch from, set before any download
		// starts.
		System.setProperty("ca.bralevo.downloads.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/release/");
		try {
			new DownloadSecure("tool.jar");
			new DownloadSecure("broken.jar");
			new DownloadSecure("no/such/tool.jar");
		} finally {
			// Runs even if a download throws, so the property and the server do not leak into
			// other tests.
			System.clearProperty("ca.bralevo.downloads.url");
			server.stop(0);
		}
		assertArrayEquals(content, Files.readAllBytes(Paths.get(ProjectPath.getDownloadsPath(), "tool.jar")));
		// A download that was cut short must leave no file at all, not a partial one.
		assertFalse(Files.exists(Paths.get(ProjectPath.getDownloadsPath(), "broken.jar")));
	}

	@Test
	void commandLauncherKeepsItsCommandsNumberedWithoutGaps() throws Exception {
		TestSupport.newProject("commands");
		CommandLauncher launcher = new CommandLauncher();
		// Each command is typed into the field and added through the button, as a user would do
		// it.
		for (String command : new String[] {"one", "two", "three"}) {
			launcher.command.setText(command);
			launcher.add.doClick();
		}
		launcher.list.setSelectedValue("two", false);
		launcher.remove.doClick();

		Properties saved = new Properties(ProjectPath.getPropertiesPath() + "CommandLauncher.properties");
		// Removing the middle entry renumbers the rest: "three" moves from index 2 to 1, and the
		// old last key is deleted.
		assertEquals("2", saved.get("commands.count"));
		assertEquals("one", saved.get("commands.0"));
		assertEquals("three", saved.get("commands.1"));
		assertNull(saved.get("commands.2"));
		// A new launcher builds its list model from the saved file alone.
		assertEquals(Arrays.asList("one", "three"), Arrays.asList(new CommandLauncher().model.toArray()));
	}
}
