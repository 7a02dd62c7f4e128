/*
 * Carries the settings for an IM video session: SDK app id and account type, the user's id,
 * signature, name and avatar, the room, whether to create it, the chat type and patient ids. A
 * nested builder seeds the SDK and user fields from the shared session config. Callers override
 * groups of fields with chained calls, then build copies them into a new instance.
 */
package com.welritor.audio.timchat.model;

import com.welritor.audio.account.UserVideoSession;

public class MessageInfo {

    public long sdkAppID;
    public String accType;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
    public String roomName;
    public int roomId;
    public boolean createRoom;
    public int chatType;//群组随诊类别
    public String inquisitionId;//病人问诊Id
    public String patientId;//患者编号
    public String approveId;
    /**
     * Read once when the class is initialized, so every builder created afterwards seeds from this
     * same reference. If it is null, the SDK and user fields default to 0 and empty strings.
     */
    private static UserVideoSession.IMVideoConfig imVideoConfig = UserVideoSession.getInstance().getConfig();

    public static class Builder {
        /**
         * These four defaults are taken when each Builder is constructed, so withSdkInfo or
         * withUserIM only need calling to override the shared config.
         */
        private long sdkAppID = imVideoConfig == null ? 0 : imVideoConfig.appID;
        private String accType = imVideoConfig == null ? "" : String.valueOf(imVideoConfig.appType);
        private String userID = imVideoConfig == null ? "" : imVideoConfig.userID;
        private String userSig = imVideoConfig == null ? "" : imVideoConfig.userSign;
        /**
         * Unlike the other string fields, userName has no default and stays null in the built
         * object unless withUserInfo is called.
         */
        private String userName;
        private String userAvatar = "";
        private String roomName = "";
        private int roomId = 0;
        private boolean createRoom = true;
        private int chatType = 0;
        private String inquisitionId = "";
        private String patientId = "";
        private String approveId = "";


        public Builder withSdkInfo(long sdkAppID, String accType) {
            this.sdkAppID = sdkAppID;
            this.accType = accType;
            return this;
        }

        public Builder withUserIM(String userId, String userSig) {
            this.userID = userId;
            this.userSig = userSig;
            return this;
        }

        public Builder withUserInfo(String userName, String userAvatar) {
            this.userName = userName;
            this.userAvatar = userAvatar;
            return this;
        }

        public Builder withRoomInfo(int roomId, String roomName) {
            this.roomId = roomId;
            this.roomName = roomName;
            return this;
        }

        public Builder withCreateRoom(boolean createRoom, int chatType) {
            this.createRoom = createRoom;
            this.chatType = chatType;
            return this;
        }

        public Builder withPatientInfo(String inquisitionId, String patientId) {
            this.inquisitionId = inquisitionId;
            this.patientId = patientId;
            return this;
        }

        public Builder withApproveId(String approveId) {
            this.approveId = approveId;
            return this;
        }

        /**
         * Copies every builder field into a fresh MessageInfo. The builder keeps its values, so
         * calling build again yields another instance with the same settings.
         */
        public MessageInfo build() {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.sdkAppID = sdkAppID;
            messageInfo.accType = accType;
            messageInfo.userID = userID;
            messageInfo.userSig = userSig;
            messageInfo.userName = userName;
            messageInfo.userAvatar = userAvatar;
            messageInfo.roomId = roomId;
            messageInfo.roomName = roomName;
            messageInfo.createRoom = createRoom;
            messageInfo.chatType = chatType;
            messageInfo.inquisitionId = inquisitionId;
            messageInfo.patientId = patientId;
            messageInfo.approveId = approveId;
            return messageInfo;
        }
    }


    public MessageInfo() {

    }


    /**
     * Takes sdkAppID as an int, which is widened to the long field. Unlike the builder it applies
     * no defaults, so each argument, null included, is stored as given.
     */
    public MessageInfo(int sdkAppID, String accType, String userId, String userName, String userAvatar, String userSig, String roomName, int roomId, boolean createRoom, int chatType, String inquisitionId, String patientId, String approveId) {
        this.sdkAppID = sdkAppID;
        this.accType = accType;
        this.userID = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
        this.roomName = roomName;
        this.roomId = roomId;
        this.createRoom = createRoom;
        this.chatType = chatType;
        this.inquisitionId = inquisitionId;
        this.patientId = patientId;
        this.approveId = approveId;
    }
}
