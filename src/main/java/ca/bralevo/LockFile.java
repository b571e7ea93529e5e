package ca.bralevo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * An exclusive lock, taken from the operating system, on one file.
 */
public class LockFile {
	String path;
	RandomAccessFile file;
	FileLock lock;

	public LockFile(String path) {
		this.path = path;
	}

	/**
	 * Leaves isLocked false when another process, or another LockFile in this JVM, holds the lock.
	 */
	public void lock() {
		try {
			file = new RandomAccessFile(path, "rw");
			lock = file.getChannel().tryLock();
		} catch (IOException | OverlappingFileLockException e) {
			System.err.println("LockFile: Unable to lock: " + path + " : " + e);
		}
		if (lock == null) {
			unlock();
		}
	}

	public boolean isLocked() {
		return lock != null && lock.isValid();
	}

	/**
	 * Releases the lock and closes the file, so it can be deleted.
	 */
	public void unlock() {
		try {
			if (lock != null) {
				lock.release();
			}
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			System.err.println("LockFile: Unable to unlock: " + path + " : " + e);
		}
		lock = null;
		file = null;
	}
}
