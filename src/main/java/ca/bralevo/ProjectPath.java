/*
 * Resolves the file-system locations a project uses from two shared static values, a home folder
 * and a directory name, whose join in getProjectPath is the base for the dist, jars, properties
 * and security paths. assignFrom splits an absolute project path into these two values, and
 * setProjectHome and setProjectDir set them directly. Derived paths reflect whatever values are
 * current when they are called, so those setters must run first. Other methods take project names
 * from jar files, class code sources or paths under a NetBeans folder, and build "-cp" arguments
 * by walking a jars folder for wildcard entries.
 */
package ca.bralevo;

import java.net.URL;
import java.security.ProtectionDomain;
import java.util.jar.JarFile;

/**
 * Determines the members of a '<code>ProjectPath</code>', a tec Project path, where paths are
 * commonly refer to throughout the library.
 * 
 * @see ca.bralevo.ProjectPathInstance
 */
public class ProjectPath {

	/**
	 * Starts as the Documents folder when the class loads, ending with a separator. getProjectPath
	 * appends PROJECT_DIR straight after it, so every setter of this field keeps that trailing
	 * separator.
	 */
	public static String		PROJECT_HOME	= getDocumentsPath();

	/**
	 * A bare folder name with no separator, joined after PROJECT_HOME.
	 */
	public static String		PROJECT_DIR		= "bralevo";

	/**
	 * When true, assignFrom prints the input and the home and directory values it derives to
	 * System.out.
	 */
	public static boolean		debug			= false;

	/**
	 * Assigns all values from an absolute path of a project, i.e.
	 * '/home/user/Documents/projectName/'
	 * 
	 * @param absProjectPath
	 */
	public static void assignFrom(String absProjectPath) {
		String path = absProjectPath; // Default
		if (path.endsWith(File.separator)) {
			path = StringTool.chomp(path);
		}
		if (debug) {
			System.out.println("absProjectPath: " + absProjectPath);
		}
		String home;
		String dir;
		// NetBeans layout: for "/u/NetBeansProjects/app/src", i points at "NetBeansProjects", home
		// becomes "/u" (i - 1 drops the separator before it), j is the separator after it, and dir
		// is "app". A separator must follow the project name, or indexOf gives -1 and substring
		// throws.
		if (path.contains("NetBeansProjects")) {
			int i = path.indexOf("NetBeansProjects");
			int j = path.indexOf(File.separator, i + 1);
			home = path.substring(0, i - 1);
			dir = path.substring(j + 1, path.indexOf(File.separator, j + 1));
			if (debug) {
				System.out.println("Home(1): " + home);
			}
			if (debug) {
				System.out.println("Dir (1): " + dir);
			}
		}
		else {
			// Otherwise the last segment is the directory and the rest is home, so
			// "/home/u/Documents/app" gives dir "app" and home "/home/u/Documents", which gets its
			// separator below.
			dir = path.substring(path.lastIndexOf(File.separator) + 1);
			home = path.substring(0, path.lastIndexOf(File.separator));
			if (debug) {
				System.out.println("Home(2): " + home);
			}
			if (debug) {
				System.out.println("Dir (2): " + dir);
			}
		}
		if (!home.endsWith(File.separator)) {
			home = home + File.separator;
		}
		// If home plus dir is not an existing folder, home falls back to getProjectHome(), while
		// PROJECT_DIR is still set to the parsed name.
		if (!new File(home + dir).exists()) {
			PROJECT_HOME = getProjectHome();
		}
		else {
			PROJECT_HOME = home;
		}
		PROJECT_DIR = dir;
		if (debug) {
			System.out.println("ProjectPath: Home: " + PROJECT_HOME);
		}
		if (debug) {
			System.out.println("ProjectPath: Dir : " + PROJECT_DIR);
		}
	}

	public static void setProjectHome(String projectHome) {
		if (!projectHome.endsWith(File.separator)) {
			projectHome = projectHome + File.separator;
		}
		PROJECT_HOME = projectHome;
	}

	public static void setProjectDir(String projectDir) {
		PROJECT_DIR = projectDir;
	}

