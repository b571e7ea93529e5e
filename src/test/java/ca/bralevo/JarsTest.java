/*
 * Builds small jars and class folders on disk and checks the jar tools against them. It covers
 * reading the manifest's main class and the names of classes and nested jars, unpacking all or
 * part of a jar, deleting an entry, and writing a jar while skipping files that cannot be read. It
 * also covers deriving the class path, class version and package of a project. The .class entries
 * hold plain text rather than real class files, except for the one source that is compiled. The
 * last test checks the order FQCNSorter gives.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.lang.java.FQCN;
import ca.bralevo.lang.java.FQCNSorter;
import ca.bralevo.lang.java.GetClassPathFor;
import ca.bralevo.lang.java.GetClassVersion;
import ca.bralevo.lang.java.GetPackage;
import ca.bralevo.lang.java.jars.AllJarsExist;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * JarWriter, JarReader and Jar, and the class and class path tools over them.
 */
class JarsTest {

	@Test
	void aWrittenJarReadsBackUnpacksAndLosesADeletedEntry() throws Exception {
		Path dir = TestSupport.newProject("jars");
		Path src = dir.resolve("src");
		TestSupport.write(src.resolve("LICENSE"), "free");
		TestSupport.write(src.resolve("Top.class"), "top");
		TestSupport.write(src.resolve("a/b/C.class"), "c");
		TestSupport.write(src.resolve("a/A.class"), "a");
		TestSupport.write(src.resolve("img/icons/i.png"), "png");
		// inner.jar sits inside app.jar under jars/; getJarsNames reports it by file name and
		// unpackJars extracts it.
		TestSupport.jar(src.resolve("jars/inner.jar"), src, "a.A", "a/A.class");
		// The entries are added out of order, yet getClassNames gives Top, a.A, a.b.C: the .class
		// is dropped, slashes become dots, and LICENSE, the image and the nested jar are left out.
		Path jar = TestSupport.jar(dir.resolve("app.jar"), src, "a.b.C", "LICENSE", "a/b/C.class", "Top.class", "a/A.class", "img/icons/i.png", "jars/inner.jar");

		JarReader reader = new JarReader(jar.toString());
		assertEquals("a.b.C", reader.getMainClass());
		assertEquals(Arrays.asList("Top", "a.A", "a.b.C"), reader.getClassNames());
		assertEquals(Arrays.asList("inner.jar"), reader.getJarsNames());

		reader.unpackAll(dir.resolve("all").toString());
		assertEquals("c", new String(Files.readAllBytes(dir.resolve("all/a/b/C.class"))));
		// unpackAll skips META-INF, so the manifest is not copied out.
		assertFalse(Files.exists(dir.resolve("all/META-INF")));
		reader.unpackClass("a.b.C", dir.resolve("one/C.class").toString());
		assertEquals("c", new String(Files.readAllBytes(dir.resolve("one/C.class"))));
		// unpackDirectory keeps the path below the named folder: img/icons/i.png lands at
		// images/icons/i.png.
		reader.unpackDirectory("img", dir.resolve("images").toString());
		assertEquals("png", new String(Files.readAllBytes(dir.resolve("images/icons/i.png"))));
		reader.unpackJars();
		// unpackJars takes no target. Nested jars land under the documents folder, in a folder
		// named after the jar without ".jar", here app.
		Path unpackedJars = TestSupport.documents().resolve("bralevo/jars/app/jars");
		assertTrue(Files.exists(unpackedJars.resolve("inner.jar")));
		assertTrue(new AllJarsExist(new File(jar.toString()), unpackedJars.toString()).isTrue());
		assertEquals(jar + ":" + unpackedJars + "/*:", new GetClassPathFor(jar.toString()).getResult());

		// After the deletion the jar no longer lists Top, while the other two classes remain.
		JarWriter.deleteFromJar(jar.toString(), "Top.class");
		assertEquals(Arrays.asList("a.A", "a.b.C"), new Jar(jar.toString()).getClassNames());
	}

