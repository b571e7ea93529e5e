/*
 * Sorts strings, integers, files and parallel key and value string arrays, mostly with a bubble
 * sort that repeats passes until one pass makes no swap. String comparisons use
 * compareToIgnoreCase, except sort(DefaultListModel), which uses Collections.sort and its
 * case-sensitive natural order. Some methods reorder the caller's array or list in place and
 * others copy it first. Descending string results come from reading the ascending result
 * backwards.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

public class Sort {

	/**
	 * Copies the list into an array first, so the caller's list keeps its order; the result is a
	 * new ascending list.
	 */
	public static List<String> getSorted(List<String> list) {
		return getSorted_ListString(list, true);		
	}
	
	public static List<String> getSorted(String[] strings) {
		return getSorted(strings, true);
	}

	/**
	 * Reorders the caller's array in place through sortStringBubble, then copies it forwards or
	 * backwards into a new list. Strings equal apart from case keep their input order when
	 * ascending and come out reversed when descending: ["b","A","a"] gives A, a, b, and descending
	 * gives b, a, A.
	 */
	public static List<String> getSorted(String[] strings, boolean ascending) {
		String[] results = sortStringBubble(strings);
		List<String> list = new ArrayList<String>();
		if (ascending) {
			for (int i=0;i<results.length;i++) {
				list.add(results[i]);
			}		
		} else {
			for (int i=results.length -1;i>=0;i--) {
				list.add(results[i]);				
			}
		}
		return list;
	}

	/**
	 * Sorts the given list in place and returns that same list. The descending pass walks from the
	 * end and swaps when the left neighbour is smaller, so larger values move to the front; main
	 * shows 1, 0, 9, 99, 999 becoming 999, 99, 9, 1, 0. A null element throws NullPointerException
	 * when it is unboxed.
	 */
	public static List<Integer> getSorted_ListInteger(List<Integer> list, boolean ascending) {
		Integer temp;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			if (ascending) {
				for (int i=0;i<list.size()-1;i++) {
					if (list.get(i) > list.get(i + 1)) {
						temp = list.get(i);
						list.set(i, list.get(i + 1));
						list.set(i + 1, temp);
						swapped = true;
					}
				}
			} else {
				for (int i=list.size() -1;i>0;i--) {
					if (list.get(i - 1) < list.get(i)) {
						temp = list.get(i);
						list.set(i, list.get(i - 1));
						list.set(i - 1, temp);
						swapped = true;
					}
				}				
			}
		}
		return list;		
	}
	
	public static List<String> getSorted_ListString(List<String> list, boolean ascending) {
		String temp;
		boolean swapped = true;
		String[] results = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			results[i] = list.get(i);
		}
		while (swapped) {
			swapped = false;
			for (int i=0;i<results.length-1;i++) {
				if (results[i].compareToIgnoreCase(results[i + 1]) > 0) {
					temp = results[i];
					results[i] = results[i + 1];
					results[i + 1] = temp;
					swapped = true;
				}
			}
		}
		List<String> sortedList = new ArrayList<String>();
		if (ascending) {
			for (int i=0;i<results.length;i++) {
				sortedList.add(results[i]);
			}		
		} else {
			for (int i=results.length -1;i>=0;i--) {
				sortedList.add(results[i]);				
			}
		}
		return sortedList;		
	}
		
	public static void main(String[] args) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(1);
		list.add(0);
		list.add(9);
		list.add(99);
		list.add(999);
		list = getSorted_ListInteger(list, false);
		for (int i=0;i<list.size();i++) {
			System.out.println(i + ": " + list.get(i));
		}
		
	}
	
	/**
	 * Uses natural String order, which is case-sensitive, so "B" sorts before "a" here, unlike in
	 * the other methods; the model is emptied and then refilled.
	 */
	public static void sort(DefaultListModel<String> model) {
	 	List<String> list = Collections.list(model.elements());
		Collections.sort(list);
		model.removeAllElements();
		for (int i=0;i<list.size();i++) {
			model.addElement(list.get(i));
		}
	}
	
	/**
	 * Reorders the caller's array in place and returns a new list holding it.
	 */
	public static List<String> sort(String[] strings) {
		String temp;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i=0;i<strings.length-1;i++) {
				if (strings[i].compareToIgnoreCase(strings[i + 1]) > 0) {
					temp = strings[i];
					strings[i] = strings[i + 1];
					strings[i + 1] = temp;
					swapped = true;
				}
			}
		}
		List<String> list = new ArrayList<String>();
		for (int i=0;i<strings.length;i++) {
			list.add(strings[i]);
		}
		return list;
	}

	public static List<String> sort(List<String> list) {
		String[] strings = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			strings[i] = list.get(i);
		}
		return sort(strings);
	}
	
	/**
	 * Orders by getName() ignoring case and returns a new array; the list itself is not reordered.
	 */
	public static File[] sortByName(List<File> list) {
		File[] files = new File[list.size()];
		for (int i=0;i<list.size();i++) {
			files[i] = list.get(i);
		}
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i=0;i<files.length-1;i++) {
				if (files[i].getName().compareToIgnoreCase(files[i + 1].getName()) > 0) {					
					File tempFile = files[i];
					files[i] = files[i + 1];
					files[i + 1] = tempFile;
					swapped = true;
				}
			}
		}
		return files;
	}

	/**
	 * Keeps the two parallel arrays aligned by swapping the same positions in both; valueArray
	 * must be at least as long as keyArray.
	 */
	public static void sortStringBubbleKVByKey(String[] keyArray, String[] valueArray) {
		String temp;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i=0;i<keyArray.length-1;i++) {
				if (keyArray[i].compareToIgnoreCase(keyArray[i + 1]) > 0) {
					temp = keyArray[i];
					String valueTemp = valueArray[i];
					keyArray[i] = keyArray[i + 1];
					valueArray[i] = valueArray[i + 1];
					keyArray[i + 1] = temp;
					valueArray[i + 1] = valueTemp;
					swapped = true;
				}
			}
		}
	}

	/**
	 * Works like sortStringBubbleKVByKey but compares values; the loop bound still comes from
	 * keyArray.
	 */
	public static void sortStringBubbleKVByValue(String[] keyArray, String[] valueArray) {
		String temp;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i=0;i<keyArray.length-1;i++) {
				if (valueArray[i].compareToIgnoreCase(valueArray[i + 1]) > 0) {
					temp = keyArray[i];
					String valueTemp = valueArray[i];
					keyArray[i] = keyArray[i + 1];
					valueArray[i] = valueArray[i + 1];
					keyArray[i + 1] = temp;
					valueArray[i + 1] = valueTemp;
					swapped = true;
				}
			}
		}
	}

	/**
	 * Sorts in place and returns the same array. Only strictly greater pairs swap, so ties keep
	 * their order. An empty or one-element array gets a single pass with no comparisons.
	 */
	public static String[] sortStringBubble(String[] stringArray) {
		String temp;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i=0;i<stringArray.length-1;i++) {
				if (stringArray[i].compareToIgnoreCase(stringArray[i + 1]) > 0) {
					temp = stringArray[i];
					stringArray[i] = stringArray[i + 1];
					stringArray[i + 1] = temp;
					swapped = true;
				}
			}
		}
		return stringArray;
	}	
}
