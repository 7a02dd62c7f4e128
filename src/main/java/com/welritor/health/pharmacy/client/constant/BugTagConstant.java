/*
 * Integer tags for error reports, one per sync or account operation. Each tag is an offset from
 * one base value, so all of them are distinct.
 */
package com.welritor.health.pharmacy.client.constant;

/**
 * 异常tag
 */
public class BugTagConstant {
    public static final int SyncUserOrderCode = 0x158AE;
    public static final int AddAppointmentList = SyncUserOrderCode + 1;
    public static final int MemberCancelOrder = SyncUserOrderCode + 2;
    public static final int SyncDoctorList = SyncUserOrderCode + 3;
    public static final int SyncEfficacyListInfo = SyncUserOrderCode + 4;
    public static final int SaveMemberTemp = SyncUserOrderCode + 5;
    public static final int GetUserVisitTemplates = SyncUserOrderCode + 6;
    /**
     * Offsets 7 and 8 are listed out of order: SearchMember takes 7. Each offset from 0 to 16
     * appears exactly once.
     */
    public static final int CheckAuthPwdIsRight = SyncUserOrderCode + 8;
    public static final int SearchMember = SyncUserOrderCode + 7;
    public static final int SyncSysConfig = SyncUserOrderCode + 9;
    public static final int SyncChatInfo = SyncUserOrderCode + 10;
    public static final int SyncDashboardList = SyncUserOrderCode + 11;
    public static final int CheckOrgCode = SyncUserOrderCode + 12;
    public static final int UserLogin = SyncUserOrderCode + 13;
    public static final int UserLoginInByPwd = SyncUserOrderCode + 14;
    public static final int CheckUserPhone = SyncUserOrderCode + 15;
    public static final int SyncOrderDetailById = SyncUserOrderCode + 16;
}
