package com.dallatix.utilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a folder, keeping the archive's inner paths.
 */
public class ZipUtils {

	/**
	 * Entries land under destFolder with their own relative paths (a.mp4 -> destFolder/a.mp4,
	 * img/b.jpg -> destFolder/img/b.jpg).
	 * The archive is deleted afterwards when deleteZip is true.
	 */
	public static void unzip(String zipFile, String destFolder, boolean deleteZip) throws IOException {
		File dest = new File(destFolder);
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					int count;
					while ((count = zin.read(buffer)) != -1)
						out.write(buffer, 0, count);
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip)
			new File(zipFile).delete();
	}
}
