package ca.bralevo.components;

import ca.bralevo.ProjectPath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * Component can be constrained to Horizontal, Vertical or just plain Movable.
 */
public class Movable
	extends SizedPanel
	implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 2551737700376871526L;

	/**
	 * No user direction. Both directions available.
	 */
	public static final int NONE		= 0x00;
	/**
	 * User direction is restricted to horizontal axis.
	 */
	public static final int HORIZONTAL	= 0x01;
	/**
	 * User direction is restricted to vertical axis.
	 */
	public static final int VERTICAL		= 0x02;
	/**
	 * No user direction. Both directions available.
	 */
	public static final int BOTH			= 0x00;

	int  constrainTo   = BOTH;
	boolean constrained  = false;
	boolean keepWithinBounds = false;

	/**
	 * X position of last press, move or drag.
	 */
	int lastX  = 0;
	/**
	 * Y position of last press, move or drag.
	 */
	int lastY  = 0;
	/**
	 * Last change in x, as the previous position minus the current one.
	 * <p>
	 * {@link #getDX()} returns its negative.
	 */
	int deltaX = 0;
	/**
	 * Last change in y, as the previous position minus the current one.
	 * <p>
	 * {@link #getDY()} returns its negative.
	 */
	int deltaY = 0;

	int newX	= 0;
	int newY	= 0;

	boolean movable = true;

	public Movable(int constrainDirection) {
		super(100,100);
		this.constrainTo = constrainDirection;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void printStats() {
		System.out.println("Movable.X        : " + getX());
		System.out.println("Movable.Y        : " + getY());
		System.out.println("Movable.width: " + getWidth());
		System.out.println("Movable.height: " + getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		// Preferred size follows the current size, so a layout keeps whatever size was set.
		return new Dimension(this.getWidth(),this.getHeight());
	}

	// MouseListener
	public void mouseEntered(MouseEvent me) {}

	public void mouseExited(MouseEvent me) {}

	public void mousePressed(MouseEvent me) {
		if (trace) {
			System.out.println("Movable.mousePressed()");
		}
		if (movable) {
			// Screen coordinates, since coordinates relative to the panel shift as the panel
			// itself moves.
			Point p = me.getLocationOnScreen();
			lastX = p.x;
			lastY = p.y;
		}
	}

	public void mouseReleased(MouseEvent me) {
		if (trace) {
			System.out.println("Movable.mouseReleased");
		}
	}

	public void mouseClicked(MouseEvent me) {}

	// MouseMotionListener
	public void mouseMoved(MouseEvent me) {
		if (trace) {
			System.out.println("Movable.mouseMoved");
		}
		if (movable) {
			Point p = me.getLocationOnScreen();
			// Tracking motion keeps the drag start at the latest cursor position.
			lastX   = p.x;
			lastY   = p.y;
		}
	}

	public void mouseDragged(MouseEvent me) {
		if (trace) {
			System.out.println("Movable.mouseDragged" + ": Constrain: " + constrainTo);
		}
		if (!movable) {
			return;
		}

		final Point POINT = me.getLocationOnScreen();
		// A vertical constraint zeroes the x change, a horizontal one the y change; NONE and BOTH
		// are both 0, so they act alike.
		final int LAST_X  = constrainTo  != VERTICAL  ? lastX - POINT.x: 0;
		final int LAST_Y  = constrainTo  != HORIZONTAL? lastY - POINT.y: 0;

		// No change on an allowed axis means no move.
		if (LAST_X == 0 && LAST_Y == 0){
			return;
		}

		// Delta is previous minus current: a drag 5 pixels right gives deltaX -5, newX +5 and
		// getDX() 5.
		deltaX = LAST_X;
		deltaY = LAST_Y;

		// new X is old X plus the inverse of delta.

		newX = getLocation().x;
		newY = getLocation().y;
		if (deltaX > 0) {
			newX -= Math.abs(deltaX);
		}
		if (deltaX < 0) {
			newX += Math.abs(deltaX);
		}
		if (deltaY < 0) {
			newY += Math.abs(deltaY);
		}
		if (deltaY > 0) {
			newY -= Math.abs(deltaY);
		}
		setLocation(newX,newY);

		// The next drag step is measured from here.
		lastX = POINT.x;
		lastY = POINT.y;
	}

	public int getDX() {
		return -deltaX;
	}

	public int getDY() {
		return -deltaY;
	}

	public int getNewX() {
		return newX;
	}

	public int getNewY() {
		return newY;
	}

	public static void main(String[] args) {

		TFrame tFrame = new TFrame(ProjectPath.getPropertiesPath() + "Movable.properties","MovableTestFrame");
		JPanel cp = new JPanel();
		tFrame.add(cp,BorderLayout.CENTER);
		cp.setLayout(null);

		Movable m = new Movable(Movable.HORIZONTAL);
		m.setSize(320,240);
		m.setBackground(Color.blue);
		m.setOutlineX(Color.red);
		cp.add(m);

		tFrame.setVisible(true);
	}
}
