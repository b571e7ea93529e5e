/*
 * Shows properties as "key: value" lines in a window, merging JVM system properties with user
 * properties loaded from a file. Nearly all state is static: the two Properties objects, the
 * parallel keys and values arrays, the file name and the list model are shared by every instance
 * and every static method. sortAscending sizes the arrays from countAll and fills them, so both
 * Properties objects must exist first, and getOutput and write then read those arrays. setFilename
 * loads a file, writing one first if it cannot be read, and rebuilds the arrays from user
 * properties alone.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PropertiesViewer extends TFrame implements ActionListener {

	private static final long		serialVersionUID	= 9096223315269278885L;

	/**
	 * Forms the default file name that selectPropertiesFile preselects.
	 */
	public static final String		className			= "PropertiesViewer";

	/**
	 * Must be set before countAll or sortAscending run with system properties included. It is set
	 * by the constructor and by launch.
	 */
	static private java.util.Properties	systemProperties;

	/**
	 * The constructor and the System button replace this with an empty object, and read fills it
	 * from the file.
	 */
	private static java.util.Properties		properties;

	// note that this constructor leaves FileName empty. It should either be set
	// using setFilename() before any edits can be made, or altered to provide help
	// for the user in the event of trying to edit the properties file with an unassigned
	// filename.

	private boolean					autoFlush			= true;

	/**
	 * Shared by all viewers. read and set use whatever name setFilename last assigned.
	 */
	private static String					filename;

	/**
	 * Index i of keys pairs with index i of values. Both arrays are null until sortAscending first
	 * runs.
	 */
	private static String[]				keys;

	private static String[]				values;

	/**
	 * Static, so every viewer window shows and edits the same list contents.
	 */
	static DefaultListModel<String>	model				= new DefaultListModel<String>();

	JList<String>						list				= new JList<String>(model);

	JButton							system				= new JButton("System");

	JButton							select				= new JButton("Select");

	public String					lineSeparator;

	public PropertiesViewer() {
		super(ProjectPath.getPropertiesPath() + "PropertiesViewer.properties",
				"PropertiesViewer");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(system, BorderLayout.WEST);
		panel.add(select, BorderLayout.EAST);
		add(panel, BorderLayout.NORTH);
		system.addActionListener(this);
		select.addActionListener(this);
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
		// Both Properties objects are ready before sortAscending, which reads them.
		properties = new java.util.Properties();
		try {
			// If this call is refused, systemProperties keeps its earlier value.
			systemProperties = System.getProperties();
		} catch (SecurityException sEx) {
		}
		lineSeparator = systemProperties.getProperty("line.separator");
		// properties is still empty here, so the first list shows system properties only.
		sortAscending(true);
		List<String> output = getOutput();
		for (int i = 0; i < output.size(); i++) {
			model.addElement(output.get(i));
		}
		// Saves a snapshot once per OS: with "Windows 10" the file is
		// "PropertiesViewer.Windows10.txt", and it holds the sorted system and user properties.
		if (!new File(ProjectPath.getPropertiesPath() + "PropertiesViewer." + getStrippedOSName() + ".txt").exists()) {
			write(ProjectPath.getPropertiesPath() + "PropertiesViewer." + getStrippedOSName() + ".txt");
		}
	}

	/**
	 * Loads properties file '<code>filename</code>'.
	 * 
	 * @param filename
	 */
	public PropertiesViewer(String filename) {
		// this() builds the window and fills the list first. setFilename then rebuilds the arrays
		// from the file's properties, but the list model is not refilled.
		this();
		setFilename(filename);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == system) {
			model.removeAllElements();
			properties = new java.util.Properties();
			// Lists the current key and value arrays again; they are not re-sorted here.
			List<String> output = getOutput();
			for (int i = 0; i < output.size(); i++) {
				model.addElement(output.get(i));
			}
			setBackground(java.awt.Color.black);
		}
		else if (ae.getSource() == select) {
			String selected = selectPropertiesFile();
			// On cancel, selectPropertiesFile returns the literal "", the same interned object, so
			// this reference test skips the reload.
			if (selected != "") {
				model.removeAllElements();
				// The chosen file's lines are shown as raw text, not parsed as properties.
				List lines = File.getTextFile(new File(selected));
				for (int i = 0; i < lines.size(); i++) {
					model.addElement((String) lines.get(i));
				}
				setTitle("PropertiesViewer: " + selected);
			}
		}
	}

	public static void createAndShowGUI(PropertiesViewer finalApp) {
		// Size and centring are set only when getProperties().wasCreated() is true. Otherwise the
		// frame keeps the size it already has.
		if (finalApp.getProperties().wasCreated()) {
			finalApp.setSize(640, 480);
			finalApp.setLocationRelativeTo(null);
		}
		finalApp.setVisible(true);
	}

	/**
	 * Adds the system count (when included) to the user count, e.g. 50 + 3 = 53. A key present in
	 * both sets is counted twice.
	 */
	public static int countAll(boolean includesSystem) {

		int length = 0;
		if (includesSystem) {
			for (int i = 0; i < systemProperties.size(); i++) {
				length++;
			}
		}
		for (int j = 0; j < properties.size(); j++) {
			length++;
		}

		return length;
	}

	/**
	 * Linear search that returns the first matching index, or -1.
	 */
	public int getIndexOf(String key) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public String[] getKeys() {
		return keys;
	}

	/**
	 * Makes a separator visible as escape text, so "\r\n" shows as "\r\n" written out. Any other
	 * separator gives "".
	 */
	public static String getLineSeparatorString(String systemLineSeparator) {
		String ret = "";
		if (systemLineSeparator.equals("\r\n")) {
			ret = "\\r\\n";
		}
		if (systemLineSeparator.equals("\n")) {
			ret = "\\n";
		}
		return ret;
	}

	public static List<String> getOutput() {
		List<String> output = new ArrayList<String>();
		// A null key slot is listed as a message with its index, not skipped.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null) {
				if (keys[i].equals("line.separator")) {
					output.add(keys[i] + ": " + getLineSeparatorString(values[i]));
				}
				else {
					output.add(keys[i] + ": " + values[i]);
				}
			}
			else {
				output.add("PropertiesViewer.output: Null at index: " + i);
			}
		}
		return output;
	}

	public String getProperty(int index) {
		return values[index];
	}

	public String getPropertyKey(int index) {
		return keys[index];
	}

	public static String[] getSortedPropertiesAsText() {
		// Re-sorts with system properties included, so the text covers both sets whatever
		// sortAscending last ran with. Pairs are joined by ":" with no space.
		sortAscending(true);
		String[] system = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			system[i] = keys[i] + ":" + values[i];
		}
		return system;
	}

	public String getStrippedOSName() {
		String os = System.getProperty("os.name");
		StringBuffer stripped = new StringBuffer();
		for (int i = 0; i < os.length(); i++) {
			// Drops spaces, tabs and both slash kinds, so "Windows 10" becomes "Windows10".
			if ((os.charAt(i) == ' ')
					|| (os.charAt(i) == '\t')
					|| (os.charAt(i) == '\\')
					|| (os.charAt(i) == '/'))
					;
			else {
				stripped.append(os.charAt(i));
			}
		}
		return stripped.toString();
	}

	public java.util.Properties getSystemProperties() {
		return systemProperties;
	}

	public java.util.Properties getUserProperties() {
		return properties;
	}

	public String[] getValues() {
		return values;
	}

	/**
	 * When headless, prints the properties (loading the file named by args[0], if given) to
	 * System.out; otherwise shows the viewer window.
	 * 
	 * @param args
	 */
	public static void launch(String args[]) {
		if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
			// No window can be made headless, so the viewer's data is filled as its constructors do.
			systemProperties = System.getProperties();
			properties = new java.util.Properties();
			sortAscending(true);
			// Exactly one argument loads that file. setFilename then rebuilds the arrays from the
			// file alone, so only its properties are printed.
			if (args.length == 1) {
				setFilename(args[0]);
			}
			Printing.printlns(getOutput());
		}
		else {
			// Built on the calling thread and shown on the event thread.
			final PropertiesViewer finalApp = new PropertiesViewer();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					PropertiesViewer.createAndShowGUI(finalApp);
				}
			});
		}
		return;
	}

	/**
	 * @param args
	 * @see #launch(String[])
	 */
	public static void main(String[] args) {
		launch(args);
	}

	/**
	 * On any failure, such as an absent file or a null name, the sorted system and user properties
	 * are written to the file, then read back. A new file therefore seeds the user properties with
	 * the system properties.
	 */
	public static void read() {
		InputStream input = null;
		try {
			File checkFile = new File(filename);
			input = new FileInputStream(checkFile);
			properties.load(input);
			input.close();
		} catch (Exception ex) {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ignore) {
			}
			write(filename);
			// Read again only when the write made a readable file, so a folder that cannot be
			// written does not loop.
			try {
				if (new File(filename).canRead()) read();
			} catch (Exception exUnk) {
				System.err.println("PropertiesViewer.read(): Something really bad happened.");
			}
		}
	}

	public String selectPropertiesFile() {
		JFileChooser chooser = new JFileChooser();
		// Preselects the per-OS snapshot written by the constructor. The result is "" when the
		// dialog is not approved.
		chooser.setSelectedFile(new File(ProjectPath.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt"));
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return "";
	}

	public void set(String key, String data) {
		// Keys are stored in lower case, so "Foo" becomes "foo". With autoFlush on, write re-sorts
		// and saves all system and user properties.
		properties.setProperty(key.toLowerCase(), data);
		if (autoFlush) {
			write(filename);
		}
	}

	public static void setFilename(String filename) {
		PropertiesViewer.filename = filename;
		read();
		// Leaves the arrays holding only user properties.
		sortAscending(false);
	}

	/**
	 * Fills the key and value arrays and sorts them by key.
	 * 
	 * @param includeSystem
	 */
	public static void sortAscending(boolean includeSystem) {
		int length = countAll(includeSystem);
		// Sized from countAll, then filled in enumeration order with system pairs first, then
		// handed to Sort.sortStringBubbleKVByKey.
		keys = new String[length];
		values = new String[length];
		int keyCount = 0;
		if (includeSystem) {
			Enumeration<?> systemEnum = systemProperties.propertyNames();
			while (systemEnum.hasMoreElements()) {
				keys[keyCount] = (String) systemEnum.nextElement();
				values[keyCount] = systemProperties.getProperty(keys[keyCount]);
				keyCount++;
			}
		}
		Enumeration<?> proEnum = properties.propertyNames();
		while (proEnum.hasMoreElements()) {
			keys[keyCount] = (String) proEnum.nextElement();
			values[keyCount] = properties.getProperty(keys[keyCount]);
			keyCount++;
		}
		Sort.sortStringBubbleKVByKey(keys, values);
	}

	public static void write(String filename) {
		PrintWriter file = null;
		try {
			// The PrintWriter replaces the file's previous contents. Any failure is only reported
			// on System.err.
			file = new PrintWriter(filename);
			String[] fileContent = getSortedPropertiesAsText();
			for (int i = 0; i < fileContent.length; i++) {
				// Lines are "key:value", which Properties.load accepts because ':' is a key
				// separator. Backslashes and line breaks are escaped as load reads them back.
				file.println(fileContent[i].replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
			}
			file.flush();
			file.close();
		} catch (Exception ex) {
			System.err.println("PropertiesViewer: Couldn't write: " + filename);
		}
	}

}
