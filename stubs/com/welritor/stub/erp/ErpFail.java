/*
 * Stand-in for the ERP library's servers (not available): a refused call. On the forms and RCP it
 * becomes the Content-Type header "error=1;ERRORINFO=<Base64 of the text, '=' as '@'>;", the text
 * "UNLOGIN" telling the client its login ended; on the ERP-API it becomes {code, message, data:null}
 * (code "-1", or "2" for a rejected token).
 */
package com.welritor.stub.erp;

public class ErpFail extends Exception {
    public static final String UNLOGIN = "UNLOGIN";
    final String code;

    public ErpFail(String message) {
        this("-1", message);
    }

    public ErpFail(String code, String message) {
        super(message);
        this.code = code;
    }

    public static ErpFail unlogin() {
        return new ErpFail("2", UNLOGIN);
    }
}