	@Test
	void jarsWithoutAManifestOrOtherlyCompressedAndFilesThatCannotBeOpened() throws Exception {
		Path dir = TestSupport.newProject("oddjars");
		Path plain = dir.resolve("plain.jar");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(plain))) {
			zip.putNextEntry(new ZipEntry("a/A.class"));
			zip.write("a".getBytes());
		}
		// A plain zip with no manifest gives null as its main class rather than an error.
		assertNull(new JarReader(plain.toString()).getMainClass());
		// A file that does not exist fails at construction with UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> new JarReader(dir.resolve("missing.jar").toString()));

		// Stored without compression, so every entry recompresses to another size.
		Path loose = dir.resolve("loose.jar");
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(loose))) {
			jar.setLevel(Deflater.NO_COMPRESSION);
			for (String name : new String[] {"a/A.class", "b/B.class"}) {
				jar.putNextEntry(new JarEntry(name));
				jar.write(String.join("", Collections.nCopies(500, name)).getBytes());
			}
		}
		// Deleting a/A.class must leave b/B.class readable as a class.
		JarWriter.deleteFromJar(loose.toString(), "a/A.class");
		assertEquals(Arrays.asList("b.B"), new Jar(loose.toString()).getClassNames());

		// A file that cannot be opened is skipped, and a jar that cannot be made takes nothing.
		Path made = dir.resolve("made.jar");
		TestSupport.write(dir.resolve("src/x.txt"), "x");
		JarWriter writer = new JarWriter(made.toString());
		// The missing file comes first and is skipped, so the jar holds only the manifest and
		// x.txt.
		writer.addFile(dir.resolve("src").toString(), dir.resolve("src/missing.txt").toString());
		writer.addFile(dir.resolve("src").toString(), dir.resolve("src/x.txt").toString());
		writer.close();
		try (JarFile jar = new JarFile(made.toFile())) {
			assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "x.txt"), Collections.list(jar.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList()));
		}
		// For a jar under folders that do not exist, adding and closing do not throw and no folder
		// is created.
		JarWriter nowhere = new JarWriter(dir.resolve("no/such/dir/x.jar").toString());
		nowhere.addFile(dir.resolve("src").toString(), dir.resolve("src/x.txt").toString());
		nowhere.close();
		assertFalse(Files.exists(dir.resolve("no")));
	}

	@Test
	void classPathVersionAndPackageOfAProject() throws Exception {
		Path dir = TestSupport.newProject("classes");
		Files.createDirectories(dir.resolve("jars/more"));
		// The comment line before the package statement checks that GetPackage reads past it.
		Path source = TestSupport.write(dir.resolve("p/q/Z.java"), "// Z, the package's one class\npackage p.q;\npublic class Z {}");
		assertEquals("p.q", new GetPackage().getPackage(source.toString()));
		// compile returns 0 for this valid source, and the class file appears beside it under p/q.
		assertEquals(0, new SystemTool().compile(dir.toString(), new File(source.toString()), false));
		GetClassVersion version = new GetClassVersion(dir.resolve("p/q/Z.class").toString());
		// Major version 52 with minor 0 is the Java 8 class format.
		assertEquals(52, version.getMajor());
		assertEquals(0, version.getMinor());
		// Split on colons, the class path starts with the project folder and its trailing slash.
		// It then has a wildcard for jars and for each folder below it, such as jars/more.
		List<String> classPath = Arrays.asList(new GetClassPathFor(dir.toString()).getResult().split(":"));
		assertEquals(dir + "/", classPath.get(0));
		assertTrue(classPath.containsAll(Arrays.asList(dir + "/jars/*", dir + "/jars/more/*")), classPath.toString());
	}

	@Test
	void fqcnsSortByRootDomainSubAndName() {
		List<FQCN> names = new ArrayList<FQCN>();
		// The expected order puts the default-package Build first and a class directly in a
		// package before the classes of its subpackages, as ca.bralevo.Test shows.
		for (String name : new String[] {"org.b.X", "ca.bralevo.z.Y", "Build", "ca.bralevo.Test", "ca.apps.A", "ca.bralevo.a.B"}) {
			names.add(new FQCN(name));
		}
		List<String> sorted = new ArrayList<String>();
		for (FQCN fqcn : new FQCNSorter(names).getSorted()) sorted.add(fqcn.getFQCN());
		assertEquals(Arrays.asList("Build", "ca.apps.A", "ca.bralevo.Test", "ca.bralevo.a.B", "ca.bralevo.z.Y", "org.b.X"), sorted);
	}
}
