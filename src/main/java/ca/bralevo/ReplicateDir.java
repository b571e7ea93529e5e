/*
 * Copies one directory tree into another with Platform.copyDir during construction. main creates
 * the target folders first, then copies a fixed source.
 */
package ca.bralevo;

public class ReplicateDir {
	String start;

	String end;

	public ReplicateDir(File source, File target) {
		Platform.copyDir(source.getAbsolutePath(), target.getAbsolutePath(), true, false);
	}

	public static void main(String[] args) {
		File source;
		File target;

		target = new File("F:\\usertest\\test2\\anything");
		target.mkdirs();
		source = new File("F:\\projects\\auth-client-4");

		new ReplicateDir(source, target);
	}

}
