// Stand-in for the old Tencent IM SDK 2.x, package com.tencent (not served): in-process IM for runs and tests.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public List<TIMElem> getElems() {
        return elems;
    }
}
