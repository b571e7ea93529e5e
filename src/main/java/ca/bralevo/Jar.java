/*
 * Lists a jar file's entries by path and turns them into class names, file names and embedded-jar
 * paths. getJarEntries and getClassEntries reopen the file as a JarInputStream on every call, so
 * they reflect the file on disk at that moment. getJarsEntries instead reads the jar field, which
 * only JarReader's constructor sets. getClassNames hands its names to getSortedByPackage, which
 * puts names without a dot first and then lets sortByPackage group the rest by dot count, ordering
 * each group with Sort.sort.
 */
package ca.bralevo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

public class Jar {
	String absPath;
	/**
	 * Set by JarReader's constructor; getJarsEntries reads it, so it needs a JarReader.
	 */
	JarFile jar;
	File file;
	
	public Jar(String absPath) {
		this.absPath = absPath;
		this.file = new File(absPath);
	}
	
	public String getAbsolutePath() {
		return absPath;
	}
	
	public List<JarEntry> getClassEntries() {
		List<JarEntry> classEntries = new ArrayList<JarEntry>();
		// Entries arrive in file order; an IOException part way through returns whatever was read
		// so far. Closing the JarInputStream also closes the FileInputStream it wraps.
		try (JarInputStream in = new JarInputStream(new FileInputStream(absPath))) {
			while (true) {
				JarEntry nextJarEntry = in.getNextJarEntry();
				if (nextJarEntry == null) break;
				String lowercase = nextJarEntry.getName().toLowerCase();
				// The suffix match ignores case, so Foo.CLASS counts too.
				if (lowercase.endsWith(".class")) classEntries.add(nextJarEntry);
			}
		} catch (IOException e) {
			System.err.println("Jar.getClassEntries: IOE: " + e);
		}
		return classEntries;
	}
	
