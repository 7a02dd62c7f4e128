/*
 * Assigns unique integer notification IDs for the library. The numbering continues where the core
 * NotificationCenter's IDs stop, so the two sets of IDs never overlap.
 */
package com.welritor.erp.library.base;

import com.welritor.android.core.NotificationCenter;

public class LibraryNotificationCenter extends NotificationCenter {
  /**
   * Starts at the parent's maxCursor. Static initializers run in declaration order, so the first
   * ID equals maxCursor and each later ID is one higher.
   */
  private static int nextCursor = NotificationCenter.maxCursor;

  public static final int facadeDBConfigChanged = nextCursor++;
  public static final int onERPTokenExpired = nextCursor++;
  public static final int onERPTokenVerify = nextCursor++;
  public static final int onUserConfigLoaded = nextCursor++;
  public static final int onUserConfigChanged = nextCursor++;
  public static final int onDeviceAuthAllowed = nextCursor++;
  public static final int onERPVersionChanged = nextCursor++;
  public static final int findAppVersionUpdate = nextCursor++;
  public static final int unFindAppVersionUpdate = nextCursor++;
  public static final int needCheckAppVersionUpdateWithSIP = nextCursor++;
  public static final int onReceivePushMessage = nextCursor++;
  public static final int onPushMessageStateChanged = nextCursor++;
  /**
   * 是否需要提示开启app的图形预览
   */
  public static final int onNeedBillPreviewTipChanged = nextCursor++;

  /**
   * The next free ID after this class's own, and no event here uses it. A further subclass can
   * start its numbering from this value, and new IDs must be declared above this line to stay
   * below it.
   */
  public static final int libMaxCursor = nextCursor++;
}
