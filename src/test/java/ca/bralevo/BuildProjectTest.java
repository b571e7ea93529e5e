/*
 * Builds throwaway projects on disk and checks two tools. BuildProject must compile each source
 * file, carry on past a broken one, and report progress and compiler errors as SystemTokens split
 * by stream. Clean must delete class files except those with certain kept names.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BuildProjectTest {

	@Test
	void compilesEveryJavaFileAndCountsOutAndErrLines() throws Exception {
		Path dir = TestSupport.newProject("build");
		// A refers to b.B, so the build has to resolve a class in another package.
		TestSupport.write(dir.resolve("A.java"), "public class A { b.B b; }");
		TestSupport.write(dir.resolve("b/B.java"), "package b; public class B {}");
		// The missing initialiser is a syntax error, which gives the single compiler error that
		// the err checks expect.
		TestSupport.write(dir.resolve("b/Broken.java"), "package b; public class Broken { int x = ; }");
		Files.createDirectories(dir.resolve("jars"));

		List<SystemToken> tokens = new BuildProject(dir.toString(), false).getTokens();

		assertTrue(Files.exists(dir.resolve("A.class")) && Files.exists(dir.resolve("b/B.class")));
		assertFalse(Files.exists(dir.resolve("b/Broken.class")));
		List<String> out = tokens.stream().filter(SystemToken::isSystemOut).map(Token::getText).collect(Collectors.toList());
		List<String> err = tokens.stream().filter(SystemToken::isSystemErr).map(Token::getText).collect(Collectors.toList());
		// There is one compile line per .java file, three in all, even though one of them fails.
		assertEquals(3, out.stream().filter(line -> line.startsWith("SystemTool.compile: ")).count(), out.toString());
		assertTrue(out.get(0).startsWith("Started: ") && out.get(out.size() - 1).startsWith("Elapsed Time: "), out.toString());
		// The err stream opens with javac's "file:line: error:" form and closes with its error
		// count.
		assertTrue(err.get(0).contains("Broken.java:1: error:"), err.toString());
		assertEquals("1 error", err.get(err.size() - 1));
	}

	@Test
	void cleanDeletesClassFilesButTheKeptNames() throws Exception {
		Path dir = TestSupport.newProject("clean");
		for (String name : new String[] {"A.class", "sub/B.class", "sub/Properties.class", "Clean.class", "Clean$1.class", "A.java"}) {
			TestSupport.write(dir.resolve(name), "x");
		}
		// Properties.class and Clean.class survive by name, while Clean$1.class, an inner class of
		// Clean, is still removed.
		new Clean(dir.toString(), true);
		for (String gone : new String[] {"A.class", "sub/B.class", "Clean$1.class"}) assertFalse(Files.exists(dir.resolve(gone)), gone);
		for (String kept : new String[] {"sub/Properties.class", "Clean.class", "A.java"}) assertTrue(Files.exists(dir.resolve(kept)), kept);
	}
}
