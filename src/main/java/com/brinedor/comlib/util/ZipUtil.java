/*
 * Two static zip helpers: zipDatatoFile writes a byte array to a path in one call, and upZipFile
 * extracts every entry of a zip into a folder. Both close their streams through close, which
 * ignores close failures. upZipFile passes I/O errors to the caller and rejects any entry whose
 * canonical path falls outside the folder.
 */
package com.brinedor.comlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes downloaded zip data to a file and unpacks a zip file into a folder.
 */
public class ZipUtil {

    /**
     * False when the data is null or the file can't be written.
     */
    public static boolean zipDatatoFile(byte[] data, String filePath) {
        if (data == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream replaces any file already at this path.
            out = new FileOutputStream(filePath);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Unpacks every entry under folderPath, keeping the entries' folders.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        folder.mkdirs();
        // The canonical form resolves ".." and links, so the containment check below compares real
        // paths.
        String canonicalFolder = folder.getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry such as "../x" resolves outside the folder and aborts the rest of the
                // extraction with an IOException, while entries already written stay. The trailing
                // separator stops a sibling such as "/data/out2" from passing as inside
                // "/data/out".
                if (!targetPath.equals(canonicalFolder) && !targetPath.startsWith(canonicalFolder + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Some archives list files without separate entries for their parent folders, so
                // the folders are created here.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // A read of 0 or -1 ends the copy.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    close(in);
                    close(out);
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
