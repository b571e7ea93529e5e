/*
 * Exercises the file-tree helpers on temporary folders. It covers the line-by-line Diff of two
 * files and its whole-tree comparison, the copy, replicate, move and prune operations, and the
 * quiet handling of files that cannot be written or read. tree builds a fixed layout that includes
 * nested files and an empty folder, and assertSameTree checks a copy against that layout. tree is
 * public so that DirDiffTest can build the same layout.
 */
package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Diff, DirDiff and the copies and removals of folder trees.
 */
public class FileTreesTest {

	/**
	 * Lays out a.txt, sub/b.txt, sub/deeper/c.txt and an empty sub/empty folder, and returns root
	 * so the call can be chained.
	 */
	public static Path tree(Path root) throws Exception {
		TestSupport.write(root.resolve("a.txt"), "one\ntwo\n");
		TestSupport.write(root.resolve("sub/b.txt"), "three\n");
		TestSupport.write(root.resolve("sub/deeper/c.txt"), "four\n");
		Files.createDirectories(root.resolve("sub/empty"));
		return root;
	}

	/**
	 * Checks only the three known files, line by line, and that sub/empty is a folder. Extra files
	 * in actual are not noticed.
	 */
	static void assertSameTree(Path expected, Path actual) throws Exception {
		for (String file : new String[] {"a.txt", "sub/b.txt", "sub/deeper/c.txt"}) {
			assertTrue(Files.isRegularFile(actual.resolve(file)), actual.resolve(file).toString());
			assertEquals(Files.readAllLines(expected.resolve(file)), Files.readAllLines(actual.resolve(file)));
		}
		assertTrue(Files.isDirectory(actual.resolve("sub/empty")));
	}

	@Test
	void diffListsTheLinesOnlyInEachFileAndTellsDifferentTrees() throws Exception {
		Path dir = TestSupport.newProject("diff");
		// A holds "same / only a / same" and B holds "only b / same", so each side has exactly one
		// line the other lacks. The repeated "same" in A counts as shared.
		Diff diff = new Diff(new File(TestSupport.write(dir.resolve("A"), "same\nonly a\nsame\n").toString()),
				new File(TestSupport.write(dir.resolve("B"), "only b\nsame\n").toString()));
		diff.extract();
		assertEquals(Collections.singletonList("only a"), diff.getInA());
		assertEquals(Collections.singletonList("only b"), diff.getInB());

		File one = new File(tree(dir.resolve("one")).toString());
		File two = new File(tree(dir.resolve("two")).toString());
		// Identical trees compare equal. Each of three changes then makes them differ: changed
		// content, an extra top-level file, and a file inside the empty folder. Each change is
		// undone before the next, so only one difference is present at a time.
		assertFalse(Diff.isDirDifferent(one, two));
		TestSupport.write(dir.resolve("two/sub/deeper/c.txt"), "changed\n");
		assertTrue(Diff.isDirDifferent(one, two));
		TestSupport.write(dir.resolve("two/sub/deeper/c.txt"), "four\n");
		TestSupport.write(dir.resolve("two/extra.txt"), "");
		assertTrue(Diff.isDirDifferent(one, two));
		Files.delete(dir.resolve("two/extra.txt"));
		TestSupport.write(dir.resolve("two/sub/empty/d.txt"), "");
		assertTrue(Diff.isDirDifferent(one, two));
	}

	@Test
	void foldersAreReplicatedMovedAndPruned() throws Exception {
		Path dir = TestSupport.newProject("trees");
		Path source = tree(dir.resolve("source"));

		new ReplicateDir(new File(source.toString()), new File(Files.createDirectories(dir.resolve("replica")).toString()));
		assertSameTree(source, dir.resolve("replica"));

		// With both flags false only top-level files arrive: flat/a.txt exists but no sub folder
		// does.
		Platform.copyDir(source.toString(), Files.createDirectories(dir.resolve("flat")).toString(), false, false);
		assertTrue(Files.exists(dir.resolve("flat/a.txt")));
		assertFalse(Files.exists(dir.resolve("flat/sub")));

		File.replicate(source.toString(), dir.resolve("cloned").toString(), false);
		assertSameTree(source, dir.resolve("cloned"));

		File.moveDir(dir.resolve("cloned").toString(), dir.resolve("moved").toString());
		assertSameTree(source, dir.resolve("moved"));
		assertFalse(Files.exists(dir.resolve("cloned")));

		// The target's copy folder does not exist yet, so the assertion below needs copyFile to
		// create the parent folder.
		File.copyFile(new File(source.resolve("a.txt").toString()), new File(dir.resolve("copy/a.txt").toString()), false);
		assertEquals(Files.readAllLines(source.resolve("a.txt")), Files.readAllLines(dir.resolve("copy/a.txt")));

		// prune removes the replica folder itself, not just its contents.
		Platform.prune(dir.resolve("replica").toString());
		assertFalse(Files.exists(dir.resolve("replica")));
	}

	@Test
	void filesThatCannotBeReadOrWrittenAreLeftAsTheyAre() throws Exception {
		Path dir = TestSupport.newProject("unwritable");
		Path kept = TestSupport.write(dir.resolve("a.txt"), "one\ntwo\n");
		// The target folder holds a folder with the file's name, so the copy cannot be written.
		Files.createDirectories(dir.resolve("target/a.txt"));
		// The move cannot write its target, so the source file must still hold its original text.
		new File(kept.toString()).moveFileTo(dir.resolve("target").toString(), false);
		assertEquals("one\ntwo\n", new String(Files.readAllBytes(kept)));

		// A write into folders that do not exist creates nothing, not even the folders.
		File.writeTextFile(new File(dir.resolve("no/such/b.txt").toString()), Collections.singletonList("b"));
		assertFalse(Files.exists(dir.resolve("no")));
		// These calls pass a folder, a missing file and an empty folder. They need only finish
		// without throwing, and the missing file reads as zero bytes.
		File.removeFirstLine(new File(dir.resolve("target").toString()));
		assertEquals(0, new File(dir.resolve("missing.bin").toString()).getBytes().length);
		File.removeFirstLine(Files.createDirectories(dir.resolve("empty")).toString(), "txt", true);
	}
}
