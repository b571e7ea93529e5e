/*
 * Searches every jar under the project's jars directory for classes whose simple name matches a
 * target, and collects a sorted list of "import" lines for them. doOp clears the shared static
 * imports list and walks the directory tree with process, calling check on each jar, which adds a
 * line per matching entry. Searches start either from the Swing window (Enter in the class field
 * or the Find button) or from a console loop in runHeadless, and both print the results to
 * standard output. The two text fields are mirrored into a Properties store on every edit, and the
 * helpers that split jar names into version and date parts stand apart from the search path.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FindImports extends JPanel implements ActionListener, DocumentListener, FocusListener {
    /**
     * Only gates the messages printed when a jar cannot be opened or closed; otherwise those jars
     * are skipped silently.
     */
    public static boolean debug = false;
    static TFrame app;
    /**
     * The constructor reassigns this, so the panel last constructed is the one wired as listener
     * and content by createAndShowGUI and runHeadless.
     */
    static FindImports instance = new FindImports();
	static Properties properties;

    //app
    public static List<String> imports = new ArrayList<String>();

    //gui
    static JTextField projectDir = new JTextField(16),
		className = new JTextField(16);
    /**
     * Registered with instance in setupGui, as is the class field, so both the button and Enter
     * run actionPerformed.
     */
    static JButton find = new JButton("Find");
	/**
	 * Compared with equals against the bare class name of each jar entry, so matching is exact and
	 * case-sensitive.
	 */
	String target;
	boolean showJars = true;

    public FindImports() {
		instance = this;
    }

// ACTION LISTENER

    @Override
    public void actionPerformed(ActionEvent ae) {
		// Set before doOp, which lists ProjectPath.getJarsPath().
		ProjectPath.setProjectDir(projectDir.getText());
		target = className.getText();
		doOp();
		for (int i=0; i<imports.size(); i++) System.out.println(imports.get(i));
    }
//ActionListener - end

//DocumentListener
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Any change to either field writes both field values to properties, so the store always
		// holds the pair as last shown.
		setProperties();
	}

    public void check(String jarPath) {
		File file = new File(jarPath);
		JarFile jarFile = null;

		try {jarFile = new JarFile(file);} 
		catch (IOException ex) {
			if (debug)System.out.println("Unable to open jar: "+ex+" : "+jarPath);
		}

		if (jarFile != null) {
			Enumeration<JarEntry> entries = jarFile.entries();
			
			while (entries.hasMoreElements()) {
				String file_entry = entries.nextElement().getName();

				if (file_entry.contains(".")) {
					// The extension is everything after the first dot, so "a/Outer$Inner.class"
					// gives "class" while a name with a dot earlier in the path gives something
					// else and is skipped.
					String ext = file_entry.substring(file_entry.indexOf(".")+1);
					if (ext.toLowerCase().equals("class")) {
						// Entries with no '/' are in the default package and produce no import
						// line.
						if (file_entry.contains("/")){//jars use '/' instead of the OS dependant path separator.
							String path = file_entry.substring(0, file_entry.lastIndexOf("/")+1);
							// For "java/util/List.class": path "java/util/", className "List",
							// pack "java.util.", giving "import java.util.List;".
							String className = file_entry.substring(file_entry.lastIndexOf("/")+1, file_entry.indexOf("."));
							String pack = path.replaceAll("/",".");
							if (className.equals(target)) {
								String importLine = "import "+pack+className+";";
								if (showJars)importLine+=" // "+jarPath;
								imports.add(importLine);
							}
						}
					}
				}
			}

			// Sorting the whole shared list after each jar keeps it ordered however many jars have
			// been added so far.
			imports = Sort.sort(imports);
			try {jarFile.close();}
			catch (IOException ex) {
				if (debug)System.out.println("Unable to close jar: "+ex+" : "+jarPath);
			}
		}
    }

    public static void createAndShowGUI() {
		System.out.println("ProjectPath: "+ProjectPath.getProjectPath());
 		app = new TFrame(ProjectPath.getPropertiesPath()+"FindImports.properties","FindImports");
		properties = app.getProperties();
		// These values are overwritten by getProperties at the end, once the listeners are
		// attached; a saved project dir is kept.
		if (properties.get("project.dir") == null) properties.set("project.dir",ProjectPath.PROJECT_DIR);
		// This runs before the document listeners are attached, so it does not trigger
		// setProperties.
		projectDir.setText(ProjectPath.PROJECT_DIR);

		setupGui();

		// The one instance serves as focus and document listener for both fields.
		projectDir.addFocusListener(instance);
		projectDir.getDocument().addDocumentListener(instance);
		className.addFocusListener(instance);
		className.getDocument().addDocumentListener(instance);

		app.addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent we) {
				// Each time the window gains focus, typing goes straight to the class field.
				className.requestFocusInWindow();			
			}
		});

		app.setLocation(768,0);
		app.setTitle("Find Imports");
		app.getContentPane().add(instance);
		app.setVisible(true);
		app.pack();
		app.setExitOnClose();

		// Runs after the listeners are attached, so each setText fires document events and
		// setProperties writes the field values back.
		getProperties();
    }

    public void doOp() {
		// A fresh list per search keeps results from earlier searches out, while matches from
		// every jar in this search accumulate.
		imports = new ArrayList<String>();
	
		File jarDir = new File(ProjectPath.getJarsPath());
		File[] files = jarDir.listFiles();
		if (files != null){
			for (int i=0; i<files.length; i++) {
				// Directories recurse through process; plain files are checked only when
				// getExtension equals exactly "jar".
				if (files[i].isDirectory())process(files[i]);
				else {
					if (files[i].getExtension().equals("jar"))check(files[i].getAbsolutePath());
				}
			}
		}
    }

