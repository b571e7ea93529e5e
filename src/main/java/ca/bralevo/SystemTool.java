/*
 * Starts external programs with ProcessBuilder or Runtime.exec. javac compiles against a classpath
 * built from a project directory and its jars folders, java runs a class, and other commands run
 * with or without their output captured. compile and runForOutput read the child's streams into
 * SystemToken lists kept in tokens. Every start stores the child in process, so the last call on
 * an instance wins. Constructing an instance redirects the JVM-wide System.err and System.out to
 * Data.err and Data.out.
 */
package ca.bralevo;

import ca.bralevo.misc.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemTool {
	private final 		Object 		lock = new Object();
	private				boolean		debug = false;
			String 					runtimeCommand;
			Runtime 				runtime = Runtime.getRuntime();
			/**
			 * Holds the child from the latest start. When a start fails, the run methods return
			 * whatever this held before, which is null if nothing has started.
			 */
			Process 				process;	
			int						exitValue;
			/**
			 * compile, runForOutput and runWithOutput replace this list rather than clear it, so a
			 * list obtained earlier from getTokens keeps its old lines.
			 */
			List<SystemToken> 		tokens = new ArrayList<SystemToken>();
			/**
			 * Added to the environment of what runForOutput starts, as for passwords that no
			 * command line may show.
			 */
			Map<String, String>		environment = new HashMap<String, String>();
			
	/**
	 * The redirection is global and happens again on every construction.
	 */
	public SystemTool() {
		System.setErr(Data.err);
		System.setOut(Data.out);
	}

	/**
	 * Runs javac and blocks until it ends, storing each stderr line as a SYS_ERR token in tokens;
	 * javac's stdout is never read. On a normal run the return is javac's own exit code.
	 */
	public int compile(String projectPath, File javaSourceFile, boolean debug) {
		// -999 marks the value as unset. compile returns the exit value directly and never stores
		// it here; a javac that cannot start gives this -999.
		exitValue = -999;
		tokens = new ArrayList<SystemToken>();
		List<String> list = getCompileCommand(projectPath, javaSourceFile);
		ProcessBuilder processBuilder = new ProcessBuilder(list);
		if (debug) {
			System.out.println("SystemTool.compile: " + new Time().getAppEventTime() + " : " + getCommand(list));
		}	
		try {
			process = processBuilder.start();
		} catch (IOException e) {
			System.err.println("Unable to start process: " + getCommand(list));
			return exitValue;
		}
		
		// javac's stderr is read to its end before javac is awaited, so a full pipe cannot stop it.
		try {
			InputStreamReader inputStream = new InputStreamReader(process.getErrorStream());
			BufferedReader bufferedReader = new BufferedReader(inputStream);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				if (debug) {
					System.err.println(line);					
				}
				tokens.add(new SystemToken(line, Data.SYS_ERR));
			}
			bufferedReader.close();
			inputStream.close();
		} catch (IOException e) {
			System.out.println("Unable to read data from process.");
		}	 	
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			System.err.println("Compiling: Interrupted: " + e);
		}		
		while (process.isAlive()) {
			try {
				wait(125, 0);
			} catch (InterruptedException e) {
				System.err.println("Interrupted: " + e);
			}			
		}
		return process.exitValue();
	}

	public String getClassPathArgValue(String projectPath) {
		if (!projectPath.endsWith(File.separator)) {
			projectPath += File.separator;
		}
		String separator = ";";
		if (File.separatorChar == '/') {			
			separator = ":";
		}
		String classPathArgValue = projectPath;
		if (new File(projectPath + "jars").exists()) {
			File[] jarsFiles = new File(projectPath + "jars").listFiles();
			if (jarsFiles != null) {
				for (int i=0;i<jarsFiles.length;i++) {
					if (jarsFiles[i].isFile() && jarsFiles[i].getExtension().equals("jar")) {
						classPathArgValue = classPathArgValue + separator + projectPath + "jars" + File.separator + "*";
						// Ends the loop after the first jar, since one wildcard entry covers all
						// of them.
						i = jarsFiles.length;
					}
				}
				// Runs whether or not jars itself held a jar, so nested jar folders are found even
				// under a top level with no jars.
				for (int i=0;i<jarsFiles.length;i++) {
					if (jarsFiles[i].isDirectory()) {
						String tempStr = getClassPathDirectoriesWithJars(jarsFiles[i]);
						if (tempStr.length() > 0) {
							classPathArgValue += tempStr;
						}
					}
				}				
			}
		}
		return classPathArgValue; 
	}
	
	/**
	 * Works depth-first: this directory's wildcard comes before those of its subdirectories. Each
	 * entry starts with the separator, so callers can append the result directly. A tree with no
	 * jars gives "", and so does a directory for which listFiles gives null.
	 */
	public String getClassPathDirectoriesWithJars(File dir) {
		String separator = ";";
		if (File.separatorChar == '/') {			
			separator = ":";
		}		
		String classPathDirectoriesWithJars = "";
		File[] jarsDirFiles = dir.listFiles();
		if (jarsDirFiles != null) {
			for (int i=0;i<jarsDirFiles.length;i++) {
				if (jarsDirFiles[i].isFile() && jarsDirFiles[i].getExtension().equals("jar")) {
					classPathDirectoriesWithJars += separator + dir.getAbsolutePath() + File.separator + "*";
					i = jarsDirFiles.length;
				}
			}
			String tempStr = "";
			for (int i=0;i<jarsDirFiles.length;i++) {
				if (jarsDirFiles[i].isDirectory()) {
					tempStr = getClassPathDirectoriesWithJars(jarsDirFiles[i]);
					if (tempStr.length() > 0) {
						classPathDirectoriesWithJars += tempStr;
					}
				}
			}
		}			
		return classPathDirectoriesWithJars;
	}
	
	/**
	 * Joins with single spaces for log messages. Arguments that hold spaces are not quoted, so the
	 * text may not split back into the same list. An empty list gives "".
	 */
	public String getCommand(List<String> list) {	
		String str = "";
		for (int i=0;i<list.size()-1;i++) {
			str += list.get(i) + " ";
		}
		if (list.size() > 0) {
			str += list.get(list.size() -1);
		}
		return str;
	}
	
	public String getCommand(String[] strings) {
		String str = "";
		for (int i=0;i<strings.length-1;i++) {
			str += strings[i] + " ";
		}		
		if (strings.length > 0) {
			str += strings[strings.length -1];
		}
		return str;
	}
	
	/**
	 * --release 8 compiles against the Java 8 API and bytecode level. With no -d option, javac
	 * writes class files beside the source file.
	 */
	public List<String> getCompileCommand(String projectPath, File javaSourceFile) {
		List<String> list = new ArrayList<String>();
		list.add("javac");	
		list.add("-Xlint:deprecation");
		list.add("-Xlint:unchecked");
		list.add("--release");
		list.add("8");
		list.add("-cp");
		list.add(getClassPathArgValue(projectPath));
		list.add(javaSourceFile.getAbsolutePath());
		return list;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	public Map<String, String> getEnvironment() {
		return environment;
	}

	public int 	getExitValue() {
		return exitValue;
	}

// Getting values...	
	public Process getProcess() {
		return process;
	}

	/**
	 * Each element of args stays one argument, since the list goes to ProcessBuilder without
	 * further splitting. The classpath root is the project path that ProjectPathInstance builds
	 * from projectHome and projectDir.
	 */
	public List<String> getRunCommand(String projectHome, String projectDir, String javaClass, String[] args) {
		List<String> list = new ArrayList<String>();
		ProjectPathInstance projectPathInstance = new ProjectPathInstance();
		projectPathInstance.setProjectHome(projectHome);
		projectPathInstance.setProjectDir(projectDir);		
		list.add("java");
		list.add("-cp");
		list.add(getClassPathArgValue(projectPathInstance.getProjectPath()));
		list.add(javaClass);
		for (int i=0;i<args.length;i++) {
			list.add(args[i]);
		}
		return list;
	}

	public List<String> getRunCommand(String projDir, String javaclass) {
		List<String> list = new ArrayList<String>();
		return list;
	}
	
	public List<SystemToken> getTokens() {
		return tokens;
	}
	
	/**
	 * Meant for use after isWrapped has returned true: trims the text, then drops its first and
	 * last characters, so a padded, quoted ls -l becomes ls -l.
	 */
	public String getUnwrapped(String str) {
		str = str.trim();
		str = str.substring(1, str.length() -1);
		return str;
	}
	
	public boolean isWrapped(String str) {
		str = str.trim();
		if (str.startsWith("\"") && str.endsWith("\"")) {
			return true;
		}
		return false;
	}
	
//Main...
	public static void main(String[] args) {
		System.out.println(new SystemTool().isWrapped("\"java -cp f:\\projects\\tec7;f:\\projects\\tec7\\jars ca.bralevo.apps.deploy.Deploy\""));
		System.out.println(new SystemTool().getUnwrapped("\"java -cp f:\\projects\\tec7;f:\\projects\\tec7\\jars ca.bralevo.apps.deploy.Deploy\""));
		
		List<SystemToken> tokens = new SystemTool().runForOutput("java -cp f:\\projects\\TIMS\\;f:\\projects\\TIMS\\jars\\* app.test.PrintProperties", true);
		for (int i=0;i<tokens.size();i++) {
			SystemToken token = tokens.get(i);
			token.println();
		}
	}

// Running processes...
	public Process run(String command) {
		return run(command, false);
	}
	
	public Process run(List<String> list, boolean debug) {
		if (debug) {
			System.out.println("SystemTool.run(1): " + getCommand(list));
		}		
		ProcessBuilder processBuilder = new ProcessBuilder(list);
		try {
			process = processBuilder.start();
		} catch (IOException e) {
			System.err.println("Unable to start process: " + getCommand(list));
		}
		return process;
	}
		
	/**
	 * The command is split with StringTool.explode on ' ', and each piece is handed to
	 * ProcessBuilder as one argument. No shell is involved, so pipes or redirection in the text
	 * reach the program literally.
	 */
	public Process run(String command, boolean debug) {
		if (debug) {
			System.out.println("SystemTool.run(2): " + command);
		}
		ProcessBuilder processBuilder = new ProcessBuilder(StringTool.explode(command, ' '));
		try {
			process = processBuilder.start();
		} catch (IOException e) {
			System.err.println("Unable to start process: " + command);
		}
		return process;
	}

	/**
	 * Joins program and args with spaces and passes the text to run(String, boolean), which splits
	 * it again.
	 */
	public Process run(String program, String[] args, boolean debug) {
		if (args.length > 0) {
			program += " " + args[0]; 
		}
		for (int i=1;i<args.length;i++) {			
			program += " " + args[i]; 
		}
		return run(program, debug);
	}
	
	/**
	 * A command wrapped whole in double quotes is unwrapped first. tokens is replaced, not
	 * appended to. All stderr lines come before all stdout lines, so their original interleaving
	 * is lost. A command that cannot start gives one SYS_ERR token saying so.
	 */
	public List<SystemToken> runForOutput(String command, boolean debug) {
		if (isWrapped(command)) {
			command = getUnwrapped(command);
		}
		tokens = new ArrayList<SystemToken>();
		if (debug) {
			System.out.println("SystemTool.runForOutput: " + command);
		}
		ProcessBuilder processBuilder = new ProcessBuilder(StringTool.explode(command, ' '));
		// Entries in environment are added to the inherited environment and replace any inherited
		// variable of the same name.
		processBuilder.environment().putAll(environment);
		try {
			process = processBuilder.start();
		} catch (IOException e) {
			System.err.println("Unable to start process: " + command);
			tokens.add(new SystemToken("Unable to start process: " + command, Data.SYS_ERR));
			return tokens;
		}		
		// stdout is gathered on its own thread while stderr is read here, so a child that fills
		// either pipe is never stuck; the process is awaited once both have ended.
		final Process running = process;
		final List<SystemToken> outTokens = new ArrayList<SystemToken>();
		Thread outReader = new Thread(() -> {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(running.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					outTokens.add(new SystemToken(line, Data.SYS_OUT));
				}
				bufferedReader.close();
				inputStreamReader.close();
			} catch (IOException e) {
				System.out.println("Unable to read OUT output from process.");
			}	 	
		});
		outReader.start();
		BufferedReader bufferedReader = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(process.getErrorStream());
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				tokens.add(new SystemToken(line, Data.SYS_ERR));
			}
			bufferedReader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			System.out.println("Unable to read ERR output from process.");
		}	 	
		try {
			// join comes first: it ensures the reader thread has finished adding to outTokens, and
			// that its additions are visible here, before they are appended.
			outReader.join();
			process.waitFor();
		} catch (InterruptedException e) {
			System.err.println("Interrupted: " + e);
		}
		tokens.addAll(outTokens);
		return tokens;
	}

	/**
	 * args is split with StringTool.explode on ' ' before the command is built.
	 */
	public Process runJava(String projectHome, String projectDir, String javaClass, String args) {
		List<String> list = StringTool.explode(args, ' ');
		String[] pseudoArgs = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			pseudoArgs[i] = list.get(i);
		}
		return runJava(projectHome, projectDir, javaClass, pseudoArgs);
	}	
	
	public Process runJava(String projectHome, String projectDir, String javaPackageClassFullName, List<String> list) {
		String[] args = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			args[i] = list.get(i);
		}
		return runJava(projectHome, projectDir, javaPackageClassFullName, args);
	}
		
	/**
	 * Always logs the command, then starts java with inheritIO and returns without waiting.
	 * Inherited streams are the JVM's own file descriptors, so the child's output bypasses the
	 * System.out and System.err set by the constructor, and no SystemToken is made from it.
	 */
	public Process runJava(String projectHome, String projectDir, String javaPackageClassFullName, String[] args) {
		List<String> list = getRunCommand(projectHome, projectDir, javaPackageClassFullName, args);
		ProcessBuilder processBuilder = new ProcessBuilder(list);
		System.out.println("SystemTool.runJava: " + new Time().getAppEventTime() + " : " + getCommand(list));
		try {
			process = processBuilder.inheritIO().start();
		} catch (IOException e) {
			System.err.println("Unable to assign IO.");
		}
		return process;
	}	

	/**
	 * Resets tokens but never fills it: with inheritIO the child writes straight to this JVM's
	 * console, and the Process is returned without waiting.
	 */
	public Process runWithOutput(String command, boolean debug) {
		tokens = new ArrayList<SystemToken>();
		ProcessBuilder processBuilder = new ProcessBuilder(StringTool.explode(command, ' '));
		if (debug) {
			System.out.println("SystemTool.runWithOutput: " + new Time().getAppEventTime() + " : " + command);
		}
		try {
			process = processBuilder.inheritIO().start();
		} catch (IOException e) {
			System.err.println("Unable to start process: " + command);
		}
		return process;
	}
	
	/**
	 * Runtime.exec(String) splits the command on whitespace itself. The child is not awaited and
	 * its streams are never read. A start failure is reported on System.out.
	 */
	public void spawn(String command, boolean debug) {		
		if (isWrapped(command)) {
			command = getUnwrapped(command);
		}
		Runtime runtime = Runtime.getRuntime();
		if (debug) {
			System.out.println("SystemTool.spawn: '" + command + "'");
		}
		try {
			process = runtime.exec(command);
		} catch (IOException e) {
			System.out.println("Unable to execute: " + command);	
		}
	}

}
