/*
 * Checks that Deploy's commit builds, signs, copies and backs up a small project as its properties
 * direct. Before each test a fresh "depproj" project is made: app/Main.class compiled beside its
 * source, a jars/lib.jar holding it, and a stale dist/old.jar. Deploy is then launched on that
 * project. Each test sets keys in the Deploy's Properties and text in its password fields, calls
 * commit(), and inspects the jars left in dist, the copy folders, Downloads and the remote path.
 * Signing uses a keytool-made PKCS12 store and a local TimeStampAuthority, and the signed jar is
 * checked with jarsigner.
 */
package ca.bralevo.apps.deploy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemToken;
import ca.bralevo.TestSupport;
import ca.bralevo.TokenDestination;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tsa.TimeStampAuthority;

class DeployTest {
	/**
	 * Made again before every test, so no test sees another's properties or Deploy instance.
	 */
	Path project;
	Deploy deploy;
	Properties properties;

	@BeforeEach
	void makeProject() throws Exception {
		project = TestSupport.newProject("depproj");
		// Compiled into the project folder itself, so the class lands at app/Main.class next to
		// its source.
		TestSupport.javac(project, TestSupport.write(project.resolve("app/Main.java"), "package app; public class Main { public static void main(String[] a) {} }"));
		TestSupport.jar(project.resolve("jars/lib.jar"), project, "app.Main", "app/Main.class");
		// A stale jar in dist; the built jar below must not take in the dist folder.
		TestSupport.write(project.resolve("dist/old.jar"), "old");
		deploy = Deploy.launch(ProjectPath.getProjectPath());
		properties = deploy.getProperties();
	}

	Path dist(String name) {
		return project.resolve("dist").resolve(name);
	}