	public List<String> getClassNames() {
		List<String> classNameList = new ArrayList<String>();
		List<JarEntry> jarEntries = getJarEntries();
		for (int i = 0; i < jarEntries.size(); i++) {
			String jarEntryName = jarEntries.get(i).getName();
			// com/x/Main.class becomes com.x.Main: slashes turn into dots first, then the text
			// from the last dot on, which is the .class suffix, is cut off.
			String jarSlashChanged = jarEntryName.replace('/', '.');
			if (jarSlashChanged.toLowerCase().endsWith(".class")) {
				classNameList.add(jarSlashChanged.substring(0, jarSlashChanged.lastIndexOf(".")));
			}
		}
		return getSortedByPackage(classNameList);
	}
	
	
	/**
	 * Counts every dot, so a.b.C gives 2; the sort methods use this count as package depth.
	 */
	public static int getDotCount(String name) {
		int dots = 0;
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) == '.') dots++;
		}
		return dots;
	}
	
	public File getFile() {
		return file;
	}
	
	public String getFileNameFromJarEntry(JarEntry entry) {
		String name = entry.getName();
		// With no slash, lastIndexOf gives -1 and the whole name is kept.
		return name.substring(name.lastIndexOf("/") + 1);
	}
	
	/**
	 * From a path to a jar entry, remove all characters to left of fileName, and fileName's extension including '.'
	 * @param entry
	 * @return
	 */
	public String getFileNameOnlyFromJarEntry(JarEntry entry) {
		String fileName = getFileNameFromJarEntry(entry);
		// Only the last extension is removed, so x.tar.gz gives x.tar; a name with no dot makes
		// substring throw StringIndexOutOfBoundsException.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}
	
	public List<String> getJarEntryNames() {
		List<String> names = new ArrayList<String>();
		List<JarEntry> entries = getJarEntries();
		for (int i = 0; i < entries.size(); i++) {
			names.add(entries.get(i).getName());
		}
		return names;
	}
	
	public List<JarEntry> getJarEntries() {
		List<JarEntry> jarEntries = new ArrayList<JarEntry>();
		try (JarInputStream in = new JarInputStream(new FileInputStream(absPath))) {
			while (true) {
				JarEntry nextJarEntry = in.getNextJarEntry();
				if (nextJarEntry == null) break;
				jarEntries.add(nextJarEntry);
			}
		} catch (IOException e) {
			System.err.println("Jar.getJarEntries: IOE: " + e);
		}
		return jarEntries;
	}
	
	public String getJarName() {
		return file.getFileNameOnly();
	}
	
	/**
	 * Gets a list of paths that are embedded in a jar
	 * @return List<String>
	 */
	public List<String> getJarsPaths() {
		List<String> paths = new ArrayList<String>();
		List<JarEntry> jarEntries = getJarsEntries();
		for (int i = 0; i < jarEntries.size(); i++) {
			String path = jarEntries.get(i).getName();
			path = path.replace("/", File.separator);
			paths.add(path);
		}
		return paths;
	}
	
	public List<JarEntry> getJarsEntries() {
		List<JarEntry> jarEntries = new ArrayList<JarEntry>();
		Enumeration enumeration = jar.entries();
		while (enumeration.hasMoreElements()) {
			JarEntry nextElement = (JarEntry)enumeration.nextElement();
			// The prefix test ignores case, and a stored jars/ directory entry is included as
			// well.
			if (nextElement.getName().toLowerCase().startsWith("jars/")) jarEntries.add(nextElement);
		}
		return jarEntries;
	}
	
	/**
	 * Empties the caller's list by draining it from the end. Undotted names come first in
	 * Sort.sort order, followed by sortByPackage's ordering of the dotted ones; an empty list
	 * gives an empty result.
	 */
	public List<String> getSortedByPackage(List<String> classNames) {
		List<String> noPackagesList = new ArrayList<String>();
		List<String> requiresPackagesList = new ArrayList<String>();
		// Walking backwards lets remove(i) drop the current item without shifting any index still
		// to be visited.
		for (int i = classNames.size()-1; i >= 0; i--) {
			if (getDotCount(classNames.get(i)) == 0) {
				noPackagesList.add(classNames.get(i));
				classNames.remove(i);
			} else {
				requiresPackagesList.add(classNames.get(i));
				classNames.remove(i);
			}
		}
		List<String> sortedNoPackagesList = Sort.sort(noPackagesList);
		List<String> groupedAndPackaged = new ArrayList<String>();
		for (int i = 0; i < sortedNoPackagesList.size(); i++) {
			groupedAndPackaged.add(sortedNoPackagesList.get(i));
		}
		List<String> sortedPackagesList = sortByPackage(requiresPackagesList);
		for (int i = 0; i < sortedPackagesList.size(); i++) {
			groupedAndPackaged.add(sortedPackagesList.get(i));
		}	
		return groupedAndPackaged;
	}
	
	/*
	 * Checks whether every jar embedded in this jar has an unpacked counterpart.
	 */
	public boolean isUnpacked() {
		// Any entry ending in ".jar", at any depth, must exist as <bralevo>/jars/<jar
		// name>/jars/<name without .jar>; "x/lib.jar" checks ".../jars/lib". True when there are
		// none.
		String tecPath = ProjectPath.getBralevoPath() + "jars" + File.separator;
		String destinationPath = tecPath + new File(absPath).getFileNameOnly() + File.separator + "jars" + File.separator;
		List<JarEntry> jarEntries = getJarEntries();
		for (int i = 0; i < jarEntries.size(); i++) {
			String fileName = jarEntries.get(i).getName();
			// If there are slashes, it's in a package, let's strip it: Include only the "file name" for check of jar
			if (fileName.contains("/")) fileName = fileName.substring(fileName.lastIndexOf("/")+1);
			if (fileName.toLowerCase().endsWith(".jar")) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
				// The first missing unpacked counterpart ends the scan with false.
				if (!new File(destinationPath + fileName).exists()) return false;
			}
		}
		return true;
	}
	
	// List the files below a directory, recursively
	public static void list(String path) {
		// Recurses depth first and prints only entries that are not directories.
		File[] files = new File(path).listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) list(files[i].getAbsolutePath());
			else System.out.println("list: " + files[i].getAbsolutePath());
		}
	}
	
	/**
	 * 	Group them by custom level, and then sort them
	 * @param classNames
	 * @return
	 */
	public List<String> sortByPackage(List<String> classNames) {
		// Buckets names by dot count from 1 up to the largest count, orders each bucket with
		// Sort.sort, then joins the buckets in order of depth. For [a.b.Z, b.Y, a.X], the one-dot
		// group b.Y and a.X comes first, then a.b.Z. Names without a dot fall in no bucket and are
		// dropped, which is why getSortedByPackage passes only dotted names. The input list keeps
		// only those dropped names.
		List<List<String>> packageGroups = new ArrayList<List<String>>();
		int dotMax = 0;
	      for( int i = 0; i < classNames.size(); i++ ) {
	         dotMax = Math.max( dotMax, getDotCount( classNames.get(i) ));
	      }
	      // Loops dotMin to dotMax
	      for( int i = 1; i <= dotMax; i++ ) {
	         List<String> dotGroup = new ArrayList<String>();
	         for( int j = classNames.size() - 1; j >= 0; j-- ) {
	            if( getDotCount( classNames.get(j) ) == i ) {
	               dotGroup.add( classNames.get(j) );
	               classNames.remove(j);
	            } 
	         }
	         // An empty bucket is still added; it keeps the depth order but adds nothing to the
	         // output.
	         packageGroups.add( dotGroup );
	      }
	      List<String> groupedAndPackaged = new ArrayList<String>();
	      List<List<String>> sortedPackageGroupsList = new ArrayList<List<String>>();
	      for( int i = 0; i < packageGroups.size(); i++ ) {
	         List<String> sorted = Sort.sort( packageGroups.get(i) );
	         sortedPackageGroupsList.add( sorted );
	      }
	      for( int i = 0; i < sortedPackageGroupsList.size(); i++ ) {
	         List<String> entry = sortedPackageGroupsList.get(i);
		     for( int j = 0; j < entry.size(); j++ ) {
		         groupedAndPackaged.add( entry.get(j) );
		     }
		  }
		return groupedAndPackaged;
	}
}
