/*
 * Prints each line of the list to standard output, in list order.
 */
package ca.bralevo;

import java.util.List;

public class Printing {
	public static void printlns(List<String> lines) {
		for (int i = 0; i < lines.size(); i++) {
			System.out.println(lines.get(i));
		}
	}
}
