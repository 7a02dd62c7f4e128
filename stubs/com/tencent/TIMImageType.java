// Stand-in for the old Tencent IM SDK 2.x, package com.tencent (not served): in-process IM for runs and tests.
package com.tencent;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
