/*
 * Holds one cloud facade endpoint, built either from a JSON map entry or from stored column
 * values. A fingerprint of the ERP user code and facade URL is kept in md5Guid and recomputed
 * whenever either input changes through a constructor or setter. This lets compareMD5 check
 * whether a given URL and user code match this record without comparing the fields one by one.
 */
package com.welritor.erp.library.db.entity;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.helper.MD5Helper;

import java.util.Map;

public class CloudFacadesEntity {

    private String key;// 代码
    private String name;// 组织单位名称
    private String facadeUrl;// 虚拟云地址
    private String facadeAdapter;// 默认FacadeAdapter
    private String erpUserCode;// 用户代码

    /**
     * MD5 of erpUserCode + "#" + facadeUrl unless replaced directly through setMd5Guid; a null
     * part joins as the text "null".
     */
    private String md5Guid;// md5唯一标示
    private String state;// 是否可用

    private Long createTime;// 创建时间
    private Long updateTime;// 修改时间

    public CloudFacadesEntity() {
    }

    /**
     * The entry key serves as both key and name, and the value object must carry FACADEURL and
     * ERPUSERCODE. The record starts enabled with state "1", and both timestamps get the same
     * current time.
     */
    public CloudFacadesEntity(Map.Entry<String, JsonNode> node) {
        this.key = node.getKey();
        this.name = this.key;
        JsonNode jsonNode = node.getValue();
        this.facadeUrl = jsonNode.get("FACADEURL").asText();
        if (!TextUtils.isEmpty(this.facadeUrl)) {
            if (this.facadeUrl.endsWith("/")) {
                this.facadeUrl = this.facadeUrl.substring(0, this.facadeUrl.length() - 1);
            }
        }
        this.erpUserCode = jsonNode.get("ERPUSERCODE").asText();

        // Runs after both hash inputs are assigned, so the fingerprint covers the trimmed URL.
        updateMD5Guid();
        this.state = "1";
        this.facadeAdapter = "FacadeAdapter";
        this.createTime = this.updateTime = System.currentTimeMillis();
    }

    public CloudFacadesEntity(String key, String name, String facadeUrl, String facadeAdapter, String erpUserCode, String state, Long createTime, Long updateTime) {
        super();
        this.key = key;
        this.name = name;
        this.facadeUrl = facadeUrl;
        this.facadeAdapter = facadeAdapter;
        this.erpUserCode = erpUserCode;
        this.state = state;
        this.createTime = createTime;
        this.updateTime = updateTime;
        // Placed after all assignments so the fingerprint reflects the given URL and user code.
        updateMD5Guid();
    }

    /**
     * Hashes the arguments the same way as updateMD5Guid and compares the result with the stored
     * value. Callers must pass the URL without the trailing slash that the JSON constructor
     * strips, or the match fails.
     */
    public boolean compareMD5(String facadeUrl, String erpUserCode) {
        String guid = MD5Helper.createMD5(erpUserCode + "#" + facadeUrl);
        return TextUtils.equals(md5Guid, guid);
    }

    private void updateMD5Guid() {
        this.md5Guid = MD5Helper.createMD5(erpUserCode + "#" + facadeUrl);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getFacadeUrl() {
        return facadeUrl;
    }

    public String getFacadeAdapter() {
        return facadeAdapter;
    }

    public String getErpUserCode() {
        return erpUserCode;
    }

    public String getMd5Guid() {
        return md5Guid;
    }

    public String getState() {
        return state;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFacadeUrl(String facadeUrl) {
        this.facadeUrl = facadeUrl;
        updateMD5Guid();
    }

    public void setFacadeAdapter(String facadeAdapter) {
        this.facadeAdapter = facadeAdapter;
    }

    public void setErpUserCode(String erpUserCode) {
        this.erpUserCode = erpUserCode;
        updateMD5Guid();
    }

    public void setMd5Guid(String md5Guid) {
        this.md5Guid = md5Guid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

}
