/*
 * Stores string values on disk, one file per key, in an ACache folder under the app's cache
 * directory. get returns a shared instance per directory path, and put and getAsString are
 * synchronized on that instance. Writes and reads of the same key from different screens therefore
 * go through one object and are serialized against each other. A null value deletes the key, and a
 * missing file reads back as null.
 */
package WelneRen;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘缓存：每个key一个文件，放在应用缓存目录下的 ACache 文件夹里。
 * 所有 ACache.get(context) 得到的是同一个目录，所以一个页面写入的值其它页面都能读到。
 */
public class ACache {

    private static final String CACHE_NAME = "ACache";
    /**
     * Maps an absolute directory path to its instance; access is guarded by synchronizing on the
     * map itself.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File cacheDir;

    /**
     * Every Context resolves to the same cache directory, so the first call creates the instance
     * and all later calls return it.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), CACHE_NAME);
        synchronized (mInstanceMap) {
            String path = dir.getAbsolutePath();
            ACache cache = mInstanceMap.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(path, cache);
            }
            return cache;
        }
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 保存String数据；value 为 null 时删除该 key
     */
    public synchronized void put(String key, String value) {
        File file = newFile(key);
        // Deleting a file that does not exist does nothing, so putting null for an unknown key is
        // harmless.
        if (value == null) {
            file.delete();
            return;
        }
        // The folder is created lazily on the first write, because the constructor never creates
        // it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opens without append, so each put replaces the whole previous value for that key.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取String数据，没有时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1KB chunks until end of file, so values of any length are returned whole,
            // decoded as UTF-8 to match put.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 文件名用 key 的 hashCode，避免 key 中的特殊字符
    private File newFile(String key) {
        // For example, the key "abc" has hashCode 96354, so its value lives in a file named 96354.
        // A negative hash gives a name with a leading minus sign.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
