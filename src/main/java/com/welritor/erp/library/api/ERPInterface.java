/*
 * Starts the bill template screen and the bill detail screen. Each method packs the caller's
 * arguments into a Bundle of string extras under fixed keys and launches the activity from the
 * given Context. The shorter overloads delegate to the longer ones, passing an empty string for
 * the argument they omit, so the receiving activity always finds that key present.
 */
package com.welritor.erp.library.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.ui.phone.BillTemplateActivity;

public class ERPInterface {

  public static void openBillTemplateActivity(Context context, String title, String billTemplateGuid) {
    // Passes an empty RightModelGuid rather than null.
    openBillTemplateActivity(context,title,billTemplateGuid,"");

  }
  public static void openBillTemplateActivity(Context context, String title, String billTemplateGuid,String RightModelGuid) {
    Intent intent = new Intent(context, BillTemplateActivity.class);

    Bundle bundle = new Bundle();
    bundle.putString("TITLE", title);
    bundle.putString("BILLTEMPLATEGUID", billTemplateGuid);
    // This key is written in mixed case while the others are upper case, so the receiving activity
    // must read it under exactly this name.
    bundle.putString("RightModelGuid", RightModelGuid);
    intent.putExtras(bundle);
    context.startActivity(intent);

  }


  public static void openBillDetailActivity(Context context, String title, String billTemplateGuid, String rightModel, String pkValue) {
    // The omitted datasource code is passed on as an empty string.
    openBillDetailActivity(context, title, billTemplateGuid, "", rightModel, pkValue);

  }


  public static void openBillDetailActivity(Context context, String title, String billTemplateGuid, String datasourceCode, String rightModel, String pkValue) {
    Intent intent = new Intent(context, BillFormDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("TITLE", title);
    bundle.putString("BILLTEMPLATEGUID", billTemplateGuid);
    bundle.putString("RIGHTMODEL", rightModel);
    // Holds the datasource code; the five-argument overload stores an empty string here.
    bundle.putString("brief_expand_datasource_code", datasourceCode);
    bundle.putString("GUID", pkValue);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
}
