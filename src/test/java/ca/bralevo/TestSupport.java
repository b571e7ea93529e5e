package ca.bralevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Made folders under the test home's Documents, compiling, and running tec7 programs in their own
 * JVM, headless, with the test home.
 */
public class TestSupport {
	public static final String CLASSES = Paths.get("target", "classes").toAbsolutePath().toString();

	public static Path documents() {
		return Paths.get(System.getProperty("user.home"), "Documents");
	}

	/** An empty folder under Documents; the project home is set to Documents. */
	public static Path newProject(String name) throws IOException {
		Path dir = documents().resolve(name);
		Platform.prune(dir.toString());
		Files.createDirectories(dir);
		ProjectPath.setProjectHome(documents().toString());
		ProjectPath.setProjectDir(name);
		return dir;
	}

	public static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Compiles the sources into the folder, beside them, as the author's projects keep them. */
	public static void javac(Path folder, Path... sources) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("javac", "-d", folder.toString()));
		for (Path source : sources) command.add(source.toString());
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new AssertionError("javac failed");
	}

	/** Runs a class of target/classes, feeding it the input; gives stdout and stderr together. */
	public static String runJava(String input, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("java", "-cp", CLASSES));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// Inherited by the JVMs it starts too.
		builder.environment().put("JAVA_TOOL_OPTIONS", "-Djava.awt.headless=true -Duser.home=" + System.getProperty("user.home"));
		java.lang.Process process = builder.start();
		try (OutputStream in = process.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream stream = process.getInputStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0;) out.write(buffer, 0, n);
		}
		process.waitFor(60, TimeUnit.SECONDS);
		return out.toString("UTF-8");
	}

	/** Writes a jar of the files under top, through JarWriter. */
	public static Path jar(Path jar, Path top, String mainClass, String... files) throws IOException {
		Files.createDirectories(jar.getParent());
		JarWriter writer = new JarWriter(jar.toString());
		JarWriter.setMainClass(mainClass);
		for (String file : files) writer.addFile(top.toString(), top.resolve(file).toString());
		writer.close();
		return jar;
	}
}
