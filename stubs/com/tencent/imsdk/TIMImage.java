// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** One size of an image message's picture; in the stand-in every size is the elem's own local file. */
public class TIMImage {
    private final TIMImageType type;
    private final String source;

    TIMImage(TIMImageType type, String source) {
        this.type = type;
        this.source = source;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return type + "_" + Integer.toHexString(source.hashCode());
    }

    /** Copies the picture to path, then reports; a missing or unreadable source reports an error. */
    public void getImage(String path, TIMCallBack cb) {
        try {
            Files.copy(Paths.get(source), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            cb.onError(6004, e.toString());
            return;
        }
        cb.onSuccess();
    }
}
