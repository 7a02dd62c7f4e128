/*
 * The base template for the input pages, adding a stored value, tip text, a required flag and
 * column-command hooks. The generic getDataValue returns whatever type the caller's assignment
 * infers, as ERPTimePage does with String. Each page reads getTip and isMust to build its tip
 * line.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;

import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;

import java.util.HashMap;

public interface IERPPageTemplate extends IPageTemplate {

    <E> E getDataValue();

    CharSequence getTip();

    boolean isMust();

    ColumnCommandConfig getCommandConfig();

    boolean needCmdCheck();

    void execCmd(final Context context, final String cookieKey, final String column, final String inputInfo, String cmdName, HashMap<String, String> requestParams, ColumnCmdDelegate callback);
}
