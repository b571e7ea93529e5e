/*
 * Starts SystemCompiler in this JVM, points it at a watched project folder and checks its effects
 * through files on disk and its status and output models. It checks that new sources compile, a
 * broken one reports its error, and a deleted source loses its classes. All waits poll, since
 * compiling and deleting happen on the compiler's own threads. It then checks that its lock keeps
 * out a program in another JVM and a second LockFile, and that exitProgram removes the lock file
 * and ends every watcher thread.
 */
package ca.bralevo.apps.systemcompiler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.LockFile;
import ca.bralevo.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SystemCompilerTest {

	/**
	 * Polls up to 200 times 100 ms, twenty seconds in all, then asserts once more so that a
	 * timeout fails the test.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/** A new file appears whole, as an editor's save by rename does. */
	static void place(Path file, String text) throws Exception {
		// Writes a .tmp sibling and moves it into place, so the watcher never sees a half-written
		// source.
		Files.move(TestSupport.write(file.resolveSibling(file.getFileName() + ".tmp"), text), file);
	}

	@Test
	void compilesCreatedSourcesDeletesTheClassesOfDeletedOnesAndHoldsItsLock() throws Exception {
		Path dir = TestSupport.newProject("watched");
		Path pkg = Files.createDirectories(dir.resolve("pkg"));
		SystemCompiler.launch();
		// The instance is set asynchronously after launch, so it is awaited before use.
		await(() -> SystemCompiler.instance != null);
		SystemCompiler compiler = SystemCompiler.instance;
		SwingUtilities.invokeAndWait(() -> compiler.addCompilePath(dir.toString()));

		place(pkg.resolve("A.java"), "package pkg; public class A { Runnable r = new Runnable() { public void run() {} }; }");
		// The anonymous Runnable compiles to A$1.class, which must appear along with A.class.
		await(() -> Files.exists(pkg.resolve("A$1.class")) && Files.exists(pkg.resolve("A.class")));
		await(() -> Collections.list(compiler.statusModel.elements()).stream().anyMatch(line -> line.contains(": create : ") && line.endsWith(" : A")));

		place(pkg.resolve("B.java"), "package pkg; public class B { int x = ; }");
		await(() -> compiler.getOutputText().getText().contains("B.java:1: error:"));

		Files.delete(pkg.resolve("A.java"));
		// Deleting the source must remove the anonymous class file as well as A.class.
		await(() -> !Files.exists(pkg.resolve("A.class")) && !Files.exists(pkg.resolve("A$1.class")));

		// old.JavaCompiler, in another JVM, returns once it finds the lock held here.
		String started = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> TestSupport.runJava("", "ca.bralevo.apps.systemcompiler.old.JavaCompiler"));
		assertTrue(started.contains("RuntimePath: ") && !started.contains("Exception in thread \"main\""), started);
		LockFile second = new LockFile(SystemCompiler.getLockFilePath());
		second.lock();
		// Locking fails while SystemCompiler holds the same file.
		assertFalse(second.isLocked());
		assertTrue(SystemCompiler.lockFile.isLocked());

		// Copied before exitProgram, so each watcher thread can still be joined and checked
		// afterwards.
		List<SystemCompilerThread> watchers = new ArrayList<SystemCompilerThread>(compiler.compilers);
		compiler.exitProgram();
		assertFalse(new java.io.File(SystemCompiler.getLockFilePath()).exists());
		for (SystemCompilerThread watcher : watchers) {
			watcher.join(10000);
			assertFalse(watcher.isAlive());
		}
	}
}
