/*
 * Consultation record whose jsonToEntity maps a JSON node with upper-case keys onto the public
 * fields, which InquisitionProvider then shows and uses to open the details screen.
 */
package com.welritor.audio.timchat.ui.multitype.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 问诊记录
 */
public class InquisitionItem {
    public String wxId;
    public String memberId;//发起人腾讯id
    public String memberPhone;//发起人手机号;
    public String createDate;//添加时间;
    public String content;//问诊内容;
    public String userName;//姓名;
    public String userAvatar;//用户头像;
    public int orderIndex;//排序;
    public String guid;//guid
    public String patientId;

    public InquisitionItem(){}

    public InquisitionItem(String wxId, String memberId, String memberPhone, String createDate, String content, String userName, String userAvatar, int orderIndex, String guid, String patientId) {
        this.wxId = wxId;
        this.memberId = memberId;
        this.memberPhone = memberPhone;
        this.createDate = createDate;
        this.content = content;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.orderIndex = orderIndex;
        this.guid = guid;
        this.patientId = patientId;
    }

    /**
     * Every key must be present, because JsonNode.get returns null for a missing key and the
     * following asText or asInt call would then throw NullPointerException.
     */
    public static InquisitionItem jsonToEntity(JsonNode node){

        // asText("") turns a JSON null into an empty string; other values come back as their text
        // form.
        String wxId = node.get("WXID").asText("");//微信ID
        String memberId = node.get("MEMBERID").asText("");//发起人腾讯id
        String memberPhone = node.get("MEMBERPHONE").asText("");//发起人手机号;
        String createDate = node.get("CREATEDATE").asText("");//添加时间;
        String content = node.get("CONTENT").asText("");//问诊内容;
        String userName = node.get("USERNAME").asText("");//姓名;
        String userAvatar = node.get("USERIMG").asText("");//用户头像;
        // asInt() gives 0 when the value is neither a number nor numeric text.
        int orderIndex = node.get("ORDERINDEX").asInt();//排序;
        // GUID and USERIMID use plain asText(), so a JSON null here becomes the string "null"
        // instead of an empty string.
        String guid = node.get("GUID").asText();//guid;
        // The USERIMID key fills patientId, not a field with a matching name.
        String patientId = node.get("USERIMID").asText();
        return new InquisitionItem(wxId,memberId,memberPhone,createDate,content,userName,userAvatar,orderIndex,guid,patientId);
    }
}
