/*
 * Static helpers for a desktop Java program: copying, listing, emptying and deleting directory
 * trees, reading and writing text files, querying the OS and screens, timed sleeps, quoting
 * strings, and Swing dialogs that ask for a file, directory, path, colour or password. The copy
 * helpers chain: copyDir normalises both paths and then either copies the top-level files itself
 * or hands off to copyDir_Recursive, which calls copyFile for each file. The class shares only a
 * few static fields set when it loads, and most failures are printed and turned into null, empty
 * lists or a partial result rather than thrown.
 */
package ca.bralevo;

import ca.bralevo.components.PasswordRequest;
import ca.bralevo.components.TFrame;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class Platform
{

	/**
	 * Shared instance created at class load; the sleep helpers return it so calls can be chained,
	 * e.g. Platform.sleepSeconds(1).sleepMinutes(2).
	 */
	public static final Platform instance = new Platform();
	public static boolean debug = false;
	/**
	 * Computed once at class load from where Platform's own code was loaded, so it names the jar
	 * or the classes directory the program runs from.
	 */
	public static String RUNTIME_PATH = getRuntimePath();
	public static String CLASS_PATH = System.getProperty("java.class.path");

	/**
	 * Per-instance generator; the static getRandom uses Math.random and does not touch it.
	 */
	public Random random;
	
	
	public Platform()
	{
		random = new Random();
	}
	
	
	
	/**
	 * Captures every attached screen as one image using the combined bounds from getDesktopSize;
	 * returns null when a Robot cannot be created, e.g. when AWTException is thrown.
	 */
	public static BufferedImage captureDesktop()
	{
		BufferedImage img = null;
		try
		{
			Rectangle rect = getDesktopSize();
			Robot robot = new Robot();
			img = robot.createScreenCapture(rect);
		}
		catch(AWTException awe)
		{
			System.out.println("No capture: " + awe.toString());
		}
	return img;
	}
	

	
	public static void copyDir(String src, String dst, boolean recurse, boolean verbose)
	{
		System.out.println("Src: " + src + " , Dst: " + dst);
		String from = "";
		String to = "";
		// Both paths are given a trailing separator so that names can later be appended by plain
		// concatenation.
		if (src.endsWith(File.separator))
		{
			from = src;
		}
		else
		{
			from = src + File.separator;
		}
		if (dst.endsWith(File.separator))
		{
			to = dst;
		}
		else
		{
			to = dst + File.separator;
		}
		if (recurse)
		{
			// The source goes in both as the top directory and as the place to start, so later
			// relative paths are measured from it.
			copyDir_Recursive(from, from, to, verbose);
		}		
		else
		{
			// Without recursion only plain files at the top level are copied; subdirectories are
			// skipped, and an unreadable source gives a null array and copies nothing.
			File[] files = new File(from).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i].isFile())
				{
					String srcName = files[i].getName();
					copyFile(files[i].getAbsolutePath(), to + srcName, verbose);
				}
			}		
		}
	}	
	

	/**
	 * topDir stays fixed through the recursion while src walks down the tree, so each entry's
	 * destination is dst plus its path relative to topDir.
	 */
	public static void copyDir_Recursive(String topDir, String src, String dst, boolean verbose)
	{
		if (!topDir.endsWith(File.separator))
		{
			topDir = topDir + File.separator;
		}
		if (!dst.endsWith(File.separator))
		{
			dst = dst + File.separator;
		}
		File[] files = new File(src).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				String pathWithoutRoot = File.getSubPath(files[i].getAbsolutePath(), topDir);
				String need = dst + pathWithoutRoot;
				if (!new File(need).exists())
				{
					// The matching destination directory is made before recursing, so copyFile
					// later finds its parent already present.
					new File(need).mkdirs();
				}
				copyDir_Recursive(topDir, files[i].getAbsolutePath(), dst, verbose);
			}
			else
			{			
				String pathWithoutRoot = File.getSubPath(new File(files[i]), topDir);
				String need = dst + pathWithoutRoot;
				// The destination is dst, plus the part getSubPath returns, plus the file's own
				// name.
				copyFile(files[i].getAbsolutePath(), need + files[i].getName(), verbose);
			}
		}		
	}
	

	/**
	 * Copies in 1024-byte chunks and reports failures on the console instead of throwing. The
	 * source length is read before opening, and a chunk is written only while the running total
	 * stays within it, so bytes past that length are not written.
	 */
	public static void copyFile(String fromFile, String toFile, boolean verbose)
	{
		System.out.println("Platform.copyFile: Copying: " + fromFile + " To: " + toFile);
		DataInputStream from = null;
		DataOutputStream to = null;
		long srcSize = new File(fromFile).length();
		byte[] buffer = new byte[1024];
		int offset = 0;
		int counted = 0;
		boolean done = false;
		try
		{
			from = new DataInputStream(new FileInputStream(fromFile));
		}		
		catch(FileNotFoundException fnf)
		{
			System.out.println("Platform.copyFile: Source file not found.");
			done = true;
		}
		try
		{
			// The destination is opened even when the source was not found, so a missing source
			// can still leave an empty destination file.
			to = new DataOutputStream(new FileOutputStream(toFile));
		}		
		catch(FileNotFoundException fnf)
		{
			System.out.println("Platform.copyFile: Unable to create destination file.");
			done = true;
		}		
		if (from != null && to != null)
		{
			if (verbose)
			{
				System.out.println("Platform.copyFile: Accessing Files: OK");
			}
			while (!done)
			{
				try
				{
					// A read can return 0, which neither writes nor ends the loop; -1 marks the
					// end of the source.
					counted = from.read(buffer, 0, 1024);
				}
				catch(IOException ioe)
				{
					System.err.println("Platform.copyFile: Unable to read: " + ioe);
					done = true;
				}			
				if (counted > 0)
				{
					if (offset + counted <= srcSize)
					{
						try
						{
							to.write(buffer, 0, counted);
							to.flush();
							if (verbose)
							{
								// The carriage return redraws the progress on one console line,
								// e.g. "Wrote: 2048 Of 5000".
								System.out.print("\rWrote: " + (offset + counted) + " Of " + srcSize);
							}
							offset += counted;
						}
						catch(IOException ioe)
						{
							done = true;
							System.err.println("Platform.copyFile: Unable to write: " + ioe);						
						}
					}
				}												
				else if (counted == -1)
				{
					if (verbose)
					{
						System.out.println();
					}
					done = true;
				}
			}
			if (verbose)
			{
				System.out.println("Platform.coyFile: Copied: " + fromFile + " to " + toFile);
			}
		}
		// Whichever stream opened is closed, even when the other did not.
		try
		{
			if (from != null)
				from.close();
			if (to != null)
				to.close();
		}
		catch(IOException ioe)
		{
			System.out.println("Platform.copyFile: IO Exception: closing streams: " + ioe);
		}
	}	
	
	
	/**
	 * Deletes only plain files directly inside dir; subdirectories and their contents are left in
	 * place.
	 */
	public static void empty(String dir)
	{
		File[] files;
		files = new File(dir).listFiles();
		if (files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * Starts from a zero-size rectangle at the origin and unions each screen's bounds. Screens at
	 * (-1920,0,1920,1080) and (0,0,1920,1080) give (-1920,0,3840,1080). The origin is always
	 * inside the result.
	 */
	public static Rectangle getDesktopSize()
	{
		Rectangle desktop = new Rectangle(0,0);
		GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (GraphicsDevice graphicsDevice : gd)
		{
			GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
			Rectangle graphicsBounds = graphicsConfiguration.getBounds();
			desktop = desktop.union(graphicsBounds);
		}
	return desktop;
	}
	
	/**
	 * Cuts at the last separator: "/a/b/c.txt" gives "/a/b". A path with no separator makes
	 * lastIndexOf return -1 and substring throw.
	 */
	public static String getDirectory(String path)
	{
		String dir = path.substring(0, path.lastIndexOf(File.separator));
		System.out.println("Directory: " + dir);
	return dir;
	}
	
	public static List<File> getDirectories(String of)
	{
		List<File> l = new ArrayList<File>();	
		File[] files = new File(of).listFiles();
		// listFiles returns null for a missing or unreadable directory, and the loop then throws
		// when reading its length.
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				l.add(files[i]);
			}
		}
	return l;
	}
	
	/**
	 * The filter is a name prefix: dir "/data" with filter "log" keeps "/data/log1.txt" and
	 * "/data/logs" but not "/data/app.log". Directories are matched as well as files.
	 */
	public static List<String> getDirectoryList(String dir, String filter)
	{
		List<String> l = new ArrayList<>();
		if (!dir.endsWith(File.separator))
		{
			dir = dir + File.separator;
		}
		File[] files = new File(dir).listFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].getAbsolutePath().startsWith(dir + filter))
			{
				l.add(files[i].getAbsolutePath());
			}
		}		
	return l;
	}
		
	/**
	 * Unlike getDirectories, returns absolute path strings and gives an empty list when the
	 * directory cannot be listed.
	 */
	public static List<String> getDirs(String dir)
	{
		List<String> list = new ArrayList<>();
		File[] files = new File(dir).listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					list.add(files[i].getAbsolutePath());
				}
			}
		}
	return list;
	}	

	public static List<File> getFiles(String dir)
	{
		List<File> files = new ArrayList<File>();
		File[] arrFiles = new File(dir).listFiles();
		for (int i = 0; i < arrFiles.length; i++)
		{
			if (arrFiles[i].isFile())
			{
				files.add(arrFiles[i]);
			}
		}
	return files;
	}	
	
	public static List<String> getFilesList(String dir)
	{
		List<String> files = new ArrayList<String>();
		File[] arrFiles = new File(dir).listFiles();
		if (arrFiles != null)
		{
			for (int i = 0; i < arrFiles.length; i++)
			{
				if (arrFiles[i].isFile())
				{
					files.add(arrFiles[i].getAbsolutePath());
				}
			}
		}
	return files;
	}
	
	/**
	 * Case-insensitive suffix match on the full path: filter ".TXT" keeps "/d/a.txt" and
	 * "/d/B.Txt". Only plain files are kept.
	 */
	public static List<String> getFilesList(String dir, String filter)
	{
		filter = filter.toLowerCase();
		List<String> files = new ArrayList<String>();
		File[] arrFiles = new File(dir).listFiles();
		if (arrFiles != null)
		{
			for (int i = 0; i < arrFiles.length; i++)
			{
				if (arrFiles[i].isFile())
				{
					if (arrFiles[i].getAbsolutePath().toLowerCase().endsWith(filter))
					{
						files.add(arrFiles[i].getAbsolutePath());
					}
				}
			}
		}
	return files;
	}
	
	/**
	 * Returns every line in file order without line terminators. A missing file gives an empty
	 * list, and a read error keeps the lines read before it.
	 */
	public static List<String> getFileLines(String path)
	{
		Object sync = new Object();
		List<String> lines = new ArrayList<String>();
		FileReader fr = null;
		LineNumberReader lr = null;
		try
		{
			synchronized (sync)
			{
				fr = new FileReader(path);
				lr = new LineNumberReader(fr);
				String line = null;
				// Closed when reading ends, an IOException included.
				try (LineNumberReader reader = lr)
				{
					line = lr.readLine();
					if (line != null)
					{
						lines.add(line);
					}
					// With debug on, the last message printed shows 'null', logged after the end
					// of the file was reached.
					if (debug) System.out.println("Line: " + lines.size() + " : '" +  line + "'");
					while(line != null)
					{
						line = lr.readLine();
						if (line != null)
						{
							lines.add(line);
						}
						if (debug) System.out.println("Line: " + lines.size() + " : '" +  line + "'");
					}
				}
				catch(IOException ioe)
				{
					System.out.println("IO Exception: reading: " + path);
				}				
			}
		}
		catch(FileNotFoundException fnf)
		{
			System.err.println("Platform: readFileLines: File Not Found: " + path);
		}		
	return lines;
	}

	
	/**
	 * Returns the class name as a path with a trailing separator: ca.bralevo.Platform becomes
	 * "ca/bralevo/Platform/".
	 */
	public static String getFQCNToPath(Class cls)
	{
		String path = cls.getName().replace('.', File.separatorChar);
		return path + File.separator;
	}
	
	
	public String getIfIsEqual(String toBeEqual, String value)
	{
		if (toBeEqual.equals(value))
		{
			return value;
		}
		return null;
	}
	
	
	/**
	 * Prints how runTime was read, but the returned path depends only on cls.
	 */
	public static String getOwnerClassPathFull(String runTime, Class cls)
	{
		String pkg = cls.getPackage().toString().substring("package ".length());
		System.out.println("Runtime Path: " + runTime);
		String nbPath = "";
		String nbProject = "";		
		
		if (runTime.contains("NetBeansProjects"))
		{
			System.out.println("getOwnerClassPathFull: " + "NetBeans");
			// Takes the folder after "NetBeansProjects": runtime
			// "/home/u/NetBeansProjects/App/build/classes" yields project "App".
			int pos = runTime.indexOf("NetBeansProjects") + "NetBeansProjects".length() + 1;
			nbProject = runTime.substring(pos, runTime.indexOf(File.separator, pos));
			nbPath = ProjectPath.getDocumentsPath() + nbProject + File.separator;
			System.out.println("PrjPath: " + nbPath);
			System.out.println("ProjDir: " + nbProject);
		}
		else if (!new File(runTime).getExtension().equals("jar"))
		{
			System.out.println("getOwnerClassPathFull(runtime: " + runTime + " : Class: " + cls.toString());
			// Drops as many leading characters as the documents path is long, which assumes
			// runTime begins with that path.
			nbPath = runTime.substring(ProjectPath.getDocumentsPath().length());
			System.out.println("PrjPath: " + nbPath);
		}
		
		// Package path plus simple name, with no trailing separator: "ca/bralevo/Platform".
		String path = pkg.replace('.', File.separatorChar) + File.separator +  cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
		return path;
	}
	
	public static String getOwnerClassPathShort(String runTime, Class cls)
	{
		// Package.toString gives "package ca.bralevo"; dropping the "package " prefix leaves the
		// dotted name, so Platform maps to "ca/bralevo/Platform" on Unix.
		String pkg = cls.getPackage().toString().substring("package ".length());
	
		String path = pkg.replace('.', File.separatorChar) + File.separator +  cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
		return path;
	}
	
	public static String getClientPlatform()
	{
		String platform = null;
		
		if (System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			platform = "Windows";
		}
		else if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
		{
			platform = "MacOS";
		}
		else
		{
			// Any os.name that starts with neither "win" nor "mac" is reported under this label,
			// e.g. "FreeBSD" gives "Linux: 'FreeBSD'".
			platform = "Linux: '" + System.getProperty("os.name") + "'";
		}
	return platform;
	}
	
	/**
	 * Gives 0 up to max-1 for positive max: max 6 yields 0 to 5.
	 */
	public static int getRandom(int max)
	{
		int val = (int)(Math.random() * max);
	return val;
	}
	
	public static String getRuntimePath()
	{
		CodeSource codeSource = Platform.class.getProtectionDomain().getCodeSource();
		java.io.File jarFile = null;
		try
		{		
			jarFile = new java.io.File(codeSource.getLocation().toURI());
		}
		catch(URISyntaxException ufs)
		{
			System.out.println("Bad URI: " + ufs);
		}
	return jarFile.getPath();
	}
	
	public static String getUserHome()
	{
		String home = System.getProperty("user.home");
	return home;
	}	
	
	public static String getUserName()
	{
		String name = System.getProperty("user.name");
	return name;
	}
	
	public static boolean isHeadless()
	{
		return GraphicsEnvironment.isHeadless();
	}
	
	public static boolean isMac()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	public static boolean isWin()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}
	
	public static boolean isWin7()
	{
		// Exact match on os.name, so "Windows 11" is false here and in isWin10 but true in isWin.
		return System.getProperty("os.name").equals("Windows 7");
	}
	
	public static boolean isWin10()
	{
		return System.getProperty("os.name").equals("Windows 10");
	}	
	
	public static boolean isNix()
	{
		// True for every os.name that is neither Mac nor Windows, not just Linux.
		return !isMac() && !isWin();
	}
	
	public static void main(String[] args)
	{
		Platform.prune("F:\\sampletest\\test2\\anything");
		System.exit(0);
	}
	
	
	public static void makeParentDirectory(String path)
	{
		int index = path.lastIndexOf(File.separator);
		String parent = path.substring(0, index);
		new File(parent).mkdirs();
	}
	
	
	public static void message(JFrame parent, String msg)
	{
		new MessageBox(parent, msg);
	}
	
	
	/**
	 * Depth first: subdirectories are emptied and removed before this directory's files, and the
	 * directory itself is deleted last, because a directory can only be removed once it is empty.
	 */
	public static void prune(String dirPath)
	{
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if(	files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					prune(files[i].getAbsolutePath());
				}
			}
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					files[i].delete();
				}
			}
		}
		dir.delete();
	}
	
	public static Color requestColor(Color color, String title)
	{
	return new Color(JColorChooser.showDialog(null, title, color));
	}
		

	public static String requestDirectory(Frame parent)
	{
		return requestDirectory(parent, "Select A Directory...");
	}	
	
	
	public static String requestDirectory(Frame parent, String title)
	{
		File[] roots = File.listRoots();
		File startDir = null;
		// A backslash separator is taken to mean Windows, and the dialog then opens at the first
		// filesystem root.
		if (File.separator.equals("\\"))
		{
			startDir = roots[0];
		}
		else
		{
			startDir = new File("/");
		}
	return requestDirectory(parent, startDir, title);
	}
	
	public static String requestDirectory(Frame parent, File startDirectory, String title)
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(startDirectory);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		String fileSelected = "";
		int result = fileChooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			java.io.File selectedFile;
			selectedFile = fileChooser.getSelectedFile();
			// An approved choice is returned with a trailing separator so callers can append file
			// names; a cancelled or closed dialog gives null.
			fileSelected = selectedFile.toString() + File.separator;
		}
		else
		{
			fileSelected = null;
		}
	return fileSelected;
	}
	
	public static String requestFile(Frame parent)
	{
		return requestFile(parent, "Select A File...");	
	}
	
	public static String requestFile(Frame parent, String title)
	{
		File[] roots = File.listRoots();
		File startDir = null;
		if (File.separator.equals("\\"))
		{
			startDir = roots[0];
		}
		else
		{
			startDir = new File("/");
		}
	return requestFile(parent, startDir, title);
	}
	
	public static String requestFile(Frame parent, File startDirectory, String title)
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(startDirectory);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String fileSelected = "";
		int result = fileChooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			java.io.File selectedFile;
			selectedFile = fileChooser.getSelectedFile();
			fileSelected = selectedFile.toString();
		}
		else
		{
			fileSelected = null;
		}
	return fileSelected;
	}		
	
	
	public static char[] requestPassword(TFrame parent)
	{
		return requestPassword(parent, "Enter a password...");
	}
	
	
	public static char[] requestPassword(TFrame parent, String title)
	{
		// The dialog is brought to the front before its password is read from it.
		PasswordRequest request = new PasswordRequest(parent, title);
		request.toFront();
	return request.getPassword();
	}
	
	public static char[] requestPasswordVIAConsole()
	{
		System.out.println("Enter the password:");
		// System.console returns null when no interactive console is attached, for example when
		// output is redirected, so this needs one.
		return System.console().readPassword();
	}
	
	/**
	 * Unlike requestDirectory and requestFile, the platform is read from os.name and the Windows
	 * start is fixed at "C:\\".
	 */
	public static String requestPath(Frame parent, String title)
	{
		String root = "/";	
		if (System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			root = "C:\\";
		}		
	return requestPath(parent, new File(root), title);
	}
	
	public static String requestPath(Frame parent, File startDirectory, String title)
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(startDirectory);
		fileChooser.setDialogTitle(title);
		// Both files and directories can be chosen; the result has no trailing separator added.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		String fileSelected = "";
		int result = fileChooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			java.io.File selectedFile;
			selectedFile = fileChooser.getSelectedFile();
			fileSelected = selectedFile.toString();
		}
		else
		{
			fileSelected = null;
		}
	return fileSelected;
	}

	
	/**
	 * An interruption ends the sleep early and is only printed; the thread's interrupted status is
	 * not restored.
	 */
	public static void sleep(long msecs)
	{
		try
		{
			new Thread();
			Thread.sleep(msecs);
		}
		catch(InterruptedException ie)
		{
			System.out.println("Global.intterrupted nap: " + ie);
		}
	}
	
	/**
	 * The conversions use int arithmetic before widening to long, so hours above 596, minutes
	 * above 35791 and seconds above 2147483 overflow.
	 */
	public static Platform sleepHours(int hours)
	{
		sleepMinutes(hours * 60);
	return instance;
	}
	
	public static Platform sleepMinutes(int mins)
	{
		sleepSeconds(mins * 60);
	return instance;
	}
	
	public static Platform sleepSeconds(int seconds)
	{
		sleep(seconds * 1000);
	return instance;
	}

	
	/**
	 * Trims, then removes one pair of wrapping double quotes: '  "a b" ' becomes 'a b'. Quotes
	 * that do not wrap both ends are kept.
	 */
	public static String unwrapIfQuoted(String input)
	{
		String clean = input.trim();
		if (clean.startsWith("\"") && clean.endsWith("\""))
		{
			clean = clean.substring(1);
			clean = clean.substring(0, clean.length() - 1);
		}
	return clean;	
	}
	
	/**
	 * Only a space triggers wrapping: 'a b' becomes '"a b"', while 'ab' and an already quoted '"a
	 * b"' come back trimmed but otherwise unchanged.
	 */
	public static String verifyQuoteWrapping(String input)
	{
		String cleared = input.trim();
		if (cleared.contains(" "))
		{
			if (cleared.startsWith("\"") && cleared.endsWith("\""))
			{
				//Everything is good do nothing
			}
			else
			{
				//If no double quotes wrapping, wrap this with the found spaces
				cleared = "\"" + cleared + "\"";
			}
		}
	return cleared;
	}	


	/**
	 * Creates or truncates the file and writes each line with the platform line separator.
	 * PrintWriter does not throw on write errors, so only a failure to open the file is reported.
	 */
	public static void writeLines(String path, List<String> lines)
	{
		Object sync = new Object();
		PrintWriter writer = null;
		try
		{
			synchronized (sync)
			{
				writer = new PrintWriter(path);
				for (int i = 0; i < lines.size(); i++)
				{
					writer.println(lines.get(i));
				}
				writer.close();				
			}
		}
		catch (FileNotFoundException fnf)
		{
			System.err.println("File not found: " + path);
		}
	}


}
