/*
 * Orders FQCNs by root, then domain, then sub, then name, ignoring case in every comparison. The
 * constructor runs process at once, and getSorted returns the flat result. process bubble-sorts
 * the whole list by root and splits it into groups of equal root. It sorts each group by domain
 * and splits again, then repeats the same steps for sub and name. Finally it joins the groups back
 * into one list. The root sort works in place, so the list passed to the constructor is left
 * ordered by root.
 */
package ca.bralevo.lang.java;

import java.util.ArrayList;
import java.util.List;

public class FQCNSorter {

	/**
	 * The caller's own list, which process reorders by root.
	 */
	List<FQCN> list;
	/**
	 * Null until process has run.
	 */
	List<FQCN> sorted;

	public FQCNSorter(List<FQCN> list) {
		this.list = list;
		process();
	}

	public List<FQCN> getSorted() {
		return sorted;
	}

	/**
	 * Sorts a sample of names that contain from zero to five dots.
	 */
	public static void main(String[] args) {
		List<FQCN> list = new ArrayList<FQCN>();
		list.add(new FQCN("test.tom.HelloWorld"));
		list.add(new FQCN("ca.samtest.Sort.samtest.test.Test"));
		list.add(new FQCN("ca.bralevo.misc.Time"));
		list.add(new FQCN("org.spring.Test"));
		list.add(new FQCN("ca.bralevo.Sort.test.Sam"));
		list.add(new FQCN("ca.bralevo.Test"));
		list.add(new FQCN("org.json.Test"));
		list.add(new FQCN("ca.bralevo.Sort"));
		list.add(new FQCN("ca.samtest.Sort"));
		list.add(new FQCN("ca.bralevo.apps.launcher.Launcher"));
		list.add(new FQCN("test.Test"));
		list.add(new FQCN("Compile"));
		list.add(new FQCN("ca.bralevo.lang.java.jars.GetMainClasses"));
		list.add(new FQCN("Build"));
		list.add(new FQCN("test.sam.HelloWorld"));
		list.add(new FQCN("sample.model.training.LLM"));
		list.add(new FQCN("sample.model.entities.Sam"));
		list.add(new FQCN("ca.bralevo.apps.deploy.Remote"));
		list.add(new FQCN("ca.bralevo.lang.java.jars.GetClassNames"));
		list.add(new FQCN("test.HelloWorld"));
		list.add(new FQCN("sample.controller.Test"));
		list.add(new FQCN("ca.bralevo.apps.deploy.Deploy"));
		new FQCNSorter(list);
	}

