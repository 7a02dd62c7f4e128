// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
