/*
 * Holds the organisation, operator and user identifiers, the login time and the database type
 * returned by a login call, as public strings that Kryo serializes field by field with its string
 * serializer. The map constructor first upper-cases the result keys, so keys in any case match the
 * LoginParamKey names. It then converts each value to a string, formatting a Date login time as
 * text.
 */
package com.welritor.erp.library.db.entity;

import com.esotericsoftware.kryo.serializers.DefaultSerializers;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.welritor.erp.library.helper.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginInfo {


    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OrgGuid;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OrgCode;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OrgName;

    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OperatorGuid;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OperatorCode;
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String OperatorName;
    /**
     * This binding applies to UserGuid below; the blank line does not detach it.
     */
    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)

    public String UserGuid;

    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String LoginTime;

    @FieldSerializer.Bind(DefaultSerializers.StringSerializer.class)
    public String DBType;

    public LoginInfo() {

    }

    /**
     * A null or empty map leaves every field null; otherwise each field comes from its upper-cased
     * key, and a key missing from the map is looked up as null.
     */
    public LoginInfo(HashMap<String, Object> loginResult) {
        if (loginResult != null && loginResult.size() > 0) {
            // For example, keys "orgGuid" and "OrgCode" become "ORGGUID" and "ORGCODE" and are
            // then found by the constants below.
            HashMap<String, Object> row = formatLoginResultToUpper(loginResult);
            OrgGuid = StringHelper.obj2Strchar(row.get(LoginParamKey.ORGGUID));
            OrgCode = StringHelper.obj2Strchar(row.get(LoginParamKey.ORGCODE));
            OrgName = StringHelper.obj2Strchar(row.get(LoginParamKey.ORGNAME));

            OperatorGuid = StringHelper.obj2Strchar(row.get(LoginParamKey.OPERATORGUID));
            OperatorCode = StringHelper.obj2Strchar(row.get(LoginParamKey.OPERATORCODE));
            OperatorName = StringHelper.obj2Strchar(row.get(LoginParamKey.OPERATORNAME));

            UserGuid = StringHelper.obj2Strchar(row.get(LoginParamKey.USERGUID));

            Object loginTime = row.get(LoginParamKey.LOGINTIME);
            if (loginTime instanceof Date) {
                Date date = (Date) row.get(LoginParamKey.LOGINTIME);
                // Uses the device's default locale and time zone with two-digit month, day, hour,
                // minute and second fields, so the stored text depends on device settings.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                this.LoginTime = dateFormat.format(date);
            } else {
                this.LoginTime = StringHelper.obj2Strchar(loginTime);
            }
            DBType = StringHelper.obj2Strchar(row.get(LoginParamKey.DBTYPE));
        } else {
            OrgGuid = null;
            OrgCode = null;
            OrgName = null;

            OperatorGuid = null;
            OperatorCode = null;
            OperatorName = null;

            UserGuid = null;
            LoginTime = null;
            DBType = null;
        }
    }

    /**
     * Copies into a new map with upper-cased keys in the root locale. If two keys differ only
     * in case, the one iterated last wins.
     */
    private HashMap<String, Object> formatLoginResultToUpper(HashMap<String, Object> loginResult) {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : loginResult.entrySet()) {
            String key = entry.getKey();
            result.put(key.toUpperCase(Locale.ROOT), entry.getValue());
        }
        return result;
    }

    /**
     * Every name is upper case because lookups go through the upper-cased copy of the login
     * result.
     */
    public static interface LoginParamKey {
        String ORGGUID = "ORGGUID";
        String ORGCODE = "ORGCODE";
        String ORGNAME = "ORGNAME";
        String OPERATORGUID = "OPERATORGUID";
        String OPERATORCODE = "OPERATORCODE";
        String OPERATORNAME = "OPERATORNAME";
        String USERGUID = "USERGUID";
        String LOGINTIME = "LOGINTIME";
        String DBTYPE = "DBTYPE";
    }
}
