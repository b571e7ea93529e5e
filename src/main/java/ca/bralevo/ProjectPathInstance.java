package ca.bralevo;

/**
 * Determines the members of a '<code>ProjectPathInstance</code>', a tec Project path, where paths
 * are commonly refer to throughout the library.
 * 
 * @see ca.bralevo.ProjectPath
 */
public class ProjectPathInstance {
	/**
	 * Each instance keeps its own home and directory.
	 */
	public String	projectHome;

	public String	projectDir;

	/**
	 * Returns the fixed ProjectPath home, not the projectHome field.
	 */
	public String getProjectHome() {
		return ProjectPath.getProjectHome();
	}

	/**
	 * Sets the project home, adding a trailing separator if needed.
	 * 
	 * @param projectHome
	 *        The projectHome to set.
	 */
	public void setProjectHome(String projectHome) {
		if (!projectHome.endsWith(File.separator)) {
			projectHome = projectHome + File.separator;
		}
		this.projectHome = projectHome;
	}

	/**
	 * Sets the project directory.
	 * 
	 * @param projectDir
	 *        The projectDir to set.
	 */
	public void setProjectDir(String projectDir) {
		this.projectDir = projectDir;
	}

	public ProjectPathInstance() {
	}

	public ProjectPathInstance(String home, String dir) {
		if (!home.endsWith(File.separator)) {
			home += File.separator;
		}
		projectHome = home;
		this.projectDir = dir;
	}

	public String getClassPathArg() {
		boolean useHotswap = true;
		// The base is always under Documents, regardless of projectHome.
		String baseDir = getDocumentsPath() + projectDir + File.separator;
		// hotswap-agent.properties is added to the class path
		String cp = baseDir;
		String delim = ":";
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			delim = ";";
		}
		else {
		}
		if (useHotswap) {
			// Yields e.g. "/h/Documents/app/:/h/Documents/app/hotswap-agent.properties".
			cp += delim + cp + "hotswap-agent.properties";
		}
		String jarsPath = baseDir + "jars" + File.separator;
		// Each wildcard entry starts with the delimiter, so here the result has no trailing
		// delimiter, unlike ProjectPath's version.
		cp += getClassPathSubDirs(new File(jarsPath));
		if (cp.contains(" ")) {
			return "-cp \"" + cp + "\"";
		}
		return "-cp " + cp;
	}

	private String getClassPathSubDirs(File dirToRead) {
		String cp = "";
		String delim = ":";
		File[] files;
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			delim = ";";
		}
		else {
		}
		files = dirToRead.listFiles();
		cp = cp + delim + dirToRead.getAbsolutePath() + File.separator + "*";
		if (files == null) {
			return cp;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				cp += getClassPathSubDirs(files[i]);
			}
		}
		return cp;
	}

	/**
	 * Gets the user's Documents directory. <br />
	 * E.g.: <u>/home/user/Documents/</u>
	 * 
	 * @return
	 */
	public String getDocumentsPath() {
		return getUserHome() + "Documents" + File.separator;
	}

	public String getDownloadsPath() {
		return getUserHome() + "Downloads" + File.separator;
	}

	/**
	 * Fetches the location of the subDirectory where library versions are located. <br />
	 * These jars can be used for version checking and for copying new library versions to the
	 * project for distribution.
	 * 
	 * @return
	 */
	public String getImportJarsPath() {
		return getBralevoPath() + "importJars" + File.separator;
	}

	/**
	 * Fetches the location of the subDirectory where library versions for the given project are
	 * located.
	 * 
	 * @return
	 */
	public String getImportJarsPath(String forProject) {
		return getBralevoPath() + "importJars" + File.separator + forProject + File.separator;
	}

	/**
	 * Gets the Project's jar's directory: e.g. <u>/docDir/subDir0/subDir1/jars/</u>
	 * 
	 * @return
	 */
	public String getJarsPath() {
		return getProjectPath() + "jars" + File.separator;
	}

	public String getJarsPath(String projectPath) {
		String suffix = "";
		if (!projectPath.endsWith(File.separator)) {
			projectPath += File.separator;
		}
		suffix = "jars" + File.separator;
		return projectPath + suffix;
	}

	/**
	 * The input must end with a separator: "/a/app/" gives "app", while "/a/app" gives "ap".
	 */
	public String getProjectDir(String projectPath) {
		String base = projectPath.substring(0, projectPath.length() - 1);
		base = base.substring(base.lastIndexOf(java.io.File.separator) + 1);
		return base;
	}

	/**
	 * Gets the project home joined with the project directory.
	 * 
	 * @return Returns the path.
	 */
	public String getProjectPath() {
		return projectHome + projectDir + File.separator;
	}

	public String getPropertiesPath() {
		return getProjectPath() + "properties" + File.separator;
	}

	public String getSecurityPath() {
		return getProjectPath() + "security" + File.separator;
	}

	public String getBralevoPath() {
		return getDocumentsPath() + "bralevo" + File.separator;
	}

	public String getUserHome() {
		return System.getProperty("user.home") + File.separator;
	}

	public boolean projectExists(String projectPath) {
		return new File(getDocumentsPath() + projectPath).exists();
	}

}