	public void print(List<FQCN> list) {
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i).getFQCN());
		}
	}

	/**
	 * Prints each group followed by a separator line.
	 */
	public void printGroups(List<List<FQCN>> list) {
		for (int i = 0; i < list.size(); i++) {
			List<FQCN> l = list.get(i);
			for (int j = 0; j < l.size(); j++) {
				System.out.println(l.get(j).getFQCN());
			}
			System.out.println("==============================================");
		}
	}

	public void process() {
		// A name with no dot, such as Build, has an empty root, which sorts before every other
		// root, so such names come first.
		list = sortByRoot(list);
		// Groups come out in first-seen order, which after the sort is root order.
		List<List<FQCN>> rootGroups = regroupByRoot(list);
		List<List<FQCN>> domainSorted = new ArrayList<List<FQCN>>();
		for (int i = 0; i < rootGroups.size(); i++) {
			domainSorted.add(sortByDomain(rootGroups.get(i)));
		}

		List<List<FQCN>> domainGroups = new ArrayList<List<FQCN>>();
		for (int i = 0; i < domainSorted.size(); i++) {
			List<List<FQCN>> listGroup = regroupByDomain(domainSorted.get(i));
			for (int j = 0; j < listGroup.size(); j++) {
				domainGroups.add(listGroup.get(j));
			}
		}
		// Within root ca and domain bralevo, the empty sub of ca.bralevo.Sort and ca.bralevo.Test
		// sorts before apps.deploy, so those two come before ca.bralevo.apps.deploy.Deploy.
		List<List<FQCN>> subSorted = new ArrayList<List<FQCN>>();
		for (int i = 0; i < domainGroups.size(); i++) {
			subSorted.add(sortBySub(domainGroups.get(i)));
		}
		List<List<FQCN>> subGroups = new ArrayList<List<FQCN>>();
		for (int i = 0; i < subSorted.size(); i++) {
			List<List<FQCN>> listGroup = regroupBySub(subSorted.get(i));
			for (int j = 0; j < listGroup.size(); j++) {
				subGroups.add(listGroup.get(j));
			}
		}
		List<List<FQCN>> nameSorted = new ArrayList<List<FQCN>>();
		for (int i = 0; i < subGroups.size(); i++) {
			nameSorted.add(sortByName(subGroups.get(i)));
		}
		List<FQCN> flattened = new ArrayList<FQCN>();
		for (int i = 0; i < nameSorted.size(); i++) {
			List<FQCN> l = nameSorted.get(i);
			for (int j = 0; j < l.size(); j++) {
				flattened.add(l.get(j));
			}
		}
		sorted = flattened;
	}

	/**
	 * Collects the distinct domains in first-seen order, then builds one group per domain by
	 * scanning the list again. Matching is exact, so keys that differ only in case form separate
	 * groups, even though the sorts treat them as equal.
	 */
	public List<List<FQCN>> regroupByDomain(List<FQCN> list) {
		List<List<FQCN>> listGroups = new ArrayList<List<FQCN>>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getDomain();
			boolean isPresent = false;
			for (int j = 0; j < names.size(); j++) {
				if (names.get(j).equals(name)) {
					isPresent = true;
					break;
				}
			}
			if (!isPresent) {
				names.add(name);
			}
		}
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			listGroups.add(new ArrayList<FQCN>());
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getDomain().equals(name)) {
					listGroups.get(i).add(list.get(j));
				}
			}
		}
		return listGroups;
	}

	/**
	 * Works like regroupByDomain, keyed on root; its inner scan does not stop at a match, which
	 * gives the same result.
	 */
	public List<List<FQCN>> regroupByRoot(List<FQCN> list) {
		List<List<FQCN>> listGroups = new ArrayList<List<FQCN>>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getRoot();
			boolean isPresent = false;
			for (int j = 0; j < names.size(); j++) {
				if (names.get(j).equals(name)) {
					isPresent = true;
				}
			}
			if (isPresent == false) {
				names.add(name);
			}
		}
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			listGroups.add(new ArrayList<FQCN>());
			for (int j = 0; j < list.size(); j++) {
				FQCN fqcn = list.get(j);
				if (fqcn.getRoot().equals(name)) {
					listGroups.get(i).add(fqcn);
				}
			}
		}
		return listGroups;
	}

	/**
	 * Works like regroupByDomain, keyed on sub.
	 */
	public List<List<FQCN>> regroupBySub(List<FQCN> list) {
		List<List<FQCN>> listGroups = new ArrayList<List<FQCN>>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getSub();
			boolean isPresent = false;
			for (int j = 0; j < names.size(); j++) {
				if (names.get(j).equals(name)) {
					isPresent = true;
					break;
				}
			}
			if (!isPresent) {
				names.add(name);
			}
		}
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			listGroups.add(new ArrayList<FQCN>());
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getSub().equals(name)) {
					listGroups.get(i).add(list.get(j));
				}
			}
		}
		return listGroups;
	}

	/**
	 * An in-place bubble sort that repeats passes until one makes no swap. Only a strictly greater
	 * key causes a swap, so equal keys keep their order; a list of zero or one item needs a single
	 * pass.
	 */
	public List<FQCN> sortByDomain(List<FQCN> list) {
		boolean isOutOfOrder = true;
		while (isOutOfOrder) {
			isOutOfOrder = false;
			for (int i = 0; i < list.size() - 1; i++) {
				FQCN itemI = list.get(i);
				FQCN itemNext = list.get(i + 1);
				if (itemI.getDomain().compareToIgnoreCase(itemNext.getDomain()) > 0) {
					FQCN temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
					isOutOfOrder = true;
				}
			}
		}
		return list;
	}

	/**
	 * The same bubble sort, keyed on name.
	 */
	public List<FQCN> sortByName(List<FQCN> list) {
		boolean isOutOfOrder = true;
		while (isOutOfOrder) {
			isOutOfOrder = false;
			for (int i = 0; i < list.size() - 1; i++) {
				FQCN itemI = list.get(i);
				FQCN itemNext = list.get(i + 1);
				if (itemI.getName().compareToIgnoreCase(itemNext.getName()) > 0) {
					FQCN temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
					isOutOfOrder = true;
				}
			}
		}
		return list;
	}

	/**
	 * The same bubble sort, keyed on root.
	 */
	public List<FQCN> sortByRoot(List<FQCN> list) {
		boolean isOutOfOrder = true;
		while (isOutOfOrder) {
			isOutOfOrder = false;
			for (int i = 0; i < list.size() - 1; i++) {
				FQCN itemI = list.get(i);
				FQCN itemNext = list.get(i + 1);
				if (itemI.getRoot().compareToIgnoreCase(itemNext.getRoot()) > 0) {
					FQCN temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
					isOutOfOrder = true;
				}
			}
		}
		return list;
	}

	/**
	 * The same bubble sort, keyed on sub.
	 */
	public List<FQCN> sortBySub(List<FQCN> list) {
		boolean isOutOfOrder = true;
		while (isOutOfOrder) {
			isOutOfOrder = false;
			for (int i = 0; i < list.size() - 1; i++) {
				FQCN itemI = list.get(i);
				FQCN itemNext = list.get(i + 1);
				if (itemI.getSub().compareToIgnoreCase(itemNext.getSub()) > 0) {
					FQCN temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
					isOutOfOrder = true;
				}
			}
		}
		return list;
	}

}
