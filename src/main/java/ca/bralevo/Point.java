package ca.bralevo;

import java.awt.Graphics;
import java.util.List;

public class Point extends java.awt.Point {

	private static final long serialVersionUID = 1L;

	public Point(int x, int y) {
		super(x, y);
	}

	public Point(java.awt.Point point) {
		super(point);
	}

	/**
	 * "x,y", the form Properties.getListOfPoint reads back.
	 */
	public String getAsCSV() {
		return x + "," + y;
	}

	/**
	 * Draws one pixel per point, each offset by x and y, in the current colour.
	 */
	public static void drawPoints(Graphics g, int x, int y, List<Point> points) {
		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			g.fillRect(x + p.x, y + p.y, 1, 1);
		}
	}
}
