/*
 * Declares two boolean calls, each taking a Context and a Bundle; the detail call also takes a
 * bill GUID.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.os.Bundle;

/**
 * 表单接口
 */
public interface IBillTemplateSMS {

    boolean sendMessageToBrief(Context context, Bundle messenge);

    boolean sendMessageToDetail(Context context, String billGUID, Bundle messenge);

}
