/*
 * Opens the jar when constructed and extracts entries to disk: one at a time, by class name, by
 * directory, all at once, or only the embedded jars under jars/. Every extraction path ends in
 * unpack, which writes a single entry to a file. Where a target is built by joining a base
 * directory and an entry name, isInside compares canonical paths, and entries outside the base are
 * logged and skipped. Embedded jars are written below <bralevo>/jars/<jar name>/jars/.
 */
package ca.bralevo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarReader extends Jar {
	/**
	 * debug prints the write targets; verbose only has an effect together with debug, where it
	 * also logs each entry inside unpack.
	 */
	public static boolean debug = true;
	public static boolean verbose = false;

	public JarReader(String absPath) {
		super(absPath);
		try {
			jar = new JarFile(this.absPath);
		} catch (IOException e) {
			System.err.println("new Jar(): Unable to open jar file: " + this.absPath);
			// Thrown, so a caller can handle it and a program that does not ends with a failure.
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Linear scan in jar order. Each entry name has its slashes swapped for dots and is cut at its
	 * last dot, so any extension matches, not only .class; com/x/Main.class gives com.x.Main, and
	 * the first entry that matches wins.
	 */
	public JarEntry getJarEntryForFQCN(String fqcn) {
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry nextElement = (JarEntry) enumeration.nextElement();
			String fqcnName = nextElement.getName();
			fqcnName = fqcnName.replace("/", ".");
			// A name without a dot, such as a LICENSE file, is no class.
			if (fqcnName.lastIndexOf(".") < 0) continue;
			// Get rid of .class, including dot-separating it
			fqcnName = fqcnName.substring(0, fqcnName.lastIndexOf("."));
			if (fqcnName.equals(fqcn)) return nextElement;
		}
		return null;
	}
	
	public List<String> getJarsNames() {
		List<String> jarsNames = new ArrayList<String>();
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry nextElement = (JarEntry)enumeration.nextElement();
			String jarEntryPath = nextElement.getName();
			if (jarEntryPath.toLowerCase().startsWith("jars/")) {
				// Keeps only the text after the last slash, so jars/sub/lib.jar gives lib.jar and
				// a bare jars/ directory entry gives an empty string.
				String jarName = jarEntryPath.substring(jarEntryPath.lastIndexOf("/") + 1);
				jarsNames.add(jarName);
			}
		}
		return jarsNames;
	}
	
	public List<String> getJarsPathsRelativeToRootOfJars() {
		List<String> unpackedJarsPaths = new ArrayList<String>();
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry nextElement = (JarEntry)enumeration.nextElement();
			String jarEntryPath = nextElement.getName();
			// The prefix test ignores case, but substring(5) cuts by length, so JARS/sub/lib.jar
			// and jars/sub/lib.jar both give sub/lib.jar.
			if (jarEntryPath.toLowerCase().startsWith("jars/")) unpackedJarsPaths.add(jarEntryPath.substring(5));
		}
		return unpackedJarsPaths;
	}
	
	public String getMainClass() {
		String mainClassName = null;
		try {
			// Yields null when the manifest has no Main-Class attribute, or the jar has no manifest.
			if (jar.getManifest() != null) mainClassName = jar.getManifest().getMainAttributes().getValue( "Main-Class" );
		} catch (IOException e) {
			System.err.println("Unable to access jar.");
		}
		return mainClassName;
	}
	
	/**
	 * Entry "jars/sub/lib.jar" in a jar named "tool" maps to <bralevo>/jars/tool/jars/lib.jar;
	 * subfolders are dropped.
	 */
	public String getUnpackedPath(JarEntry jarEntry) {
		String tecPath = ProjectPath.getBralevoPath() + "jars" + File.separator;
		String destinationPath = tecPath + getJarName() + File.separator + "jars" + File.separator;
		// Folders and the last extension are stripped and .jar is always appended, so jars/x.zip
		// would map to x.jar.
		String justJarFileName = getFileNameOnlyFromJarEntry(jarEntry) + ".jar";
		String unpackedPath = destinationPath + justJarFileName;
		return unpackedPath;
	}
	
	/**
	 * getDeclaredMethod looks only at the class itself, ignoring inherited methods, and does not
	 * check modifiers, so a private or non-static main(String[]) also counts.
	 */
	public static boolean hasMain(URLClassLoader loader, String fqcn) {
		Class loadedClass = null;
		Class[] argTypes = new Class[] { String[].class };
		try {
			// initialize false checks without running the class's static initialisers.
			loadedClass = Class.forName(fqcn, false, loader);
			try {
				loadedClass.getDeclaredMethod("main", argTypes);
			} catch (NoSuchMethodException e) {
				return false;
			}
		} catch (ClassNotFoundException e) {
			System.err.println("JarReader.hasMain: " + fqcn + " : Class Not Found.");
			return false;
		} catch (NoClassDefFoundError nicdfe) {
			System.err.println("JarReader.hasMain: No Class Def Found: " + fqcn);
			return false;
		}

		return true;
	}
	
	public void unpack(JarEntry jarEntry, String absPath) {
		// Make sure directories exist
		File deepest = new File(absPath).getDeepestDirectory();
		if (!deepest.exists()) deepest.mkdirs();
		// Creates or overwrites the file at absPath; both streams are closed on an error too.
		try (InputStream in = jar.getInputStream(jarEntry); FileOutputStream out = new FileOutputStream(absPath)) {
			if (debug && verbose) System.out.println("JarReader: Unpacking: " + jarEntry.getName());
			while (in.available() > 0) out.write(in.read());
		} catch (IOException e) {
			System.err.println("JarReader: Unable to unpack: " + jarEntry.getName() + " IOE: " + e);
		}
	}
	
	/**
	 * Canonical paths resolve .. and symbolic links, so base /tmp/out with path /tmp/out/../evil
	 * becomes /tmp/evil and fails. The trailing separator stops /tmp/out from admitting
	 * /tmp/outside, and a canonicalisation error counts as outside.
	 */
	private static boolean isInside(String baseDirectory, String path) {
		try {
			String base = new java.io.File(baseDirectory).getCanonicalPath();
			String target = new java.io.File(path).getCanonicalPath();
			String basePrefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
			return target.equals(base) || target.startsWith(basePrefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void unpackAll(String unpackDirectory) {
		// The trailing separator lets entry names be appended directly.
		if (!unpackDirectory.endsWith(File.separator)) unpackDirectory += File.separator;
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry jarEntry = (JarEntry)enumeration.nextElement();
			// Skips the manifest and signature files; the prefix test is case-sensitive.
			if (jarEntry.getName().startsWith("META-INF")) continue;
			String absPath = unpackDirectory + jarEntry.getName().replace('/', File.separatorChar);
			if (!isInside(unpackDirectory, absPath)) {
				System.err.println("JarReader: Skipping entry outside " + unpackDirectory + ": " + jarEntry.getName());
				continue;
			}
			if (debug) System.out.println("JarReader: Writing: " + absPath);
			// The parent is created even for directory entries, before they are skipped below.
			java.io.File f = new File(absPath).getParentFile();
			if (!f.exists()) f.mkdirs();
			// Directory entries have no content, so nothing is written for them.
			if (jarEntry.isDirectory()) continue;
			unpack(jarEntry, absPath);
		}
	}
	
	/**
	 * Unpacks the class with the given fully qualified name to absPath.
	 * @param fqcn
	 * @param absPath
	 */
	public void unpackClass(String fqcn, String absPath) {
		// The entry is written to exactly absPath, whatever its file name, and absPath is used as
		// given.
		JarEntry jarEntry = getJarEntryForFQCN(fqcn);
		// The parent directory is created even when the class is then not found.
		File tmpFile = new File(new File(absPath).getParent());
		if (!tmpFile.exists()) tmpFile.mkdirs();
		if (jarEntry != null) {
			if (debug) System.out.println("JarReader: unpack: FQCN: " + fqcn + " absPath: " + absPath);
			unpack(jarEntry, absPath);
		} else {
			System.err.println("JarReader: unpackClass: Class not found: " + fqcn);
		}
	}
	
	/**
	 * Unpacks every entry below directoryPath in the jar into unpackPath.
	 * @param directoryPath
	 * @param unpackPath
	 */
	public void unpackDirectory(String directoryPath, String unpackPath) {
		// directoryPath uses the jar's '/' separator and unpackPath the disk separator. With res
		// and /tmp/o, entry res/img/a.png goes to /tmp/o/img/a.png, and the added slash keeps
		// resources/ from matching res.
		if (!directoryPath.endsWith("/")) directoryPath += "/";
		if (!unpackPath.endsWith(File.separator)) unpackPath += File.separator;
		File unpackPathFile = new File(unpackPath);
		if (!unpackPathFile.exists()) unpackPathFile.mkdirs();
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry nextElement = (JarEntry)enumeration.nextElement();
			String jarEntryPath = nextElement.getName();
			if (jarEntryPath.startsWith(directoryPath)) {
				jarEntryPath = jarEntryPath.substring(directoryPath.length()).replace("/", File.separator);
				if (!isInside(unpackPath, unpackPath + jarEntryPath)) {
					System.err.println("JarReader: Skipping entry outside " + unpackPath + ": " + nextElement.getName());
					continue;
				}
				unpack(nextElement, unpackPath + jarEntryPath);
			}
		}
	}
	
	/**
	 * @param jarEntry
	 * @param unpackDirectory
	 */
	public void unpackFile(JarEntry jarEntry, String unpackDirectory) {
		// The full entry name, folders included, is appended with no separator added, so
		// unpackDirectory should end with one: /tmp/o/ and a/b.txt give /tmp/o/a/b.txt.
		String directoryArgEntry = jarEntry.getName();
		directoryArgEntry = directoryArgEntry.replace("/", File.separator);
		if (!isInside(unpackDirectory, unpackDirectory + directoryArgEntry)) {
			System.err.println("JarReader: Skipping entry outside " + unpackDirectory + ": " + jarEntry.getName());
			return;
		}
		unpack(jarEntry, unpackDirectory + directoryArgEntry);
	}
	
	/**
	 * @param jarEntry
	 * @param absPath
	 */
	public void unpackFileToAbsPath(JarEntry jarEntry, String absPath) {
		unpack(jarEntry, absPath);
	}
	
	/**
	 * Extracts entries under jars/ (case-sensitive here) and keeps their subfolders, so
	 * jars/sub/lib.jar goes to <bralevo>/jars/<jar name>/jars/sub/lib.jar. A target that already
	 * exists is left untouched, so running it again writes nothing new.
	 */
	public void unpackJars() {
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry jarEntry = (JarEntry) enumeration.nextElement();
			if (jarEntry.getName().startsWith("jars/")) {
				// Strip the leading "jars/"
				String jarEntryName = jarEntry.getName().substring(5);
				if (jarEntryName.contains("/")) jarEntryName = jarEntryName.replace("/", File.separator);
				
				String tecPath = ProjectPath.getBralevoPath() + "jars" + File.separator;
				String destinationPath = tecPath + getJarName() + File.separator + "jars" + File.separator;
				if (!isInside(destinationPath, destinationPath + jarEntryName)) {
					System.err.println("JarReader: Skipping entry outside " + destinationPath + ": " + jarEntry.getName());
					continue;
				}
				File unpackedJar = new File(destinationPath + jarEntryName);
				if (!unpackedJar.exists()) {
					System.out.println("JarReader.unpackJars: " + destinationPath + jarEntryName);
					if (!new File(destinationPath + jarEntryName).getParentFile().exists()) {
						System.out.println("Creating: " + new File(destinationPath + jarEntryName).getParentFile().getAbsolutePath());
						new File(destinationPath + jarEntryName).getParentFile().mkdirs();
					}
					unpack(jarEntry, destinationPath + jarEntryName);
				}
			}
		}
	}
	
	/**
	 * Uses the same layout and checks as unpackJars, but unpack runs for every entry, so existing
	 * files are overwritten; only the log line and the directory creation depend on the target
	 * being absent.
	 */
	public void unpackJarsForImport() {
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry jarEntry = (JarEntry) enumeration.nextElement();
			if (jarEntry.getName().startsWith("jars/")) {
				// Strip the leading "jars/"
				String jarEntryName = jarEntry.getName().substring(5);
				if (jarEntryName.contains("/")) jarEntryName = jarEntryName.replace("/", File.separator);
				
				String tecPath = ProjectPath.getBralevoPath() + "jars" + File.separator;
				String destinationPath = tecPath + getJarName() + File.separator + "jars" + File.separator;
				if (!isInside(destinationPath, destinationPath + jarEntryName)) {
					System.err.println("JarReader: Skipping entry outside " + destinationPath + ": " + jarEntry.getName());
					continue;
				}
				File unpackedJar = new File(destinationPath + jarEntryName);
				if (!unpackedJar.exists()) {
					System.out.println("JarReader.unpackJarsForImport: " + destinationPath + jarEntryName);
					if (!new File(destinationPath + jarEntryName).getParentFile().exists()) {
						System.out.println("Creating: " + new File(destinationPath + jarEntryName).getParentFile().getAbsolutePath());
						new File(destinationPath + jarEntryName).getParentFile().mkdirs();
					}
				}
				unpack(jarEntry, destinationPath + jarEntryName);
			}
		}
	}
}
