/*
 * A JPanel that remembers the width and height passed to setSize and reports them as its preferred
 * size, so parents with a layout keep it at that size. paintComponent first lets JPanel paint its
 * background, then calls doPaint, which fills the background again and, when an outline colour is
 * set, draws a border and both diagonals. Subclasses replace doPaint to draw their own content.
 * trace and tracePaint together turn on console logging of each paint.
 */
package ca.bralevo.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Easy to change the size of a Panel.
 */
public class SizedPanel
	extends JPanel  {

	private static final long serialVersionUID = -1495087442680309094L;

	public  boolean trace      	 = false;
	public  boolean tracePaint 	 = false;
	private boolean debug			= false;

	boolean outlineX      = false;
	Color   outlineColor = null;

	String variableName = "";

	/**
	 * Copies of the size last given to setSize; a size set through setBounds or by a layout does
	 * not update them.
	 */
	int width;
	int height;

	/**
	 * Default background is Gainsboro (#DCDCDC).
	 */
	public SizedPanel(int width, int height) {
		super();
		setSize(width,height);
		setBackground(Color.decode("#DCDCDC"));
	}

	public SizedPanel(int width, int height, Component component) {
		super();
		setSize(width,height);
		// Takes the other component's background once; later changes there are not followed.
		this.setBackground(component.getBackground());
	}

	public SizedPanel(int width, int height, Color color) {
		this(width,height);
		this.setBackground(color);
	}

	public SizedPanel(Rectangle rect) {
		this(rect.width,rect.height);
	}

	public boolean getDebug() {
		return debug;
	}

	public boolean getTrace() {
		return trace;
	}
	public boolean getTracePaint() {
		return tracePaint;
	}

	public Dimension getPreferredSize()  {
		return new Dimension(width,height);
	}

	public void paintComponent(Graphics g) {


		if (trace && tracePaint){
			System.out.println("SizedPanel.paintComponent" + ": Location: " + variableName + ", OutlineX: " + outlineX + ", Color: " + outlineColor);
		}

		super.paintComponent(g);

		doPaint(g);


	}

	public void paint(Graphics g) {
		if (trace && tracePaint){
			System.out.println("SizedPanel.paint         "  + ": Location: " + variableName + ", OutlineX: " + outlineX + ", Color: " + outlineColor);
		}
		super.paint(g);
	}

	public void doPaint(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0,0,this.getWidth(),this.getHeight());

		if (outlineColor != null){
			g.setColor(outlineColor);
			// Width and height minus 1 keep the right and bottom edges inside the panel.
			g.drawRect(0,0,this.getWidth()-1,this.getHeight()-1);
			g.drawLine(0,0,this.getWidth()-1,this.getHeight()-1);
			g.drawLine(0,this.getHeight()-1,this.getWidth()-1,0);
		}
	}

	public SizedPanel setColor(Color color) {
		setBackground(color);
		return this;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Sets the colour of the outline and large X drawn over the panel; null draws none.
	 */
	public void setOutlineX(Color value) {
		outlineColor = value;
	}

	/**
	 * Override setSize to update internal W x H.
	 */
	public void setSize(int width, int height) {
		super.setSize(width,height);
		this.width  = width;
		this.height = height;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public void setTracePaint(boolean tracePaint) {
		this.tracePaint = tracePaint;
	}

	public void setVariableName(String name) {
		variableName = name;
	}
}
