/*
 * Holds one user profile behind getData(): names, avatar, gender, invite code, two balance
 * strings, a VIP flag, type and end time, and an invited boolean. Values are stored as given; the
 * balances and the VIP end time stay text, so display needs no conversion, while any arithmetic or
 * date check must parse them.
 */
package com.torlaro.bean;

/**
 * 个人中心。
 */
public class UserInFoDataBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private String userName;
        private String nickName;
        private String avatar;
        /**
         * Gender is a String, so comparing it to a code needs equals, and putting the literal
         * first, as in "1".equals(gender), avoids a NullPointerException when it was never set.
         */
        private String gender;//1 男
        private String inviteCode;
        /**
         * beanNum and goldNum are text, so adding them means parsing first; joining "10" and "5"
         * as strings gives "105", not 15.
         */
        private String beanNum;
        private String goldNum;
        /**
         * vipFlag and vipType are ints that read 0 when unset.
         */
        private int vipFlag;
        private int vipType;
        private String vipEndTime;
        private boolean invitedFlag;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getBeanNum() {
            return beanNum;
        }

        public void setBeanNum(String beanNum) {
            this.beanNum = beanNum;
        }

        public String getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(String goldNum) {
            this.goldNum = goldNum;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public String getVipEndTime() {
            return vipEndTime;
        }

        public void setVipEndTime(String vipEndTime) {
            this.vipEndTime = vipEndTime;
        }

        public boolean isInvitedFlag() {
            return invitedFlag;
        }

        public void setInvitedFlag(boolean invitedFlag) {
            this.invitedFlag = invitedFlag;
        }
    }
}
