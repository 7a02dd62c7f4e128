// Stand-in for the old Tencent IM SDK 2.x, package com.tencent (not served): in-process IM for runs and tests.
package com.tencent;

import java.util.ArrayList;

/** The image is a local path or a URL; level 0 is the original, 1 compressed. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Every size of the picture, each the elem's own file. */
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        for (TIMImageType type : TIMImageType.values()) {
            list.add(new TIMImage(type, path));
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
