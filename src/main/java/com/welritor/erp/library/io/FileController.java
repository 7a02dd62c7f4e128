/*
 * Resolves app storage directories and copies content URIs into the cache. The singleton builds a
 * map from directory type to folder once, in its constructor. The cache folder is always
 * registered, and a shared image folder on external storage is added only when storage is mounted
 * and a rename probe into it succeeds. getDirectory reads that map and falls back to the cache
 * folder, and copyFileToCache stores copied content under a name that cannot leave the cache
 * folder.
 */
package com.welritor.erp.library.io;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.log.FileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.UUID;

public class FileController {

    public static final int MEDIA_DIR_SHARE = 0;
    public static final int MEDIA_DIR_CACHE = 4;

    /**
     * Assigned once by the constructor; keys are the MEDIA_DIR constants.
     */
    private HashMap<Integer, File> mediaPaths = null;
    private static volatile FileController Instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the lock ensures only one is created.
     */
    public static FileController getInstance() {
        FileController localInstance = Instance;
        if (localInstance == null) {
            synchronized (FileController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new FileController();
                }
            }
        }
        return localInstance;
    }

    public File getDirectory(int type) {
        File dir = mediaPaths.get(type);
        // A type with no registered folder, such as MEDIA_DIR_SHARE when external storage was
        // unusable, falls back to the cache folder.
        if (dir == null && type != MEDIA_DIR_CACHE) {
            dir = mediaPaths.get(MEDIA_DIR_CACHE);
        }
        try {
            // Recreates the folder if it was removed since startup; a failure to create it is
            // ignored and the folder is returned anyway.
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
        }
        return dir;
    }

    FileController() {
        mediaPaths = createMediaPaths();
    }

    /**
     * Returns the absolute path of the copy, or null if any step fails; ext is used only when a
     * generated name is needed.
     */
    public static String copyFileToCache(Uri uri, String ext) {
        String path = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String fileName = getFileName(uri);
            File cacheDir = FileController.getInstance().getDirectory(FileController.MEDIA_DIR_CACHE);
            File cacheFile = fileName == null ? null : new File(cacheDir, fileName);
            // The source name is kept only if it resolves to a file directly inside the cache
            // folder; a name like ../x or sub/x, or no name at all, becomes a random UUID plus
            // ext, e.g. a UUID followed by .jpg.
            if (cacheFile == null || !isDirectChild(cacheDir, cacheFile)) {
                fileName = String.format("%s.%s", UUID.randomUUID().toString(), ext);
                cacheFile = new File(cacheDir, fileName);
            }
            ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
            inputStream = cr.openInputStream(uri);
            fileOutputStream = new FileOutputStream(cacheFile);
            // Copies in 20 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024 * 20];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            path = cacheFile.getAbsolutePath();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    FileLog.e("welritor", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    FileLog.e("welritor", e);
                }
            }
        }
        return path;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links, so the comparison sees where the
     * file really lands.
     */
    private static boolean isDirectChild(File dir, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    /**
     * For content URIs asks the resolver for the display name; otherwise, or if that yields
     * nothing, takes the text after the last slash of the URI path, e.g. /a/b/photo.jpg gives
     * photo.jpg.
     */
    public static String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                cursor = ApplicationLoader.applicationContext.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    result = cursor.getString(index);
                }
            } catch (Exception e) {
                FileLog.e("tmessages", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public HashMap<Integer, File> createMediaPaths() {
        HashMap<Integer, File> result = new HashMap<>();
        File cachePath = AndroidUtilities.getCacheDir();
        if (!cachePath.isDirectory()) {
            try {
                cachePath.mkdirs();
            } catch (Exception e) {
                FileLog.e("FileController", e);
            }
        }
        // Places an empty .cache marker file in the cache folder; failures are only logged.
        try {
            new File(cachePath, ".cache").createNewFile();
        } catch (Exception e) {
            FileLog.e("FileController", e);
        }
        result.put(MEDIA_DIR_CACHE, cachePath);
        FileLog.e("welritor", "cache path = " + cachePath);

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File imagePath = new File(Environment.getExternalStorageDirectory(), "Welritor");
                imagePath.mkdirs();
                if (imagePath.isDirectory()) {
                    try {
                        File telegramPath = new File(imagePath, "Welritor Images");
                        telegramPath.mkdir();
                        // The shared folder is registered only if a file can be renamed from the
                        // cache into it, since File.renameTo can fail between different file
                        // systems.
                        if (telegramPath.isDirectory() && testRenameInto(cachePath, telegramPath, MEDIA_DIR_SHARE)) {
                            result.put(MEDIA_DIR_SHARE, telegramPath);
                            FileLog.e("welritor", "image path = " + telegramPath);
                        }
                    } catch (Exception e) {
                        FileLog.e("welritor", e);
                    }
                }
            } else {
                FileLog.e("welritor", "this Android can't rename files");
            }
            checkSaveToGalleryFiles();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }

        return result;
    }

    /**
     * Writes a 1 KB temp file into from, tries to rename it into to, then deletes both paths so no
     * probe file is left, and returns whether the rename worked.
     */
    private boolean testRenameInto(File from, File to, int type) {
        RandomAccessFile file = null;
        File srcPath = null;
        File dstPath = null;
        try {
            if (type == MEDIA_DIR_SHARE) {
                srcPath = new File(from, "000000000_999999_temp.jpg");
                dstPath = new File(to, "000000000_999999.jpg");
            }

            byte[] buffer = new byte[1024];
            srcPath.createNewFile();
            // Mode rws writes content and metadata synchronously to storage before the rename is
            // tried.
            file = new RandomAccessFile(srcPath, "rws");
            file.write(buffer);
            file.close();
            file = null;
            boolean canRename = srcPath.renameTo(dstPath);
            srcPath.delete();
            dstPath.delete();
            if (canRename) {
                return true;
            }
        } catch (Exception e) {
            FileLog.e("welritor", e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    FileLog.e("welritor", e);
                }
            }
        }
        return false;
    }

    /**
     * Creates the shared image folder if needed and an empty .cache marker inside it; every error
     * is only logged.
     */
    public void checkSaveToGalleryFiles() {
        try {
            File imagePath = new File(Environment.getExternalStorageDirectory(), "Welritor");
            File telegramPath = new File(imagePath, "Welritor Images");
            telegramPath.mkdir();
            if (telegramPath.isDirectory()) {
                new File(telegramPath, ".cache").createNewFile();
            }
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }
}
