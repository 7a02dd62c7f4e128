/*
 * Reads a test account name and password from the app's manifest meta-data and returns them as an
 * immutable pair. It returns null when there is no meta-data or when the package lookup fails. A
 * missing key yields an empty string rather than null.
 */
package com.welritor.erp.library.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TestConfig {

  public static TestAccount getAccount(Context context) {
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if ((applicationInfo.metaData != null)) {
        String name = applicationInfo.metaData.getString("erp_test_name", "");
        // replace removes every occurrence and not just the prefix, so "ERP_aERP_b" becomes "ab".
        if (name.startsWith("ERP_")) {
          name = name.replace("ERP_", "");
        }
        String password = applicationInfo.metaData.getString("erp_test_password", "");
        if (password.startsWith("ERP_")) {
          password = password.replace("ERP_", "");
        }
        return new TestAccount(name, password);
      }
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    return null;
  }

  /**
   * Holds the two values in final fields, so the pair cannot change after it is built.
   */
  public static class TestAccount {

    public final String name;
    public final String password;

    public TestAccount(String name, String password) {
      this.name = name;
      this.password = password;
    }
  }

}
