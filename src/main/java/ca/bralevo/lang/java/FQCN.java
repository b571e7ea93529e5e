package ca.bralevo.lang.java;

/**
 * Splits a dotted name into at most four parts.
 */
public class FQCN {

	String root = "";
	String domain = "";
	String sub = "";
	String name;

	/**
	 * The first segment is the root and the second is the domain. Everything between the second
	 * and last dot is the sub, and the rest is the name. E.g. "ca.bralevo.lang.java.FQCN"
	 * gives "ca", "bralevo", "lang.java", "FQCN". A name without dots becomes the name alone.
	 */
	public FQCN(String name) {
		if (name.contains(".")) {
			int dots = getDotCount(name);
			if (dots == 1) {
				root = name.substring(0, name.indexOf("."));
				this.name = name.substring(name.indexOf(".") + 1);
			} else if (dots == 2) {
				int start = name.indexOf(".");
				int last = name.indexOf(".", start + 1);
				root = name.substring(0, start);
				domain = name.substring(start + 1, last);
				this.name = name.substring(last + 1);
			} else if (dots > 2) {
				int start = name.indexOf(".");
				int last = name.indexOf(".", start + 1);
				int end = name.lastIndexOf(".");
				root = name.substring(0, start);
				domain = name.substring(start + 1, last);
				sub = name.substring(last + 1, end);
				this.name = name.substring(end + 1);
			}
		} else {
			this.name = name;
		}
	}

	public int getDotCount(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '.') {
				count++;
			}
		}
		return count;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Rejoins the non-empty parts with dots.
	 */
	public String getFQCN() {
		String fqcn = "";
		if (!root.equals("")) {
			fqcn += root + ".";
		}
		if (!domain.equals("")) {
			fqcn += domain + ".";
		}
		if (!sub.equals("")) {
			fqcn += sub + ".";
		}
		fqcn += name;
		return fqcn;
	}

	public String getName() {
		return name;
	}

	public String getRoot() {
		return root;
	}

	public String getSub() {
		return sub;
	}

	public void print() {
		if (!root.equals("")) {
			System.out.println("Root  : " + root);
		}
		if (!domain.equals("")) {
			System.out.println("Domain: " + domain);
		}
		if (!sub.equals("")) {
			System.out.println("Sub   : " + sub);
		}
		System.out.println("Name  : " + name);
		System.out.println("---------------------------------------------------");
	}

}
