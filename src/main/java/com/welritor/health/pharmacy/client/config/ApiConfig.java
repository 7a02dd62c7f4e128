/*
 * Resolves the server root address and names the requests the client sends. getBaseUrl reads the
 * system property once, falls back to DEFAULT_SERVER_URL, appends a trailing "/" when missing and
 * caches the result; getServerUrl, getApiUrl and getVideoUrl are aliases of it. Each Api constant
 * carries only its method name and shares the fixed handler "Inquiry". Callers such as
 * TreatmentSelectActivity pass the root, getHandler and getMethod into an XProtocol.
 */
package com.welritor.health.pharmacy.client.config;

/**
 * Server calls of the client. Every URL comes from one setting, the system property
 * "pharmacy.server.url" (read at first use); without it the code's own host is used. Each request
 * is a handler (the path posted to) and a method (the query type), all under "Inquiry".
 */
public class ApiConfig {
    public static final String SERVER_URL_PROPERTY = "pharmacy.server.url";
    public static final String DEFAULT_SERVER_URL = "http://doctor.server.example/";

    /**
     * Null means not yet resolved. It is volatile so a root cached on one thread is seen by
     * others; two threads racing through getBaseUrl compute the same string, so either write
     * leaves the same value.
     */
    private static volatile String serverUrl;

    /**
     * The Api constructor is package-private, so request constants are declared in this package,
     * normally here. Each constant differs from the others only by its method string.
     */
    public static final Api CHECKORGCODE = new Api("checkOrgCode");
    public static final Api CHECKUSERPHONE = new Api("checkUserPhone");
    public static final Api LOGINBYPWD = new Api("loginByPwd");
    public static final Api GET_APP_ACTION = new Api("getAppAction");
    public static final Api SEARCH_MEMBER = new Api("searchMember");
    public static final Api GET_USER_ORDERCODE = new Api("getUserOrderCode");
    public static final Api GET_MEMBER_TEMPLATE = new Api("getMemberTemplate");
    public static final Api SAVE_MEMBER_TEMP = new Api("saveMemberTemp");
    public static final Api SYNC_EFFICACY_LIST = new Api("syncEfficacyList");
    public static final Api LOAD_DOCTOR_BY_DEPART = new Api("loadDoctorByDepart");
    public static final Api ADD_APPOINTMENT_LIST = new Api("addAppointmentList");
    public static final Api MEMBER_CANCEL_ORDER = new Api("memberCancelOrder");
    public static final Api SYNC_CHATINFO = new Api("syncChatInfo");
    public static final Api LOAD_PRESCRIB_BYID = new Api("loadPrescribById");
    public static final Api LOADCONFIGUPLOADPRE = new Api("loadConfigUploadPre");
    public static final Api GET_MEDICATIONINTER = new Api("getMedicationInter");
    public static final Api UPLOAD_PRESCRIB_IMAGE = new Api("uploadPrescribImage");
    public static final Api SEARCH_DRUG_LIST = new Api("searchDrugList");
    public static final Api LOAD_PHARMACISTLIST = new Api("loadPharmacistList");
    public static final Api SAVE_TEMPLATE_PHCON = new Api("saveTemplatePhcon");
    public static final Api PHARMACIST_HANGUP_VIDEO = new Api("pharmacistHangupVideo");
    public static final Api UPLOADPRESCRIB_HANGUP_VIDEO = new Api("uploadPrescribHangupVideo");
    public static final Api LOAD_TODAY_OUTPRESCRIB = new Api("loadTodayOutPrescrib");
    public static final Api LOAD_HIS_OUTPRESCRIB = new Api("loadHisOutPrescrib");
    public static final Api LOAD_OLPRESCRILIST = new Api("loadOlPrescriList");
    public static final Api LOAD_PRESCRIB_FILTER = new Api("loadPrescribFilter");
    public static final Api LOAD_DASHBOARD_LIST = new Api("loadDashboardList");
    public static final Api APPVERSION_DETECTION = new Api("appVersionDetection");
    public static final Api LOAD_TCOS_PARAMS = new Api("loadTcosParams");
    public static final Api LOAD_TXCOS_TEMP = new Api("loadTxcosTemp");

    /**
     * The server root, ending in "/". Handlers and web pages are appended to it.
     */
    public static String getBaseUrl() {
        // Once cached, the root no longer follows the property, so setting "pharmacy.server.url"
        // after the first call has no effect.
        if (serverUrl == null) {
            String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
            serverUrl = url.endsWith("/") ? url : url + "/";
        }
        return serverUrl;
    }

    /**
     * getServerUrl, getApiUrl and getVideoUrl all return the same cached root and add no path of
     * their own.
     */
    public static String getServerUrl() {
        return getBaseUrl();
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    public static String getVideoUrl() {
        return getBaseUrl();
    }

    /**
     * One request: the handler is posted to under the base URL, the method goes as its query type.
     */
    public static class Api {
        /**
         * Every request posts to this one handler; only the method passed as the query type tells
         * the requests apart.
         */
        public static final String HANDLER = "Inquiry";

        private final String method;

        Api(String method) {
            this.method = method;
        }

        /**
         * getHandler, getHandlerName, getService, getServiceName, getNamespace and getPath all
         * return HANDLER, so any of these names gives the same value.
         */
        public String getHandler() {
            return HANDLER;
        }

        public String getHandlerName() {
            return HANDLER;
        }

        public String getService() {
            return HANDLER;
        }

        public String getServiceName() {
            return HANDLER;
        }

        public String getNamespace() {
            return HANDLER;
        }

        public String getPath() {
            return HANDLER;
        }

        /**
         * getMethod, getMethodName, getAction and getQueryType all return the method given at
         * construction.
         */
        public String getMethod() {
            return method;
        }

        public String getMethodName() {
            return method;
        }

        public String getAction() {
            return method;
        }

        public String getQueryType() {
            return method;
        }
    }
}
