package com.welritor.audio.timchat.utils;

import com.welritor.android.ApplicationLoader;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public enum FileType {
        AUDIO
    }

    /**
     * A new empty file in the cache folder, named for its type.
     */
    public static File getTempFile(FileType type) throws IOException {
        return File.createTempFile("audio", ".amr", ApplicationLoader.applicationContext.getCacheDir());
    }
}
