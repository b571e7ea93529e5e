/*
 * Opens a frame that shows a BufferedImage inside a null-layout viewport and zooms it by
 * whole-number factors with Ctrl and the mouse wheel. Each zoom changes scale, rebuilds the scaled
 * copy through getScaled and ImageTool, hands it to the ImagePanel, then moves the panel so the
 * pixel under the cursor stays put. centerWidth and centerHeight cache the viewport size,
 * refreshed on resize and on the first paint, and decide whether the image is centred or placed at
 * 15,15. The background colour is read from and written back to the frame's properties.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.Data;
import ca.bralevo.File;
import ca.bralevo.ImageTool;
import ca.bralevo.Platform;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Magnifier extends TFrame implements ActionListener, MouseWheelListener {

	/**
	 * Holds the frame built by the latest launch call; it is set on the event thread.
	 */
	public static Magnifier instance = null;

	public JMenuBar menubar = new JMenuBar();
	public JMenu operations = new JMenu("Operations");
	public JMenuItem colorSelector = new JMenuItem("Select Color");
	public JMenuItem setScale = new JMenuItem("Set Scale 1");

	/**
	 * Viewport (jPanel) size in pixels; zero until the first paint or a resize fills it, and read
	 * by centerImage and shouldCenter.
	 */
	int centerWidth;
	int centerHeight;

	JPanel jPanel = new JPanel(false);
	ImagePanel imagePanel;

	BufferedImage image = null;
	BufferedImage scaled = null;

	/**
	 * Panel location captured just before each zoom, so doSetLocation can offset from where the
	 * image was.
	 */
	Point previousLoc; 
	/**
	 * Amount the scale difference was to increase or reduce the image size.
	 */
	int difference;
	/**
	 * Whole-number zoom factor; 1 shows the image at its own size, and the wheel never takes it
	 * below 1.
	 */
	int scale = 1;

	boolean firstRun = true;

	public Magnifier(BufferedImage image) {
		super(ProjectPath.getBralevoPath() + "properties" + File.separator + "Magnifier.properties", "Magnifier2");
		setDoNothingOnClose();
		this.image = image;
		// scaled starts as the original because scale starts at 1.
		this.scaled = image;
		imagePanel = new ImagePanel(this.image);
		imagePanel.setImage(image);
		setupGUI();
		Color color = getProperties().getTecColor("background.color");
		// A missing colour falls back to tec_orange and is stored in the properties.
		if (color == null) {
			color = Color.tec_orange;
			getProperties().set("background.color", color);
		}
		jPanel.setBackground(color);
	}

	public void actionPerformed(ActionEvent ae){
		if (ae.getSource() == colorSelector){
			Color color = Platform.requestColor(new Color(jPanel.getBackground()),"Select a background color...");
			jPanel.setBackground(color);
			getProperties().set("background.color",color);
			this.repaint();
		} else if (ae.getSource() == setScale){
			// Resets to 1, then centres the image if it is smaller than the viewport, otherwise
			// pins it at 15,15.
			this.setScale(1);
			doResizeImage();
			if (shouldCenter()) {
				centerImage();
			} else {
				imagePanel.setLocation(15, 15);
			}
		}
	}

	public void centerImage() {
		// Example: a 400 by 300 viewport and a 100 by 100 panel give location 150,100.
		imagePanel.setLocation(centerWidth/2-imagePanel.getWidth()/2, centerHeight/2-imagePanel.getHeight()/2);
	}

	public void componentResized(ComponentEvent ce) {
		System.out.println("ComponentResized");
		super.componentResized(ce);
		centerWidth = jPanel.getSize().width;
		centerHeight = jPanel.getSize().height;
	}
	/**
	 * Rescales the image to the current scale; shows a message image if memory runs out.
	 */
	private void doResizeImage() {
		try {
			scaled = getScaled();
			imagePanel.setImage(scaled);
			this.repaint();
		} catch (OutOfMemoryError oome) {
			System.err.println("Scaled image requires more memory. Scale: " + scale);

			GUITextTokenPainter gttp = new GUITextTokenPainter(Data.LG_CODE_POINTS, new TextToken("Scaled image requires more memory: Scale: " + scale));
			gttp.setForeground(Color.red);
			gttp.setBackground(getBackground());
			BufferedImage bi = ImageTool.getNewBufferedImage(centerWidth, centerHeight);
			
			// Centres the message text inside the viewport-sized image.
			int gttpX = centerWidth/2 - gttp.getSize().width  /2;
			int gttpY= centerHeight/2 - gttp.getSize().height/2;
			Graphics g = bi.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0, 0, bi.getWidth(), bi.getHeight() - 1);
			gttp.paintAt(g, gttpX, gttpY);
			this.setScale(1);
			// setImage replaces image itself with the message image, so the original is dropped
			// and later zooms scale the message.
			setImage(bi);	
			imagePanel.setLocation(0,0);
		}
	}
	/**
	 * Replaces the image and shows it at the current scale.
	 * @param image
	 */
	private void doSetImage(BufferedImage image) {
		this.image = image;
		scaled = getScaled();
		imagePanel.setImage(scaled);
		this.repaint();
	}
	
	private void doSetLocation(int x, int y) {
		int px = previousLoc.x;
		int py = previousLoc.y;
		// scale minus difference is the scale before this step, so imgX is the image pixel under
		// the cursor. Example: old scale 2, new 3, cursor at x 30 in the panel: imgX is 15, that
		// pixel now sits 45 in, so locX is px - 15 and the pixel stays under the cursor.
		int imgX = x / (scale - difference);
		int imgY = y / (scale - difference);
		int locX = px + x - (imgX * scale);
		int locY = py + y - (imgY * scale);
		imagePanel.setLocation(locX, locY);
	}
	
	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getScaled() {
		final int WIDTH = image.getWidth()  * scale;
		final int HEIGHT= image.getHeight() * scale;

		// An empty image, or a product that wraps below zero, is rejected with
		// IllegalArgumentException.
		if (WIDTH <= 0 || HEIGHT <=0) {
			throw new IllegalArgumentException("Image size must be greater than 0x0: Size: " + image.getWidth() + "x" + image.getHeight());
		}
		return ImageTool.getResized2(image, WIDTH, HEIGHT);
	}
	/**
	 * Launch a new frame from an image.
	 * @param image
	 */
	public static void launch(BufferedImage image) {
		// Builds the frame on the event thread; setExitOnClose replaces the close behaviour the
		// constructor set.
		SwingUtilities.invokeLater(() -> {
			instance = new Magnifier(image);
			instance.setExitOnClose();
			instance.setVisible(true);
			instance.setTitle("Magnifier");
		} );
	}
	
	public static void main(String[] args) {
		ProjectPath.setProjectDir("tec7");
		BufferedImage bi = ImageTool.getImage(ProjectPath.getProjectPath() + "ANSI-256-lookup-table.png");
		// A null image from a failed load launches nothing.
		if (bi != null) {
			SwingUtilities.invokeLater(() -> {
				launch(bi);
			} );
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mwe) {
		/**
		 * Negative values mean the wheel was rotated up, away from the user.
		 */
		int rotation = mwe.getWheelRotation();
		boolean doRotate = false;

		/**
		 * Ctrl modifier
		 */
		boolean ctrlDown = mwe.isControlDown();
		/**
		 * Shift modifier
		 */
		boolean shiftDown = mwe.isShiftDown();

		// Zoom works only with Ctrl held; Shift changes the step from 1 to 10.
		if (ctrlDown) {
			previousLoc = imagePanel.getTecLocation();
			if (rotation < 0) { // zoom in					
				if (shiftDown) {
					difference = 10;
					scale += difference;
					doRotate = true;
				} else {
					difference = 1;
					scale += difference;
					doRotate = true;
				}
			} else { // zoom out
				if (shiftDown) {
					// Zooming out stops at 1: a step of 10 needs scale above 10, and a step of 1
					// needs scale above 1.
					if (scale > 10) {
						difference = -10;
						scale += difference;
						doRotate = true;
					}
				} else {
					if (scale > 1) {
						difference = -1;
						scale += difference;
						doRotate = true;
					}
				}
			}
			// Order matters: the image is resized at the new scale before doSetLocation, which
			// relies on that scale and on previousLoc taken before it.
			if (doRotate) {
				setScale(scale);
				doResizeImage();
				doSetLocation(mwe.getX(), mwe.getY());
			}
		}
	}
	/**
	 * Waits until the frame is visible; on the first paint places the image.
	 */
	@Override
	public void paint(Graphics g) {
		// Sleeps in 100 ms steps until isVisible is true before any painting.
		while (!isVisible()) {
			Platform.sleep(100L);
			
		}
		super.paint(g);
		// The first paint reads the viewport size and positions the image; later paints leave the
		// position to drags and zooms.
		if (firstRun) {
			centerWidth = jPanel.getSize().width;
			centerHeight = jPanel.getSize().height;
			if (shouldCenter()) {
				centerImage();
			} else {
				imagePanel.setLocation(15, 15);
			}
			firstRun = false;
		}
	}
	/**
	 * Replaces the image and shows it at the current scale.
	 * @param image
	 * @return 
	 */
	public Magnifier setImage(BufferedImage image) {
		doSetImage(image);
		return this;
	}
	
	public Magnifier setScale(int value) {
		scale	= value;
		return this;
	}
	
	public void setupGUI() {
		menubar.add(operations);
		operations.add(colorSelector);
		operations.add(setScale);

		colorSelector.addActionListener(this);
		setScale.addActionListener(this);

		setJMenuBar(menubar);
		setLayout(new BorderLayout());
		add(jPanel,BorderLayout.CENTER);
		// A null layout leaves imagePanel where setLocation and Movable dragging put it.
		jPanel.setLayout(null);
		jPanel.add(imagePanel);
		validate();

		// Wheel events come from imagePanel, so getX and getY in mouseWheelMoved are relative to
		// the image, as doSetLocation expects.
		imagePanel.addMouseWheelListener(this);
		// Centres the frame on screen when the properties were newly created.
		if (getProperties().wasCreated()) {
			setLocationRelativeTo(null);
		}
	}
	
	public boolean shouldCenter() {
		// True when either side is smaller than the viewport, even if the other side overflows it.
		return imagePanel.getWidth() < centerWidth || imagePanel.getHeight() < centerHeight;
	}
}