//GUIFocusListener
	@Override
	public void focusGained(FocusEvent fe) {
		// The focused field gets all its text selected and the other field's selection is cleared.
		if (fe.getSource() == projectDir) {
			projectDir.selectAll();
			className.setSelectionEnd(0);
		} else {
			className.selectAll();
			projectDir.setSelectionEnd(0);
		}
	}

	@Override
	public void focusLost(FocusEvent fe) {}

    public List<String> getImports() {
		return imports;
    }

    public static FindImports getInstance() {return instance;}

    /**
     * Takes the first part parseJarName yields; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public String getProjectDirFromJarName(String jarName) {
		List<String> targets = parseJarName(jarName);
		return targets.get(0);
    }

	public static void getProperties() {
		projectDir.setText(properties.get("project.dir"));
		className.setText(properties.get("class.name"));
	}

    public String getTag(String token, boolean isVersion) {
		if (isVersion) return "";
		else return token;
    }

    /**
     * Splits on '.', keeps only digits in each part and rejoins them, e.g. "1.2a.3" becomes
     * "1.2.3" after reporting 'a'.
     */
    public String getVersion(String verStr) {
		List<String> vers = new ArrayList();
		StringBuffer tmp = new StringBuffer();

		for (int i=0; i<verStr.length(); i++) {
			char token = verStr.charAt(i);
			if (token == '.') {
				vers.add(tmp.toString());
				tmp = new StringBuffer();
			} else {
				if (token>='0' && token<='9')tmp.append(token);
				else {
					// A non-digit is reported and dropped rather than ending the parse.
					System.err.println("getVersion: You could... message."+
						"Failure: target: '"+token+
						"' Source: '"+verStr+"'");
				}
			}
		}

		// The text after the last dot (or the whole string if none) is the final part.
		vers.add(tmp.toString());

		if (vers.size() > 3)throw new IllegalArgumentException("getVersion: " +
			"target String cannot contain more than 3 parts, with up to " +
			"2 '.' separators, ie: #??#[.#??#][.#??#]");

		String ret = "";

		for (int i=0; i<vers.size()-1; i++)ret += vers.get(i) + ".";
		ret += vers.get(vers.size()-1);

		return ret;
	}

    @Override
    public void insertUpdate(DocumentEvent de) {
		setProperties();
    }

    /**
     * Needs at least two dots; the parts before the first dot, between the dots and after the
     * second must be all digits.
     */
    public boolean isDate(String s) {
		int i1 = s.indexOf(".");
		int i2 = s.indexOf(".",i1+1);

		if (i1 != -1 && i2 != -1) {
			String num1 = s.substring(0,i1);
			String num2 = s.substring(i1+1,i2);
			String num3 = s.substring(i2+1);

			System.out.println("Parsed as: '"+num1+"."+num2+"."+num3);

			for (int i=0; i<num1.length(); i++)
				if (!(num1.charAt(i) >= '0' && num1.charAt(i) <='9'))return false;
		
			for (int i=0; i<num2.length(); i++)
				if (!(num2.charAt(i) >= '0' && num2.charAt(i) <='9'))return false;

			for (int i=0; i<num3.length(); i++)
				if (!(num3.charAt(i) >= '0' && num3.charAt(i) <='9'))return false;

			// The first part must be at least 1920, so "1.2.3" returns false here.
			if (Integer.parseInt(num1) >= 1920) {
				return monthAndDayInRange(num2, num3);
			} else {
				return false;
			}
		}//indexof != -1

		// Reached only when fewer than two dots are present.
		throw new IllegalArgumentException("Received: '"+s+"' : Illegal value: "
			+"must be in format: '????yyyy.mm.dd' : Numeric or dot only.");
    }

    public boolean isNewYearsDay(String mmStr, String ddStr) {		
		if (Integer.parseInt(mmStr) == 1 && Integer.parseInt(ddStr) == 1) {
			return true;
		} else return false;
    }

    public static void launch() {
		// Platform.isHeadless() decides between the console loop and the Swing window.
		if (Platform.isHeadless()) runHeadless();
		else runGUI();
    }

    public static void main(String[] args){
		// ProjectPath is set up from where this class was loaded before either mode starts.
		ProjectPath.assignFrom(ProjectPath.getRuntimePath(FindImports.class.getProtectionDomain()));
		launch();
	}

    /**
     * February accepts 29 in every year, and any month outside 1 to 12 falls through to false.
     */
    public boolean monthAndDayInRange(String mmStr, String ddStr) {
		int mm = Integer.parseInt(mmStr);
		int dd = Integer.parseInt(ddStr);

		if (mm == 1 && (dd >= 1 && dd <= 31)) {			//january
			return true;
		} else if (mm == 2 && (dd >= 1 && dd <= 29)) {	//february
			return true;
		} else if (mm == 3 && (dd >= 1 && dd <= 31)) {	//march
			return true;
		} else if (mm == 4 && (dd >= 1 && dd <= 30)) {	//april
			return true;
		} else if (mm == 5 && (dd >= 1 && dd <= 31)) {	//may
			return true;
		} else if (mm == 6 && (dd >= 1 && dd <= 30)) {	//june
			return true;
		} else if (mm == 7 && (dd >= 1 && dd <= 31)) {	//july
			return true;
		} else if (mm == 8 && (dd >= 1 && dd <= 31)) {	//august
			return true;
		} else if (mm == 9 && (dd >= 1 && dd <= 30)) {	//september
			return true;
		} else if (mm == 10 && (dd >= 1 && dd <= 31)) {	//october
			return true;
		} else if (mm == 11 && (dd >= 1 && dd <= 30)) {	//november
			return true;
		} else if (mm == 12 && (dd >= 1 && dd <= 31)) {	//december
			return true;
		}
		return false;
    }

    /**
     * Text is buffered character by character; at each '-' the buffer so far is added, so "a-b-c"
     * yields ["a", "ab"] and text after the last '-' is not returned.
     */
    public List<String> parseJarName(String jarName) {
		List<String> ret = new ArrayList();
		StringBuffer tmp = new StringBuffer();

		for (int i=0; i<jarName.length(); i++) {
			char token = jarName.charAt(i);

			if (token == '-') {
				// The 'T' test below calls isDate, which throws IllegalArgumentException if the
				// buffer holds fewer than two dots.
				ret.add(tmp.toString());
			} else if (ret.size()>0 && token == 'T' && isDate(tmp.toString())) {
				// a 'T' following a valid date is not kept
			} else {
				tmp.append(jarName.charAt(i));
			}
		} //for - end

		return ret;
	}

    /**
     * Walks dir depth first, recursing into subdirectories and passing each ".jar" file to check.
     */
    public void process(File dir) {
		File[] files = dir.listFiles();

		if (files != null){
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory())process(files[i]);
				else {
					if (files[i].getExtension().equals("jar")) check(
 						files[i].getAbsolutePath()
 					);
				}
			}
		}
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
		setProperties();
    }

    public static void runGUI() {
		// The window is built on the Swing event dispatch thread.
		javax.swing.SwingUtilities.invokeLater(() -> createAndShowGUI());
    }

	public static void runHeadless() {
		// token is never reassigned, so the class loop ends only through "exit" and System.exit.
		String token = "";
		// This properties file is under the bralevo path, not the properties path the GUI
		// window uses.
		properties = new Properties(
			ProjectPath.getBralevoPath()+"FindImports.properties"
		);
		Scanner scan = new Scanner(System.in);
		boolean done = false;

		while (!done) {
			// Each pass re-reads project.dir and counts the entries in its jars directory for the
			// prompt.
			ProjectPath.setProjectDir(properties.get("project.dir"));	
			File dir = new File(ProjectPath.getJarsPath());
			File[] jars = dir.listFiles();
			int jarCount = 0;
			if (jars != null)jarCount = jars.length;

			System.out.println("Current Target: "+
				properties.get("project.dir")+
				" Jars: "+jarCount);
			System.out.println("Enter a new projectDir or Enter Key to continue.");
			String input = scan.nextLine();

			if (input.equals("")) {
				done = true;
			} else {
				// A name with a path separator is rejected and the prompt repeats; an empty line
				// keeps the stored project dir.
				if (!input.contains(File.separator)) {
					ProjectPath.setProjectDir(input);
					properties.set("project.dir",input);
					done = true;
				} else {
					System.out.println("ProjectDir cannot contain File.separator.");
				}
			}
		}

		ProjectPath.setProjectDir(properties.get("project.dir"));	
		File dir = new File(ProjectPath.getJarsPath());
		File[] jars = dir.listFiles();
		int jarCount = 0;
		if (jars != null)jarCount = jars.length;

		System.out.println("Current Target: "+
			properties.get("project.dir")+
			" Jars: "+jarCount);

		while (token != null) {
			System.out.println("Enter a class or EXIT to exit the program.");
			String input = scan.nextLine();

			// Matching ignores case, so "EXIT" and "exit" both end the program.
			if (input.equalsIgnoreCase("exit"))System.exit(0);

			// Results print after each search; doOp replaced the list, so only this class's
			// matches appear.
			instance.setTarget(input);
			instance.doOp();
			for (int i=0; i<imports.size(); i++)
				System.out.println(imports.get(i));
		}
	}

	public void setProperties() {
		properties.set("project.dir",projectDir.getText());
		properties.set("class.name",className.getText());
	}

	/**
	 * Returns this so the call can be chained onto construction or getInstance().
	 */
	public FindImports setShowJars(boolean showThem) {
		showJars = showThem;
		return this;
	}

    public void setTarget(String targ) {this.target = targ;}

    /**
     * Labels take grid columns 0-1 and the text fields columns 2-7, with the project dir on row 0
     * and the class name on row 1.
     */
    public static void setupGui() {
		app.setLayout(new BorderLayout());

		JPanel top = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.gridx = 0;
		gbc0.gridy = 0;
		gbc0.gridwidth = 2;
		gbc0.gridheight = 1;
		gbc0.fill = GridBagConstraints.NONE;
		top.add(new JLabel("Project Directory Name: "),gbc0);

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 2;
		gbc1.gridy = 0;
		gbc1.gridwidth = 6;
		gbc1.gridheight = 1;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		top.add(projectDir,gbc1);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		gbc2.gridwidth = 2;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.NONE;
		top.add(new JLabel("Class (Type) Name: "),gbc2);

		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 2;
		gbc3.gridy = 1;
		gbc3.gridwidth = 6;
		gbc3.gridheight = 1;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		top.add(className,gbc3);

		app.add(top, BorderLayout.NORTH);
	
		className.addActionListener(instance);

		app.add(find, BorderLayout.SOUTH);
		find.addActionListener(instance);
    }

	/**
	 * s must be non-empty, since charAt(0) throws StringIndexOutOfBoundsException on "".
	 */
	public boolean startsNumeric(String s) {
		char t1 = s.charAt(0);
		if (t1 >= '0' && t1 <= '9')return true;
		else return false;
	}
}
