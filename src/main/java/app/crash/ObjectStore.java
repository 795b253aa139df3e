/*
 * Stores Java-serialized objects as files named by key under DaConfig.filesDir. Every method is
 * static synchronized on the class, so reads, writes and deletes from this process do not
 * interleave. Read and write failures are reported by building a RequestSender around a
 * RequestItem carrying the exception message, then answered with null or false.
 */
package app.crash;

import da.DaConfig;
import da.net.RequestItem;
import da.net.RequestSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class ObjectStore {
    private static synchronized <T> T readFile(File file) {

        ObjectInputStream objectInputStream = null;
        Object obj = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(file));
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            new RequestSender(new RequestItem("readParcel", "errinfo=" + e.getMessage(), null));
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Unchecked cast: a stored object of another type only fails at the caller's assignment,
        // such as CrashHandler's HashSet.
        return (T) obj;
    }

    static synchronized <T> T read(String key) {
        File file = new File(DaConfig.filesDir + File.separatorChar + key);
        // A missing file gives null without any error report.
        return file.exists() ? readFile(file) : null;
    }


    private static synchronized <T> boolean writeFile(File file, T obj) {

        boolean flag = false;
        ObjectOutputStream objectOutputStream = null;
        try {
            // If the file neither exists nor can be created, nothing is written and false returns
            // without a report; an existing file is overwritten, as FileOutputStream truncates it.
            if (file.exists() || file.createNewFile()) {
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
                objectOutputStream.writeObject(obj);
                // Set before close, so a failed close is ignored and still counts as success.
                flag = true;
            }
        } catch (Exception e) {
            new RequestSender(new RequestItem("writeParcel", "errinfo=" + e.getMessage(), null));
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return flag;
    }


    static synchronized <T> boolean write(String key, T obj) {
        File file = new File(DaConfig.filesDir + File.separatorChar + key);
        return writeFile(file, obj);
    }


    static synchronized boolean delete(String key) {
        boolean isDelete = false;
        File file = new File(DaConfig.filesDir + File.separatorChar + key);
        try {
            if (file.exists()) {
                isDelete = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDelete;
    }
}
