/*
 * Declares two boolean calls, filter and data, each taking a Context and a Bundle.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.os.Bundle;

/**
 * 移动报表接口
 */
public interface IReportSMS {

    boolean sendMessageToFilter(Context context, Bundle messenge);

    boolean sendMessageToData(Context context, Bundle messenge);

}
