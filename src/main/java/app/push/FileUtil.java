/*
 * Deletes files and whole directory trees.
 */
package app.push;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/** 删除文件或整个目录 */
	public static boolean delete(File file) {
		// Children go first, since a directory can't be deleted while it has contents.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}
}
