/*
 * Builds a project's distribution file and sends it out, with the whole run driven from the
 * constructor. It first deletes leftover zipfstmp*.tmp files under the jars path and makes sure
 * the distribution directory exists. It then packs a packing list into a jar, or into a backup
 * archive, and optionally signs the result with jarsigner. Unless signing left text in failure, it
 * copies the file to the configured places and may upload it through PKIClient. The failure and
 * attempt fields carry state between these steps, and the progress field is replaced as each stage
 * opens its own bar.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.SystemToken;
import ca.bralevo.SystemTool;
import ca.bralevo.components.ProgressBar;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Process implements ProgressListener{
	
	/**
	 * Gates the main-class log line and is passed as the debug flag to runForOutput when jarsigner
	 * runs.
	 */
	boolean debug = true;
	Deploy deployment;
	Properties properties;
	ProgressBar progress;
	
	/**
	 * Only when this is true is the remote upload tried; deployToRemoteHost clears it on a failed
	 * check, and a successful signing sets it again.
	 */
	boolean attempt = true;
	/**
	 * An empty string means no failure so far. Otherwise it holds a message or the jarsigner
	 * output, and the constructor then skips distribution.
	 */
	String failure = "";
	
							//Constructor
	public Process(Deploy inDeployment) {
		deployment = inDeployment;
		progress = new ProgressBar(deployment.frame);
		properties = deployment.getProperties();
		
		System.out.println("Prepping...");
		
					//Clean up any leftover zipfstmpXXXXX.tmp files
					//under the jars path before packaging
		System.out.println("--> removing any /jars/zipfstmp?????.tmp files...");
		// Leftover zipfstmp temp files are removed before the packing list is built, so that none
		// of them gets packed from the jars directory.
		File[] jarsFiles = new File(ProjectPath.getJarsPath()).listFiles();
		if (jarsFiles != null) {
			for (int i = 0; i < jarsFiles.length; i ++) {
				deleteZipFSTmpDotTmp(jarsFiles[i]);
			}
		}
		
		properties.get(Data.PROJECT_PATH);
		String distPath = ProjectPath.getDistributionPath();
		File distDir = new File(distPath);
		if (distDir.exists() == false) {
			distDir.mkdirs();
		}
		
							//Busy-wait until the output settings are available
		while (deployment.getOutput() == null) {
			System.err.println("Waiting To Execute: Process(): getOutput() == null");
		}
		
		
		// The distribution path is joined directly to the filename with no separator, so
		// getDistributionPath must end in one.
		String outPathName = distPath + deployment.getOutput().getCurrentFilename();
		String signedPath = "";
		buildDeployment(outPathName);
		
		// Signing writes a second file under the signed filename, and when signing is active that
		// signed file is the one distributed.
		if (properties.getBoolean(Data.SIGNING_ACTIVE)) {
			signedPath = ProjectPath.getDistributionPath() + deployment.getCodeSigning().getSignedFilename();
			signJar(outPathName, signedPath);
		}
		
		if (!failure.equals("")) {
			System.err.println("Failure: '" + failure + "'");
		}
		else{
			System.out.println("Distributing...");
			if (signedPath.equals("")) {
				distribute(outPathName);
			}
			else{
				distribute(signedPath);
			}
			if (properties.getBoolean(Data.REMOTE_ACTIVE) && attempt) {
				deployToRemoteHost();
			}
		}
		// The signed path is reported whenever signing was active, even if signing failed and
		// nothing was distributed.
		if (signedPath.equals("")) {
			System.out.println("Done: " + outPathName);
		}
		else{
			System.out.println("Done: " + signedPath);
		}
	}

	/**
	 * Adds each listed file to the jar relative to projPath. The check below raises the percent by
	 * at most one per file, once i*100 passes (progressIncrement+1)*length. With 50 files it
	 * climbs 1, 2 … 49 and is then set to 100. With an empty list the loop is skipped and the bar
	 * goes straight to 100.
	 */
	public void addToProject(JarWriter jarWriter, String projPath, List<String> packing) {
		int length = packing.size();
		int progressIncrement = 0;
		for (int i = 0; i < packing.size(); i++) {
			jarWriter.addFile(projPath, packing.get(i));
			if (i * 100 > (progressIncrement * length) + length) {
				progressIncrement++;
				progress.setTitlePercent("Packaging: ", progressIncrement);
			}
		}
		progress.setTitlePercent("Packaging: ", 100);
	}
	
	/**
	 * Static, so progress may be null, and every bar update is guarded. Each file is added with
	 * its own parent directory as the base path, and the progress stepping is the same as in
	 * addToProject.
	 */
	public static void backup(ProgressBar progress, String destZip, List<String> packing) {
		
		System.out.println("Backing up...");
		
		int length = packing.size();
		int progressIncrement = 0;
		JarWriter jarWriter = new JarWriter(destZip);
		for (int i = 0; i < packing.size(); i++) {
			jarWriter.addFile(new File(packing.get(i)).getParent(), packing.get(i));
			if (i * 100 > (progressIncrement * length) + length) {
				progressIncrement++;
				if (progress != null) {
					progress.setTitlePercent("Packaging: ", progressIncrement);
				}
			}
		}
		
		if (progress != null) {
			progress.setTitlePercent("Packaging: ", 100);
		}

		// Closing the writer ends the archive, so this must come after every addFile call.
		jarWriter.close();
	}
	
	/**
	 * A jar is built when PROJECT_CREATE_JAR is set, and that takes priority over a backup. A
	 * backup is made only when PROJECT_PATHS is non-empty; otherwise nothing is written. In every
	 * case the packing bar is disposed afterwards.
	 */
	public void buildDeployment(String out) {
		boolean jar = properties.getBoolean(Data.PROJECT_CREATE_JAR);
		String paths = properties.get(Data.PROJECT_PATHS);
		System.out.println("BuildDeployment: " + out);
		List<String> packing = getPackingList();
		System.out.print("Building: ");
		if (jar){
			System.out.println("project: " + ProjectPath.getProjectPath());
			buildJar(out, packing);
		}
		else if ((paths != null) && (paths.equals("") == false)) {
			System.out.println("backup");
			backup(progress, out, packing);
		}
		
		if (progress != null) {
			progress.dispose();
		}
	}

	public void buildJar(String jarName, List<String> packing) {
		String projPath;
		
		JarWriter jarWriter = new JarWriter(jarName);
		if (jarWriter != null) {
			String mainClass = properties.get("main.class");
			if (debug) {
				System.out.println("Using main class: " + mainClass);
			}
			// The value "None" means no main class is set on the writer. Note that setMainClass is
			// called statically, not on this writer instance.
			if (!mainClass.equals("None")) {
				JarWriter.setMainClass(mainClass);
			}	
			
			List<String> tags = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			// getManifest fills tags and values in parallel, so entry i of each list forms one
			// manifest attribute.
			getManifest(tags, values);
			for (int i = 0; i < tags.size(); i ++) {
				jarWriter.addToManifest(tags.get(i), values.get(i));
			}
			
			projPath = properties.get(Data.PROJECT_PATH);
			System.out.println("Adding: via: " + projPath);
			
			addToProject(jarWriter, projPath, packing);
			jarWriter.close();
		}
	}
	
						//Recursively removes zipfstmp*.tmp files
	public void deleteZipFSTmpDotTmp(File inDir) {
		if (inDir.isFile()) {
			deleteZipFSTmpDotTmp_CheckFile(inDir);
		}
		else{
			File[] files = inDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i ++) {
					if (files[i].isDirectory()){
						deleteZipFSTmpDotTmp(files[i]);
					}
					else {
						deleteZipFSTmpDotTmp_CheckFile(files[i]);
					}
				}
			}
		}
	}
	public void deleteZipFSTmpDotTmp_CheckFile(File inFile) {
		if (inFile.isDirectory()) {
			return;
		}
		// Both the name prefix and the extension are compared in lower case, so ZIPFSTMP123.TMP
		// matches too.
		if (   (inFile.getFilenameOnly().toLowerCase().startsWith("zipfstmp"))				
			&& (inFile.getExtension().toLowerCase().equals("tmp"))                        ) {
			inFile.delete(true);
		}
	}
	
	public void deployToRemoteHost() {   
	
		TFrame frame = deployment.getTFrame();
		PKIClient client = new PKIClient(deployment);
		String keyStore = properties.get(Data.REMOTE_KEYSTORE);
		String trustStore = properties.get(Data.REMOTE_TRUSTSTORE);
		
		File ksFile = new File(keyStore);
		// Each failed check overwrites failure, so the message kept is the one from the last check
		// that failed.
		if (!ksFile.exists()) {
			System.err.println("Client keystore does not exist: " + keyStore);
			failure = "No Client KeyStore";
			attempt = false;
		}
		File tsFile = new File(trustStore);
		if (!tsFile.exists()) {
			System.err.println("Client truststore does not exist: " + trustStore);
			failure = "No Client TrustStore";
			attempt = false;
		}
							//Passwords come from the remote panel
		char[] keyPass = deployment.getRemote().getKeystorePassword();
		char[] trustPass = deployment.getRemote().getTruststorePassword();
		
		if ((keyPass.length == 0) || (trustPass.length == 0)) {
			System.err.println("One or more passwords for remote host security are empty.");
			failure = "Missing Password";
			attempt = false;
			System.out.print("Keystore Pass: ");
			System.out.println(keyPass.length == 0 ? "(empty)" : "(set)");
			System.out.print("TrustStore Pass: ");
			System.out.println(trustPass.length == 0 ? "(empty)" : "(set)");
		}
		
		// The checks above only read the password lengths; these arrays are not passed on in this
		// method.
		if (attempt) {
			List<String> commands = new ArrayList<String>();                
			String localpath;
			String remotedir;
			String distPath = ProjectPath.getDistributionPath();
			String filename;
			if (properties.getBoolean(Data.REMOTE_ACTIVE)) {
				// Registering this object makes PKIClient call progressUpdated during the
				// transfer. The fresh bar replaces the one already disposed after packing.
				PKIClient.addProgressListener(this);
				progress = new ProgressBar(frame);
				if (properties.getBoolean(Data.SIGNING_ACTIVE)) {
					filename = deployment.getCodeSigning().getSignedFilename();
				}
				else{
					filename = deployment.getOutput().getCurrentFilename();
				}
				
				localpath = distPath + filename;
				// The remote path is the REMOTE_PATH value followed directly by the filename, for
				// example /srv/apps/ plus app.jar, so the setting must end with a separator.
				remotedir = properties.get(Data.REMOTE_PATH) + filename;
				if (localpath.contains(" ")) {
					// Only the local path is quoted when it holds a space; the remote path is
					// passed as it is.
					localpath = "\"" + localpath + "\"";
				}
				
				commands.add("PUT " + localpath + " " + remotedir + " unused");
				
				client.process(commands);
			
				progress.dispose();
				// The listener is removed after the upload so that later PKIClient progress does
				// not reach this object's disposed bar.
				PKIClient.removeProgressListener(this);
			}
		}
	}
	
	public void distribute(String fullpath) {
		File file = new File(fullpath);
		// A null Boolean is treated as false, so when copy.to.downloads is missing the file is not
		// copied to the downloads path.
		Boolean b = properties.getBoolean("copy.to.downloads");
		if ((b != null) && b.booleanValue()){
			file.copyToDir(ProjectPath.getDownloadsPath(), true);
		}
		
		List<String> paths = properties.getList("copy.to.paths");
		for (int i = 0; i < paths.size(); i ++) {
			file.copyToDir(paths.get(i), true);
		}
	}

	public void getManifest(List<String> keys, List<String> values) {
		String attribs = properties.get(Data.MANIFEST_ATTRIBUTES);
		
		if ((attribs != null) && (attribs.length() > 0)) {
			StringBuffer out = new StringBuffer();
			List<String> split = new ArrayList<String>();
			// Splits by hand on every comma. "a:1,,b:2" gives the entries a:1, an empty one, and
			// b:2. The add after the loop keeps the last piece, so a string with no comma still
			// gives one entry.
			for (int i = 0; i < attribs.length(); i ++) {
				if (attribs.charAt(i) == ',') {
					split.add(out.toString());
					out = new StringBuffer();
				}
				else {
					out.append(attribs.charAt(i));
				}
			}
			split.add(out.toString());
		
			for (int i = 0; i < split.size(); i ++) {
				int index = split.get(i).indexOf(":");
				// Each entry is split at its first colon, so "Built-By:me,X:a:b" gives keys
				// Built-By and X with values me and a:b. An entry without a colon, such as the
				// empty one after a trailing comma, is skipped. Spaces are not trimmed.
				if (index < 0) {
					continue;
				}
				keys.add(split.get(i).substring(0, index));
				values.add(split.get(i).substring(index + 1, split.get(i).length()));
			}
		}
	}
	
	/**
	 * Files named directly in PROJECT_PATHS come first, then the contents of the listed
	 * directories. Top-level files skip the exclusion list and the source/class/jar flags; only
	 * the zipfstmp check applies to them. Duplicates are not removed.
	 */
	public List<String> getPackingList() {
	
							//Look at project paths and settings
							//for what to include and exclude.
							//Paths and exclusions are lists of file and dir paths...
		boolean includeJava = properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		boolean includeClasses = properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		boolean includeJars = properties.getBoolean(Data.PROJECT_INCLUDE_JARS);

		List<String> pathsList = properties.getList(Data.PROJECT_PATHS);
		List<String> excludesList = properties.getList(Data.PROJECT_PATHS_EXCLUDES);
		List<String> packingList = new ArrayList<String>();
		
							//First pass: files
		for (int i = 0; i < pathsList.size(); i ++) {
			File f = new File(pathsList.get(i));
			if (f.isFile()) {
				if ((f.getFilenameOnly().toLowerCase().startsWith("zipfstmp"))
					&& (f.getExtension().toLowerCase().equals("tmp"))) {
					//skip
				}
				else{
					packingList.add(pathsList.get(i));
				}
			}
		}

							//Second pass: dirs
		for (int i = 0; i < pathsList.size(); i ++) {
			File f = new File(pathsList.get(i));
			if (f.isDirectory()) {
				List<String> sublist = getPackingList(f.getAbsolutePath(), excludesList, 
											includeJava, includeClasses, includeJars);
				for (int subi = 0; subi < sublist.size(); subi ++) {
					packingList.add(sublist.get(subi));
				}
			}
		}
		
		return packingList;
	}
	
	/**
	 * Walks one directory, files first and then subdirectories, so each directory's own files come
	 * before its children's. An unreadable or missing directory gives an empty list.
	 */
	public List<String> getPackingList(String dirPath,
											List<String> excludesList,
											boolean includeJava,
											boolean includeClasses,
											boolean includeJars) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		
		List<String> subList = new ArrayList<String>();

		if (files != null) {
	
							//First pass: files
			for (int i = 0; i < files.length; i ++) {
				if (files[i].isFile()) {
					String path = files[i].getAbsolutePath();
					String pathLowerCase = path.toLowerCase();
					
					if (inList(excludesList, path)) {
						continue;
					}
					String ext = files[i].getExtension().toLowerCase();
					if (files[i].isFile()) {
						// This check is case-sensitive and matches the end of the path, unlike the
						// extension checks below, which use lower case.
						if (path.endsWith(".DS_Store")) {
							continue;
						}
						if ((files[i].getFilenameOnly().toLowerCase().startsWith("zipfstmp"))
							&& (ext.equals("tmp"))) {
							continue;
						}
						// Files other than .java, .class and .jar files are always included. Those
						// three types each depend on their own flag.
						if (pathLowerCase.endsWith(".java")) {
							if (includeJava) {
								subList.add(path);
							}
						}
						else if (pathLowerCase.endsWith(".class")) {
							if (includeClasses) {
								subList.add(path);
							}
						}
						else if (pathLowerCase.endsWith(".jar")) {
							if (includeJars) {
								subList.add(path);
							}
						}
						else {
							subList.add(path);
						}
					}
				}
			}
	
							//Second pass: dirs
			for (int i = 0; i < files.length; i ++) {
				if (files[i].isDirectory()) {
					String path = files[i].getAbsolutePath();
					
					if (inList(excludesList, path)) {
						continue;
					}
					
					// Only the directory whose path plus a separator equals getJarsPath is skipped
					// when jars are off. A .jar file found elsewhere is still filtered one by one
					// by includeJars.
					if ((path + File.separator).equals(ProjectPath.getJarsPath())) {
						if (includeJars) {
							List<String> sublist = getPackingList(path, excludesList, 
													  includeJava, includeClasses, includeJars);
							for (int subi = 0; subi < sublist.size(); subi ++) {
								subList.add(sublist.get(subi));
							}
						}
					}
					else {
							List<String> sublist = getPackingList(path, excludesList, 
													  includeJava, includeClasses, includeJars);
							for (int subi = 0; subi < sublist.size(); subi ++) {
								subList.add(sublist.get(subi));
							}
					}
				}
			}
			
		}
		
		return subList;
	}
	
	@Override
	public ProgressBar getProgressBar() {
		return progress;
	}
	
	/**
	 * A linear scan that compares File objects built from each entry and from the path. An empty
	 * list gives false.
	 */
	public boolean inList(List<String> list, String path) {
		File file = new File(path);
		for (int i = 0; i < list.size(); i ++) {
			File test = new File(list.get(i));
			if (test.equals(file)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Called by PKIClient while uploading, and it writes to whichever bar the progress field holds
	 * at that moment.
	 */
	@Override
	public void progressUpdated(ProgressEvent progEvent) {
		progress.setTitlePercent("Copying: ", progEvent.getPercent());
	}	
	
	/**
	 * A failed check hides the dialog, sets failure and returns before signing. The checks run in
	 * order: store password, keystore file, key password. The constructor then sees the failure
	 * and skips distribution.
	 */
	public void signJar(String inJar, String outJar) {
		System.out.println("Signing jar...");
		
									//Display a non-modal popup while signing
		JDialog dialog = new JOptionPane("Signing Jar... Please wait.", JOptionPane.INFORMATION_MESSAGE).createDialog(deployment.getTFrame(), "Signing...");
		// A non-modal dialog lets setVisible return, so signing goes on while the message is
		// shown.
		dialog.setModal(false);
		dialog.setVisible(true);

		properties.get(Data.SIGNING_PREFIX);
		String tsa = properties.get(Data.SIGNING_TSA);
		
		String keystore = properties.get(Data.SIGNING_KEYSTORE);
							//Passwords come from the code signing panel
		char[] storepass = deployment.getCodeSigning().getPassword();
		if ((storepass == null) || (storepass.length == 0)) {
			System.err.println("Signing password is empty.");
			failure = "Signing password is empty.";
			dialog.setVisible(false);
			return;
		}
							//Make sure the keystore exists
		File ksFile = new File(keystore);
		if (!ksFile.exists()) {
			System.err.println("Signing keystore does not exist: " + keystore);
			failure = "Signing keystore does not exist: " + keystore;
			dialog.setVisible(false);
			return;
		}
		
		String keyalias = properties.get(Data.SIGNING_ALIAS);
		char[] keypass = deployment.getCodeSigning().getKeyPassword();
		if ((keypass == null) || (keypass.length == 0)) {
			System.err.println("Signing key password is empty.");
			failure = "Signing key password is empty.";
			dialog.setVisible(false);
			return;
		}

		sign(inJar, outJar, tsa, keystore, storepass, keyalias, keypass);
	
							//clear the passwords from memory
		for (int i = 0; i < storepass.length; i ++) {
			storepass[i] = 0;
		}
		
		for (int i = 0; i < keypass.length; i ++) {
			keypass[i] = 0;
		}
		
		dialog.setVisible(false);
		
	}
	
	public void sign(String inJar, String outJar, String tsa, String keystore, char[] storepass, String keyAlias, char[] keypass) {
		// Paths are quoted before the in/out comparison below, so both sides are compared in the
		// same form.
		if (inJar.contains(" ")) {
			inJar = "\"" + inJar + "\"";
		}
		if (outJar.contains(" ")) {
			outJar = "\"" + outJar + "\"";
		}
		if (keystore.contains(" ")) {
			keystore = "\"" + keystore + "\"";
		}
		System.out.println("SRC: " + inJar);
		System.out.println("DST: " + outJar);
		
    	String cmd[] = null;
    	// Signing in place uses 11 slots: jarsigner, -tsa, tsa, -keystore, keystore, the two env
    	// pairs, jar, alias. A separate output adds -signedjar and its path, for 13 slots.
    	if (inJar.equals(outJar)) {
    		cmd = new String[11];
    	}
    	else{
    		cmd = new String[13];
    	}
    	cmd[0] = "jarsigner";
		cmd[1] = "-tsa";
		cmd[2] = tsa;
		cmd[3] = "-keystore";
		cmd[4] = keystore;
		
		// The passwords reach jarsigner through its environment, which other users cannot read,
		// and the command line names only the variables.
		SystemTool sys = new SystemTool();
		cmd[5] = "-storepass:env";
		StringBuffer runStorepass = new StringBuffer();
		for (int i = 0; i < storepass.length; i ++) {
			runStorepass.append(storepass[i]);
		}
		cmd[6] = "TEC7_STOREPASS";
		sys.getEnvironment().put(cmd[6], runStorepass.toString());
		
		StringBuffer runKeypass = new StringBuffer();
		for (int i = 0; i < keypass.length; i ++) {
			runKeypass.append(keypass[i]);
		}
		cmd[7] = "-keypass:env";
		cmd[8] = "TEC7_KEYPASS";
		sys.getEnvironment().put(cmd[8], runKeypass.toString());
		
									//Drop the plain-text buffers before a gc
		runStorepass = null;
		runKeypass = null;
		System.gc();

		if (inJar.equals(outJar)) {
			cmd[9] = inJar;
			cmd[10] = keyAlias;
		}
		else {
			cmd[9] = "-signedjar";
			cmd[10] = outJar;
			cmd[11] = inJar;
			cmd[12] = keyAlias;
		}
		
		// jarsigner's output tokens are joined into failure with no separator. Failure is still
		// empty when a constructor run reaches here, so the prefix check sees only the tool's
		// text. Output starting with "jar signed" counts as success; any other output stays as the
		// failure message.
		List<SystemToken> reply = sys.runForOutput(sys.getCommand(cmd), debug);
		
		for (int i = 0; i < reply.size(); i ++) {
			failure += reply.get(i).getText();
		}
		if (failure.startsWith("jar signed")) {
			failure = "";
			attempt = true;
		}
	}
	
}