	/**
	 * The launcher's jars folder is named after the jar without its extension, e.g. "/x/app.jar"
	 * gives Documents/bralevo/app/jars/.
	 */
	public static String getClassPathArg(JarFile jf) {
		// The class path is the jar itself, then one wildcard entry for the launcher jars folder
		// and for each folder beneath it.
		String filename = new File(jf.getName()).getName();
		String launcherJarsPath = getBralevoPath()
				+ filename.substring(0, filename.lastIndexOf(".")) + File.separator
				+ "jars" + File.separator;
		String delim = ":";
		// The entry delimiter is ":" where the separator is "/", and ";" otherwise.
		if (File.separator.equals("/")) {
		}
		else {
			delim = ";";
		}
		String cp = jf.getName() + delim;
		cp = cp + getClassPathSubDirs(new File(launcherJarsPath));
		// Quoting keeps a path with spaces as one argument when the command line is split on
		// spaces.
		if (cp.contains(" ")) {
			return "-cp \"" + cp + "\"";
		}

		return "-cp " + cp;
	}

	/**
	 * Builds the class path from the project folder under Documents, followed by the wildcard
	 * entries for its jars tree, using the same delimiter and quoting rules as the jar overload.
	 */
	public static String getClassPathArg(String baseProjectDir) {
		String absPath = getDocumentsPath() + baseProjectDir + File.separator;
		String delim = ":";
		if (File.separator.equals("/")) {
		}
		else {
			delim = ";";
		}
		String cp = absPath + delim;
		String jarsPath = absPath + "jars";
		String cpArg = cp + getClassPathSubDirs(new File(jarsPath));
		if (cpArg.contains(" ")) {
			return "-cp \"" + cpArg + "\"";
		}
		return "-cp " + cpArg;
	}

	public static String getClassPathSubDirs(File dirToRead) {
		String cp = "";
		String delim = ":";
		if (File.separator.equals("/")) {
		}
		else {
			delim = ";";
		}
		File[] files = dirToRead.listFiles();
		// The entry is added before the null check, so an absent or unreadable folder still
		// contributes its own wildcard entry.
		cp = cp + dirToRead.getAbsolutePath() + File.separator + "*" + delim;
		if (files == null) {
			return cp;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				cp = cp + getClassPathSubDirs(files[i]) + "";
			}
		}