	@Test
	void aCommitJarsTheProjectCopiesItAndPutsItToTheRemotePath() throws Exception {
		Path copies = TestSupport.documents().resolve("copies");
		Path remote = TestSupport.documents().resolve("remote");
		Path store = TestSupport.write(project.resolve("security/store.p12"), "store");
		properties.set("main.class", "app.Main");
		// The entry after the trailing comma is empty and adds nothing.
		properties.set(Data.MANIFEST_ATTRIBUTES, "Built-By:tec7,X-Note:a:b,");
		properties.set("copy.to.downloads", true);
		properties.set("copy.to.paths", copies.toString());
		properties.set(Data.REMOTE_ACTIVE, true);
		// The remote path is given with a trailing separator; the jar is expected directly inside
		// it.
		properties.set(Data.REMOTE_PATH, remote + java.io.File.separator);
		properties.set(Data.REMOTE_KEYSTORE, store.toString());
		properties.set(Data.REMOTE_TRUSTSTORE, store.toString());
		// Only the keystore password is set here, which lets the first commit show that the remote
		// put needs both passwords.
		deploy.getRemote().keystorePassword.setText("k");
		// Without the truststore password nothing is put to the remote path.
		deploy.commit();
		assertFalse(Files.exists(remote.resolve("depproj.jar")));
		deploy.getRemote().truststorePassword.setText("t");

		deploy.commit();

		try (JarFile jar = new JarFile(dist("depproj.jar").toFile())) {
			List<String> names = Collections.list(jar.entries()).stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
			assertTrue(names.contains("app/Main.class") && names.contains("jars/lib.jar"), names.toString());
			// The built jar must leave out dist and all .java sources while keeping the class and
			// the nested jar.
			assertFalse(names.stream().anyMatch(n -> n.startsWith("dist") || n.endsWith(".java")), names.toString());
			assertEquals("app.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
			assertEquals("tec7", jar.getManifest().getMainAttributes().getValue("Built-By"));
			assertEquals("a:b", jar.getManifest().getMainAttributes().getValue("X-Note"));
		}
		byte[] built = Files.readAllBytes(dist("depproj.jar"));
		assertArrayEquals(built, Files.readAllBytes(copies.resolve("depproj.jar")));
		// Downloads is taken as the sibling of Documents under the test home.
		assertArrayEquals(built, Files.readAllBytes(TestSupport.documents().resolveSibling("Downloads").resolve("depproj.jar")));
		assertArrayEquals(built, Files.readAllBytes(remote.resolve("depproj.jar")));
	}

	@Test
	void signingMakesAPrefixedJarThatJarsignerVerifiesAndNeedsAPassword() throws Exception {
		Path keystore = project.resolve("security/signing.p12");
		Files.createDirectories(keystore.getParent());
		// A 30-day RSA key under alias "tec", with "secret" as both store and key password, made
		// by the JDK's keytool.
		assertEquals(0, new ProcessBuilder("keytool", "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12",
				"-storepass", "secret", "-keypass", "secret", "-alias", "tec", "-dname", "CN=tec", "-keyalg", "RSA", "-validity", "30")
				.inheritIO().start().waitFor());
		TimeStampAuthority tsa = new TimeStampAuthority(0);
		properties.set(Data.SIGNING_ACTIVE, true);
		properties.set(Data.SIGNING_TSA, tsa.getURL());
		properties.set(Data.SIGNING_KEYSTORE, keystore.toString());
		properties.set(Data.SIGNING_ALIAS, "tec");
		properties.set("copy.to.downloads", true);
		// Deleted first, so a file from an earlier run cannot pass the check that nothing was
		// downloaded.
		Path downloaded = TestSupport.documents().resolveSibling("Downloads").resolve("signed-depproj.jar");
		Files.deleteIfExists(downloaded);

		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The signing failure is reported on stderr, so it is captured here and System.err is
		// restored in the finally block.
		System.setErr(new PrintStream(captured, true));
		try {
			deploy.commit();
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("Failure: 'Signing password is empty.'"), captured.toString());
		// With no password, neither the signed jar nor its Downloads copy may appear.
		assertFalse(Files.exists(dist("signed-depproj.jar")));
		assertFalse(Files.exists(downloaded));

		deploy.getCodeSigning().password.setText("secret");
		deploy.getCodeSigning().keyPassword.setText("secret");
		// The printed jarsigner command names the password variables, not the passwords.
		List<SystemToken> printed = new ArrayList<SystemToken>();
		TokenDestination printing = new TokenDestination() {
			public void add(SystemToken token) { printed.add(token); }
			public List<SystemToken> getTokens() { return printed; }
		};
		// Adds a destination that collects every printed token during the second commit, and
		// removes it afterwards so other tests do not feed it.
		ca.bralevo.Data.out.add(printing);
		try {
			deploy.commit();
		} finally {
			ca.bralevo.Data.out.remove(printing);
		}
		tsa.stop();
		List<String> commands = printed.stream().map(t -> t.getText()).filter(t -> t.contains("jarsigner")).collect(Collectors.toList());
		// Exactly one jarsigner command must be printed. It must use -storepass:env, which names
		// an environment variable, and never contain the password text.
		assertTrue(commands.size() == 1 && commands.get(0).contains("-storepass:env") && !commands.get(0).contains("secret"), commands.toString());

		java.lang.Process verify = new ProcessBuilder("jarsigner", "-verify", dist("signed-depproj.jar").toString()).redirectErrorStream(true).start();
		String out = new String(verify.getInputStream().readAllBytes());
		assertEquals(0, verify.waitFor(), out);
		// jarsigner must exit with 0 and report the jar as verified, which also covers the
		// timestamp taken from the local authority.
		assertTrue(out.contains("jar verified."), out);
	}

	@Test
	void aBackupJarsThePackingListsFiles() throws Exception {
		// With jar creation off, commit makes a backup instead. Its entries are bare file names,
		// Main.class and lib.jar, without their folders.
		properties.set(Data.PROJECT_CREATE_JAR, false);
		deploy.commit();
		try (JarFile jar = new JarFile(dist("depproj.jar").toFile())) {
			List<String> names = Collections.list(jar.entries()).stream().map(e -> e.getName()).collect(Collectors.toList());
			assertTrue(names.contains("Main.class") && names.contains("lib.jar"), names.toString());
		}
	}
}
