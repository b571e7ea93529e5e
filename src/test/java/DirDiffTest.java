/*
 * Checks that DirDiff sorts the top-level entries of two folders into three lists: names in both,
 * names only in the first, and names only in the second. Both folders get the shared test tree,
 * then one extra file each.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.bralevo.File;
import ca.bralevo.FileTreesTest;
import ca.bralevo.TestSupport;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DirDiffTest {

	@Test
	void dirDiffSortsTheEntriesIntoBothAOnlyAndBOnly() throws Exception {
		Path dir = TestSupport.newProject("dirdiff");
		FileTreesTest.tree(dir.resolve("one"));
		FileTreesTest.tree(dir.resolve("two"));
		TestSupport.write(dir.resolve("one/mine.txt"), "");
		TestSupport.write(dir.resolve("two/extra.txt"), "");
		List<List<String>> results = new DirDiff(new File(dir.resolve("one").toString()), dir.resolve("two").toString()).getResults();
		List<String> both = results.get(0);
		// The shared list is sorted before comparing, because DirDiff's order for it is not what
		// is being checked.
		Collections.sort(both);
		assertEquals(Arrays.asList("a.txt", "sub"), both);
		assertEquals(Collections.singletonList("mine.txt"), results.get(1));
		assertEquals(Collections.singletonList("extra.txt"), results.get(2));
	}
}
