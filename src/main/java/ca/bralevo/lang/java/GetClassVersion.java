/*
 * Reads the version numbers from a class file header. After checking the 0xCAFEBABE magic number,
 * it reads the minor version and then the major version as unsigned 16-bit values, the order the
 * class file format uses.
 */
package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GetClassVersion {

	int major;
	int minor;

	public GetClassVersion(String filename) {
		getClassVersion(filename);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	private void getClassVersion(String filename) {
		// The stream is closed on every path, a thrown one included.
		try (DataInputStream dis = new DataInputStream(new FileInputStream(filename))) {
			int magic = dis.readInt();
			// A wrong magic number throws IllegalArgumentException, which the IOException handler
			// does not catch, so the exception leaves the constructor.
			if (magic != 0xCAfeBaBe) {
				System.err.println("GetClassVersion: Not a class.");
				throw new IllegalArgumentException("Not a .class file.");
			}
			minor = dis.readUnsignedShort();
			major = dis.readUnsignedShort();
		} catch (IOException ioex) {
			System.out.println("GetClassVersion: " + ioex);
		}
	}

	public static void main(String[] args) throws IOException {
		
		ProjectPath.setProjectDir("bralevo-0.3.0");
		
		GetClassVersion gcv = null;
		for (int i = 0; i < args.length; i++) {
			gcv = new GetClassVersion(args[i]);
			System.out.println(args[i] + " : " + gcv.getMajor() + "." + gcv.getMinor());
		}
		String filename = ProjectPath.getProjectPath() + "ca" + File.separator + "bralevo" + File.separator + "SystemTool.class";
		gcv = new GetClassVersion(filename);
		System.out.println(filename + " : " + gcv.getMajor() + "." + gcv.getMinor());
	}

}
