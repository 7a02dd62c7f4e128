/*
 * Adds the CloudBI and MobileReportBI facade names to the inherited routing settings.
 */
package com.welritor.erp.library.config;

import com.welritor.erp.library.dic.RoutingSetting;

public class BIRoutingSetting extends RoutingSetting {
    public final static String BIFacade = "CloudBI";
    public final static String BIFacade1 = "MobileReportBI";
}
