/*
 * Shows one image at the top-left of a panel sized to it, which the user can drag in either
 * direction. setImage stores the image and resizes the panel; paint and paintComponent both call
 * draw, which paints through doPaint. paintX and drawAtClick draw straight onto the panel.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.Platform;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;
import ca.bralevo.misc.Drawable;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class ImagePanel extends Movable {

	Image image = null;

	List<Drawable> overDrawObjects = new ArrayList<Drawable>();
	List<Drawable> underDrawObjects = new ArrayList<Drawable>();
	/**
	 * Constructor
	 */
	public ImagePanel() {
		super(BOTH);
		setSize(100, 100);
	}

	public ImagePanel(Image image) {
		super(BOTH);
		setImage(image);
	}
	/**
	 * Replaces SizedPanel's fill and outline, so only the image is drawn over the JPanel
	 * background.
	 */
	public void doPaint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}

	public ImagePanel draw(Graphics g) {
		for (int i=0; i < underDrawObjects.size(); i++) {
		}

		doPaint(g);

		for (int i=0; i < overDrawObjects.size(); i++) {
		}
		return this;
	}
	
	public Point getTecLocation() {
		java.awt.Point lp = getLocation();
		return new Point(lp);
	}
	
	public static void main(String[] args) {
		ProjectPath.setProjectDir("bralevo-0.4.0");
		TFrame tFrame = new TFrame(ProjectPath.getPropertiesPath() + "ImagePanel.properties", "ImagePanelTestFrame");
		ImagePanel imagePanel = new ImagePanel();
		tFrame.add(imagePanel);
		tFrame.setVisible(true);
	}

	public void paint(Graphics g) {
		super.paint(g);
		draw(g);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		draw(g);
	}

	public void paintX(Color c) {
		Graphics g = this.getGraphics();
		g.setColor(c);
		g.drawLine(0,0,this.getSize().width-1,this.getSize().height-1);
		g.drawLine(0,this.getSize().height-1,this.getSize().width-1,0);
	}

	/**
	 * Draws a pattern of alternating squares in a random colour over the panel.
	 * @param g
	 * @param mx
	 * @param my
	 */
	public void drawAtClick(Graphics g, int mx, int my) {
		// Cells are 12 pixels; place flips after each cell down a column and carries over to the
		// next column, filling every second cell.
		int square = 12;
		int place = 0;

		g.setColor(new Color(ca.bralevo.Platform.getRandom(256),ca.bralevo.Platform.getRandom(256),ca.bralevo.Platform.getRandom(256)));
		for (int x=0;x<width; x+=square){
			for (int y=0;y<height; y+=square){
				if (place != 0){
					g.fillRect(x,y,square,square);
				}
				place = (place==0? 1: 0);
			}
		}
	}

	public void setImage(Image image) {
		this.image = image;
		// Image.getWidth and getHeight give -1 while the size is not yet known, and that value
		// goes straight to setSize.
		setSize(image.getWidth(this),image.getHeight(this));
	}
}
