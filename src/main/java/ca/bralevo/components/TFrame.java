/*
 * A Swing frame whose location and size are kept in a Properties store, under keys that start with
 * the frame's name, such as name.window.width. On construction it writes defaults if the store was
 * just created, then restores location and size from the store. After that, move and resize events
 * and every setSize call write the current values back. Every frame built is added to a shared
 * static list, so close can hide them all together. One static flag decides whether close also
 * ends the process.
 */
package ca.bralevo.components;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class TFrame extends JFrame implements ActionListener, ComponentListener {

	/**
	 * Static, so after setExitOnClose on any one frame, close on every frame ends the process.
	 */
	private static boolean tec_exitOnClose = false;

	private static final long serialVersionUID = -6814973102322448668L;

	private static String className = "TFrame";

	private String name;
	public static String propertiesFilename;
	private Properties properties;

	/**
	 * Last seen position and size, so events that leave these unchanged do not rewrite the store.
	 */
	int oldX = 0;
	int oldY = 0;
	int oldWidth = 0;
	int oldHeight = 0;

	boolean debug = false;

	/**
	 * The constructors add each frame to this list; nothing in this class removes one.
	 */
	public static List<TFrame> instances = new ArrayList<TFrame>();

	/**
	 * Uses the store's filename as the window title.
	 */
	public TFrame(Properties properties, String name) {
		super(properties.getPropertiesFilename());
		setLayout(new BorderLayout());
		this.properties = properties;
		this.name = name;
		instances.add(this);

		finishInstantiation();
	}

	public TFrame(String propertiesFilename, String name) {
		super(propertiesFilename);
		setLayout(new BorderLayout());
		this.propertiesFilename = propertiesFilename;
		properties = new Properties(propertiesFilename);
		while (properties == null) {
			Platform.sleep(64);
		}
		this.name = name;
		instances.add(this);

		finishInstantiation();
	}

	/**
	 * Called at the end of both constructors, so properties and name must already be assigned.
	 */
	public void finishInstantiation() {
		addComponentListener(this);

		if (properties.wasCreated()) {
			if (debug) {
				System.out.println("Properties created. Calling TFrame.doInitalSetup");
			}
			// Only a store that was just created gets the screen-centred defaults.
			doInitialSetup();
		}

		Integer windowWidth = properties.getInt(name + "." + "window.width");
		Integer windowHeight = properties.getInt(name + "." + "window.height");

		if(windowWidth == null) {
			windowWidth = 640;
		}
		if(windowHeight == null) {
			windowHeight = 480;
		}
		
		// A missing x or y falls back to a value worked out from the window size, not the screen
		// size; with the 640 by 480 defaults, both become 0.
		setLocation(
		properties.getInt(name + "." + "window.x") == null ? (windowWidth /2)- 320 :
		properties.getInt(name + "." + "window.x"),
		properties.getInt(name + "." + "window.y") == null ? (windowHeight /2)- 240 : 
		properties.getInt(name + "." + "window.y"));
		// Goes through the overridden setSize, which writes the width and height back to the
		// store.
		setSize(windowWidth, windowHeight);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * Hides every tracked frame, then runs the two hooks, which are empty here and left for
	 * subclasses. The process exits only if the shared flag is set.
	 */
	public void close() {
		for (int i = 0; i < instances.size(); i++) {
			instances.get(i).setVisible(false);
		}
		exitFrame();
		exitProgram();
		if (tec_exitOnClose) {
			System.exit(0);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// Writes x and y only when the location has changed since the last event.
		if (getLocation().x != oldX || getLocation().y != oldY) {
			properties.read(false);
			properties.set(name + "." + "window.x", getLocation().x);
			properties.set(name + "." + "window.y", getLocation().y);
		}
		oldX = getLocation().x;
		oldY = getLocation().y;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		int width = getWidth();
		int height = getHeight();
		// Uses the same change check as componentMoved, applied to width and height.
		if (width != oldWidth || height != oldHeight) {
			if (debug) {
				System.out.println("Setting TFrame size: " + width + "," + height);
			}
			properties.read(false);
			properties.set(name + "." + "window.width", width);
			properties.set(name + "." + "window.height", height);
		}

		oldWidth = width;
		oldHeight = height;
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Centres a 640 by 480 window on the screen; on a 1920 by 1080 screen, x is 640 and y is 300.
	 */
	public void doInitialSetup() {
		int width = Toolkit.getDefaultToolkit().getScreenSize().width;
		int height = Toolkit.getDefaultToolkit().getScreenSize().height;
		properties.read(false);
		properties.set(name + "." + "window.x", width / 2 - 320);
		properties.set(name + "." + "window.y", height / 2 - 240);
		properties.set(name + "." + "window.width", 640);
		properties.set(name + "." + "window.height", 480);
	}

	public void exitFrame() {}

	public void exitProgram() {}

	public Properties getProperties() {
		return properties;
	}

	public Integer getWindowHeight() {
		return properties.getInt(name + "." + "window.height");
	}

	public Integer getWindowWidth() {
		return properties.getInt(name + "." + "window.width");
	}

	public static void main(String[] args) {
		ProjectPath.setProjectDir("tec7");
		TFrame frame = new TFrame(ProjectPath.getPropertiesPath() + "TFrame.properties", "TFrame");
		frame.setVisible(true);
		frame.setExitOnClose();
		frame.getProperties().print();
	}

	public static char[] requestPassword(TFrame owner) {
		return requestPassword(owner, "Enter a password...");
	}

	/**
	 * Creates a PasswordRequest owned by the given frame, brings it to the front and returns what
	 * its getPassword gives.
	 */
	public static char[] requestPassword(TFrame owner, String prompt) {
		PasswordRequest pr = new PasswordRequest(owner, prompt);
		pr.toFront();
		return pr.getPassword();
	}

	public TFrame setDisposeOnClose() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		return this;
	}

	public TFrame setDoNothingOnClose() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		return this;
	}

	public TFrame setExitOnClose() {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		tec_exitOnClose = true;
		return this;
	}

	public TFrame setHideOnClose() {
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		return this;
	}

	/**
	 * Changes only the key prefix used for later reads and writes. Values saved under the old
	 * prefix stay where they are, and the component name that Swing keeps is not set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Saves the current size without resizing the frame.
	 */
	public void setProperties() {
		Dimension d = getSize();
		properties.read(false);
		properties.set(name + "." + "window.width", d.width);
		properties.set(name + "." + "window.height", d.height);
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * The filename field is static, so every frame sees the new value; only this frame's store is
	 * replaced.
	 */
	public void setPropertiesFilename(String propertiesFilename) {
		this.propertiesFilename = propertiesFilename;
		properties = new Properties(propertiesFilename);
	}

	/**
	 * Every call saves the size before applying it, including the calls made during construction
	 * and from setVisible.
	 */
	public void setSize(int width, int height) {
		properties.read(false);
		properties.set(name + "." + "window.width", width);
		properties.set(name + "." + "window.height", height);
		super.setSize(width, height);
	}

	public void setVisible(boolean visible) {
		// Showing the frame applies the stored size again; if either dimension is missing, both
		// fall back to 640 by 480.
		if (visible) {
			Integer windowWidth = properties.getInt(name + "." + "window.width");
			Integer windowHeight = properties.getInt(name + "." + "window.height");
		if(windowWidth != null && windowHeight != null) {
			setSize(windowWidth, windowHeight);
			} else {
				setSize(640, 480);
			}
		}
		super.setVisible(visible);
	}

}