		return cp;
	}

	public static String getDistributionPath() {
		return getProjectPath() + "dist" + File.separator;
	}

	/**
	 * Gets the user's Documents directory. <br />
	 * E.g.: <u>/home/user/Documents/</u>
	 * 
	 * @return
	 */
	public static String getDocumentsPath() {
		return getUserHome() + "Documents" + File.separator;
	}

	public static String getDownloadsPath() {
		return getUserHome() + "Downloads" + File.separator;
	}

	public static String getFontsPath() {
		return getBralevoPath() + "fonts" + File.separator;
	}

	/**
	 * Fetches the location of the subDirectory where library versions are located. <br />
	 * These jars can be used for version checking and for copying new library versions to the
	 * project for distribution.
	 * 
	 * @return
	 */
	public static String getImportJarsPath() {
		return getBralevoPath() + "importJars" + File.separator;
	}

	/**
	 * Gets the Project's jar's directory: e.g. <u>/docDir/subDir0/subDir1/jars/</u>
	 * 
	 * @return
	 */
	public static String getJarsPath() {
		return getProjectPath() + "jars" + File.separator;
	}

	/**
	 * The separator is added only when needed, so "/p/app" and "/p/app/" both give "/p/app/jars/".
	 */
	public static String getJarsPath(String projectPath) {
		String suffix = "";
		if (!projectPath.endsWith(File.separator)) {
			projectPath += File.separator;
		}
		suffix = "jars" + File.separator;
		return projectPath + suffix;
	}

	/**
	 * Gets the assigned project directory, i.e. 'tedspindle'
	 * 
	 * @return
	 */
	public static String getProjectDir() {
		return PROJECT_DIR;
	}

	public static String getProjectDir(String absPath) {
		String dir = "";
		int start;
		int start2;
		if (absPath.contains("NetBeans")) {
			// The name between the separators after the NetBeans folder: "/u/NetBeansProjects/app/src"
			// gives "app".
			start = absPath.indexOf(File.separator, absPath.indexOf("NetBeans") + 1);
			start2 = absPath.indexOf(File.separator, start + 1);
			dir = absPath.substring(start + 1, start2);
			return dir;
		}
		// For a path under getProjectHome(), takes the segment right after home, so home +
		// "app/src" gives "app". A separator must follow that segment.
		if (absPath.contains(getProjectHome())) {
			if (getProjectHome().endsWith(File.separator)) {
				start = getProjectHome().length();
			}
			else {
				start = getProjectHome().length() + 1;
			}
			start2 = absPath.indexOf(File.separator, start + 1);
			dir = absPath.substring(start, start2);
		}
		else {
			// Any other path is returned whole, not reduced to a name.
			dir = absPath;
		}
		return dir;
	}

	/**
	 * Jar files lose their extension. Anything else goes through the path rules, including the
	 * NetBeans case.
	 */
	public static String getProjectDirFor(String thisIsJarOrClass) {
		File testing = new File(thisIsJarOrClass);
		if (testing.getExtension().equals("jar")) {
			return getProjectDirFromJar(thisIsJarOrClass);
		}
		else {
			return getProjectDirFromPath(thisIsJarOrClass);
		}
	}

	/**
	 * The name between the last separator and the last dot: "/x/app.jar" and "app.jar" both give
	 * "app". The name needs a dot, since lastIndexOf returns -1 otherwise.
	 */
	public static String getProjectDirFromJar(String fullName) {
		String projectDir = "";
		if (fullName.contains(File.separator)) {
			projectDir = fullName.substring(fullName.lastIndexOf(File.separator) + 1,
					fullName.lastIndexOf("."));
		}
		else {
			projectDir = fullName.substring(0, fullName.lastIndexOf("."));
		}
		return projectDir;
	}

	/**
	 * The code source location is made absolute and its "/" characters are turned into the
	 * platform separator before being parsed as a path.
	 */
	public static String getProjectDirFromClass(Class main) {
		return getProjectDirFromPath(new File(main.getProtectionDomain().getCodeSource()
				.getLocation().getPath()).getAbsolutePath().replace("/", File.separator));
	}

	/**
	 * The match on "netbeans" ignores case, but i > 0 skips a match at index 0.
	 * "/u/NetBeansProjects/app/build/classes" gives "app", "/x/app.jar" gives "app", and
	 * "/w/app/bin" gives "bin".
	 */
	public static String getProjectDirFromPath(String fullName) {
		String projectDir = "";
		int i = fullName.toLowerCase().indexOf("netbeans");
		if (i > 0) {
			i = fullName.indexOf(File.separator, i + 1);
			projectDir = fullName.substring(i + 1,
					fullName.indexOf(File.separator, i + 1));
		}
		else if (fullName.toLowerCase().endsWith(".jar")) {
			File f = new File(fullName);
			projectDir = f.getName();
			projectDir = projectDir.substring(0, projectDir.lastIndexOf("."));
		}
		else {
			projectDir = new File(fullName).getName();
		}
		return projectDir;
	}

	/**
	 * Gets the path (but not necessarily the Project Directory) where all Projects are located, e.g.
	 * <u>/docDir</u>.
	 * 
	 * @return
	 */
	public static String getProjectHome() {
		// Both values end with a separator, as assignFrom and SetMyProps append names to it.
		if (File.separatorChar == '\\') {
			return "F:\\projects\\";
		}
		else {
			return "/media/user/Data_212/projects/";
		}
	}

	/**
	 * Gets the project home joined with the project directory.
	 * 
	 * @return Returns the path.
	 */
	public static String getProjectPath() {
		// Relies on PROJECT_HOME ending with a separator, which the initializer, setProjectHome,
		// assignFrom and both getProjectHome values provide.
		return PROJECT_HOME + PROJECT_DIR + File.separator;
	}

	/**
	 * Gets the project path under the Documents directory for the running code.
	 * 
	 * @return
	 */
	public static String getProjectPathForRuntime() {
		String srcPath = Platform.getRuntimePath();
		File src = new File(srcPath);
		String ret = "";
		// Both branches place the derived name under the Documents folder, whether the code runs
		// from a jar or from a folder.
		if (src.getExtension().equals("jar")) {
			ret = getDocumentsPath() + getProjectDirFromJar(srcPath);
			if (!ret.endsWith(File.separator)) {
				ret += File.separator;
			}
		}
		else {
			ret = getDocumentsPath() + getProjectDirFromPath(srcPath);
			if (!ret.endsWith(File.separator)) {
				ret += File.separator;
			}
		}
		return ret;
	}

	public static String getPropertiesPath() {
		return getProjectPath() + "properties" + File.separator;
	}

	/**
	 * Retrieves the absolute path for the running class (e.g eclipse eclipse
	 * lunar-x86_64-esr\workspace\<class>\bin\ or /blah/blah/<class>.jar)
	 * 
	 * @param pd
	 * @return
	 */
	public static String getRuntimePath(ProtectionDomain pd) {
		// Read through its URI, so percent escapes such as "%20" for a space are decoded.
		URL location = pd.getCodeSource().getLocation();
		File classPathFile = null;
		String mainClassPathName = "";
		classPathFile = new File(new java.io.File(java.net.URI.create(location.toString())));
		mainClassPathName = classPathFile.getAbsolutePath();
		// An absolute path with no colon, such as a Unix-style one, is reported on System.err but
		// still returned unchanged.
		if (!mainClassPathName.contains(":")) {
			System.err.println("Unexpected: ProjectPath.getRuntimePath(): "
					+ mainClassPathName);
		}
		else {
			// A drive path given as "/C:/w/bin" loses its leading slash and has its slashes
			// converted on Windows, giving "C:\w\bin".
			if (mainClassPathName.startsWith("/")) {
				if (File.separatorChar == '\\') {
					mainClassPathName = mainClassPathName.substring(1);
					mainClassPathName = mainClassPathName.replace("/", File.separator);
				}
			}
		}
		return mainClassPathName;
	}

	public static String getSecurityPath() {
		return getProjectPath() + "security" + File.separator;
	}

	/**
	 * For a NetBeans runtime path, the last two segments are dropped and the one before them is
	 * used: "/u/NetBeansProjects/app/build/classes" drops "classes" and "build", and gives
	 * Documents + "app/". Any other runtime path is returned unchanged.
	 */
	public static String getSourcePath() {
		String cp = Platform.getRuntimePath();
		if (cp.contains("NetBeansProjects")) {
			int x = cp.lastIndexOf(File.separator);
			cp = cp.substring(0, x);
			x = cp.lastIndexOf(File.separator);
			cp = cp.substring(0, x);
			x = cp.lastIndexOf(File.separator);
			return getDocumentsPath() + cp.substring(x + 1) + File.separator;
		}
		return cp;
	}

	public static String getTecPropsPathFor(String projectPath) {
		// Properties for a named project sit under the bralevo properties folder, in a subfolder
		// with that name.
		return getBralevoPath() + "properties" + File.separator + projectPath + File.separator;
	}

	public static String getBralevoDistJarPath() {
		return getDocumentsPath() + "tec7" + File.separator + "tec7" + ".jar";
	}

	public static String getBralevoDistDownloadsPath() {
		return getDownloadsPath() + "tec7" + ".jar";
	}

	public static String getBralevoFontsPath() {
		return getBralevoPath() + "fonts" + File.separator;
	}

	public static String getBralevoPath() {
		return getDocumentsPath() + "bralevo" + File.separator;
	}

	/**
	 * Returns the third-last segment under Documents, so "/w/app/build/classes" gives Documents +
	 * "app/".
	 */
	public static String getTecPathFromNetbeans(String path) {
		int lastIndex = path.lastIndexOf(File.separator);
		String cp = path.substring(0, lastIndex);
		lastIndex = cp.lastIndexOf(File.separator);
		cp = cp.substring(0, lastIndex);
		lastIndex = cp.lastIndexOf(File.separator);
		return getDocumentsPath() + cp.substring(lastIndex + 1) + File.separator;
	}

	/**
	 * Checks the folder, the jar in Documents and the jar in Downloads in that order, and the
	 * first that exists wins. Jar paths also get a trailing separator, and the result is "" when
	 * none exist.
	 */
	public static String getBralevoSourcePathFromFS() {
		String ret = "";
		if (new File(getDocumentsPath() + "tec7").exists()) {
			ret = new File(getDocumentsPath() + "tec7") + File.separator;
		}
		else if (new File(getDocumentsPath() + "tec7" + ".jar").exists()) {
			ret = getDocumentsPath() + "tec7" + ".jar" + File.separator;
		}
		else if (new File(getDownloadsPath() + "tec7" + ".jar").exists()) {
			ret = getDownloadsPath() + "tec7" + ".jar" + File.separator;
		}
		return ret;
	}

	/**
	 * The substring starts at the last separator, so it keeps that separator: a home of "/home/u"
	 * yields "/u". The return value is a labelled message, not the bare name.
	 */
	public static String getUserName() {
		String userName = System.getProperty("user.home");
		userName = userName.substring(userName.lastIndexOf(File.separator));
		String ret = "ProjectPath: getUserName: '" + userName + "'";
		return ret;
	}

	public static String getUserHome() {
		return System.getProperty("user.home") + File.separator;
	}

	/**
	 * The argument is taken as relative to the Documents folder.
	 */
	public static boolean projectExists(String projectPath) {
		return new File(getDocumentsPath() + projectPath).exists();
	}
}
