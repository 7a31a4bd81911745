/*
 * Collects candidate storage roots, always starting with the primary external storage directory.
 */
package com.zallebex.mafatihEn.libs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the storage roots: the primary external storage and the folders named in
 * SECONDARY_STORAGE.
 */
public class StorageUtils {

	public static class StorageInfo {
		public final String path;

		public StorageInfo(String path) {
			this.path = path;
		}
	}

	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// SECONDARY_STORAGE may list several paths joined by the path separator. Only those
			// that exist as directories are added, and duplicates are not removed.
			for (String path : secondary.split(File.pathSeparator)) {
				if (new File(path).isDirectory())
					list.add(new StorageInfo(path));
			}
		}
		return list;
	}
}
