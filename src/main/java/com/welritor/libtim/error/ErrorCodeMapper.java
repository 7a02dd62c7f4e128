/*
 * Translates error codes from the IM SDK into the app's own codes through a static table filled
 * once at class load. Codes without an entry map to 0.
 */
package com.welritor.libtim.error;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯IM 错误代码映射
 */
public class ErrorCodeMapper {
    /**
     * Public and mutable, so entries that callers add or remove change what mapCode returns.
     */
    public static final Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

    static {
        codeMap.put(6012, 1601);
        codeMap.put(6013, 1602);
        codeMap.put(6014, 1603);
        codeMap.put(6200, 1605);
        codeMap.put(6205, 1606);
        codeMap.put(6206, 1607);
        codeMap.put(6207, 1608);
        codeMap.put(6208, 1609);
        codeMap.put(10010, 1610);
        codeMap.put(70001, 1611);
        codeMap.put(80001, 1701);
        codeMap.put(80002, 1702);
        codeMap.put(70009, 1801);
    }

    /**
     * Never returns null: 6012 gives 1601, and an unlisted code such as 1234 gives 0.
     */
    public static Integer mapCode(int originCode) {
        if (codeMap.containsKey(originCode)) {
            return codeMap.get(originCode);
        }
        return 0;
    }
}
