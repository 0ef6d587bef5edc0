/*
 * Holds one withdrawal page in three parts: a UserInfoDTO with a status, two money strings and a
 * tip; a list of amount options, each with an id, money text and a selection flag; and a list of
 * channels that carry only ids. Each part is fetched on its own through its getter and may be null
 * when that part was never set.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 提现页，list 里的 checked 是本地选中状态。
 */
public class WithdrawData {

    private UserInfoDTO userInfo;
    private List<WithdrawAmountData> list;
    private List<ChannelDTO> channel;

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

    public List<WithdrawAmountData> getList() {
        return list;
    }

    public void setList(List<WithdrawAmountData> list) {
        this.list = list;
    }

    public List<ChannelDTO> getChannel() {
        return channel;
    }

    public void setChannel(List<ChannelDTO> channel) {
        this.channel = channel;
    }

    public static class UserInfoDTO {

        private int status;
        /**
         * allow_money and all_money are separate strings, so checking a chosen amount against them
         * needs parsing; as strings, "100" orders before "30".
         */
        private String allow_money;
        private String all_money;
        private String tip;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAllow_money() {
            return allow_money;
        }

        public void setAllow_money(String allow_money) {
            this.allow_money = allow_money;
        }

        public String getAll_money() {
            return all_money;
        }

        public void setAll_money(String all_money) {
            this.all_money = all_money;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public static class WithdrawAmountData {

        private int id;
        private String money;
        /**
         * Starts false; with several options in the list, keeping one selected means clearing the
         * other flags when setting a new one, since nothing here enforces a single choice.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class ChannelDTO {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
