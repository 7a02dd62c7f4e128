// Stand-in for the old Tencent IM SDK 2.x, package com.tencent (not served): in-process IM for runs and tests.
package com.tencent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The sound is held as bytes or in a local file. */
public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private String path;
    private long duration;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSound(TIMValueCallBack<byte[]> callBack) {
        if (data != null) {
            callBack.onSuccess(data);
            return;
        }
        try {
            callBack.onSuccess(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException | RuntimeException e) {
            callBack.onError(6004, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
