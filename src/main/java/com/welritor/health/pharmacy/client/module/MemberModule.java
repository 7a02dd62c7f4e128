/*
 * Holds a member's id, phone, name and card number as a Serializable object. It is either built
 * complete through the four-argument constructor, or built empty and filled through setters, each
 * of which returns this for chaining. No value is checked, so any field may be null.
 */
package com.welritor.health.pharmacy.client.module;

import java.io.Serializable;

public class MemberModule implements Serializable {
    private String memberId;
    private String phone;
    private String name;
    private String cardNo;

    public MemberModule(String memberId, String phone, String name, String cardNo) {
        this.memberId = memberId;
        this.phone = phone;
        this.name = name;
        this.cardNo = cardNo;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public MemberModule() {
    }

    public String getMemberId() {
        return memberId;
    }

    public MemberModule setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public MemberModule setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getName() {
        return name;
    }

    public MemberModule setName(String name) {
        this.name = name;
        return this;
    }

    public String getCardNo() {
        return cardNo;
    }

    public MemberModule setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

}
