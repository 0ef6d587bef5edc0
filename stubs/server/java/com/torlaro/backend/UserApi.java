/*
 * Backend stand-in (test scope) for the reader's book server: start-up and account side of the
 * API (remote configuration, device registration, update check, reading preferences, profile,
 * avatar upload, invite codes, daily check-in and tasks, cash-out, cache commands).
 */
package com.torlaro.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApi {

    private final BackendServer server;
    private final Catalog catalog;
    private int nextUpload = 1;

    UserApi(BackendServer server) {
        this.server = server;
        this.catalog = server.catalog;
    }

    Object handle(String name, Req r) {
        switch (name) {
            case "app_register":
                return register(r);
            case "appUpdateInFo":
                return update(r);
            case "inviterec":
                return inviteAd(r);
            case "categoryDataSet":
                return favorites(r);
            case "userCenter":
                return profile(r);
            case "app_user_alter":
                return alter(r);
            case "app_common_upload":
                return upload(r);
            case "userinfo":
                return accounts(r);
            case "getCommandInfo":
                return commands(r);
            case "getclockinfo":
                return checkInStrip(r);
            case "getsignresult":
                return checkInState(r);
            case "clockcheckIn":
                return checkIn(r);
            case "clockdorevive":
                return makeUp(r);
            case "clockcheckTaskList":
                return tasks(r);
            case "clockcheckTaskreceive":
                return claimTask(r);
            case "userwithdrawcenter":
                return withdrawCenter(r);
            case "withdrawmoneyrecord":
                return withdrawTicker(r);
            case "userwithdrawsend":
                return withdraw(r);
            case "userwithdrawbind":
                return bindAccount(r);
            default:
                return BackendServer.UNHANDLED;
        }
    }

    /** The remote configuration (PeiZhiWenJianBean); every URL follows the Host the app called. */
    Object config(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("api_url", r.base);
        m.put("web_url", r.base + "/web/");
        m.putAll(catalog.store.config);
        // plus_vip 与 activity_turntable 应用不拼 web_url，给完整地址
        m.put("plus_vip", r.base + "/web/" + catalog.store.config.get("plus_vip"));
        m.put("activity_turntable", r.base + "/web/" + catalog.store.config.get("activity_turntable"));
        m.put("invite_earn_cash", Req.money(catalog.store.inviterCashCents));
        m.put("pay_url", r.base + "/pay/");
        return m;
    }

    private Object register(Req r) {
        boolean first = !r.dev.registered;
        r.dev.registered = true;
        return Req.obj("userId", r.dev.userId, "inviteCode", r.dev.inviteCode, "newUser", first);
    }

    /** data null when the app's version is the latest, which the app reads as "no update". */
    private Object update(Req r) {
        Catalog.AppVersion v = catalog.store.appVersion;
        if (r.num("version", 0) >= server.appVersionCode) {
            return null;
        }
        return Req.obj("versionCode", server.appVersionCode, "forceUpdate", v.forceUpdate,
                "updateFilePath", r.url(v.apk), "updateDescription", v.description);
    }

    /** The home pop-up (read at the root): shown to a device that has not invited anyone yet. */
    private Object inviteAd(Req r) {
        int show = "1".equals(catalog.store.config.get("showyqhy")) && r.dev.invitees.isEmpty() ? 1 : 0;
        String link = r.base + "/img/banner/3.png";
        String page = r.base + "/web/" + catalog.store.config.get("invite_friend");
        return new Req.Out(Req.obj("is_show", show, "link", link, "type", 2, "content", page))
                .with("is_show", show).with("link", link).with("type", 2).with("content", page);
    }

    private Object favorites(Req r) {
        String type = r.need("favoriteType", "请选择阅读偏好");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw Req.fail("阅读偏好错误");
        }
        List<Integer> ids = new ArrayList<>();
        for (String s : r.str("secondCategoryIds").split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            Catalog.Category c;
            try {
                c = catalog.category(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                c = null;
            }
            if (c == null || c.gender != Integer.parseInt(type)) {
                throw Req.fail("标签不存在");
            }
            ids.add(c.id);
        }
        r.dev.favoriteType = type;
        r.dev.gender = type;
        r.dev.favoriteCategoryIds.clear();
        r.dev.favoriteCategoryIds.addAll(ids);
        return Req.obj("favoriteType", type, "secondCategoryIds", ids);
    }

    private Object profile(Req r) {
        DeviceState d = r.dev;
        boolean vip = d.isVip(r.now);
        return Req.obj("userId", d.userId, "userName", "" + d.userId, "nickName", d.nickName,
                "avatar", d.avatar.isEmpty() ? r.base + "/img/avatar/" + d.userId + ".png" : d.avatar,
                "gender", d.gender, "inviteCode", d.inviteCode, "invitedFlag", !d.invitedByCode.isEmpty(),
                "goldNum", "" + d.gold, "beanNum", "" + d.beans, "balance", Req.money(d.balanceCents),
                "vipFlag", vip ? 1 : 0, "vipType", vip ? d.vipType : 0,
                "vipEndTime", vip ? d.vipEnd.format(Req.TIME).substring(0, 10) : "",
                "readTimeToday", d.readSeconds.getOrDefault(r.today(), 0));
    }

    private Object alter(Req r) {
        DeviceState d = r.dev;
        String type = r.str("updateType");
        if ("1".equals(type)) {
            String nick = r.need("nickName", "请输入昵称");
            if (nick.length() > 12) {
                throw Req.fail("昵称不能超过12个字");
            }
            d.nickName = nick;
        } else if ("2".equals(type)) {
            String gender = r.str("gender");
            if (!"1".equals(gender) && !"2".equals(gender)) {
                throw Req.fail("性别参数错误");
            }
            d.gender = gender;
        } else if ("4".equals(type)) {
            String avatar = r.need("avatar", "请先上传头像");
            if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                throw Req.fail("头像地址错误");
            }
            d.avatar = avatar;
        } else if ("5".equals(type)) {
            bindInviter(r, r.need("invitedByCode", "请输入邀请码"));
        } else {
            throw Req.fail("不支持的修改类型");
        }
        return profile(r);
    }

    /** Binds the inviter once: the inviter earns cash, the invitee gold. */
    private void bindInviter(Req r, String code) {
        DeviceState d = r.dev;
        if (!d.invitedByCode.isEmpty()) {
            throw Req.fail("你已经填写过邀请码了");
        }
        if (d.inviteCode.equalsIgnoreCase(code)) {
            throw Req.fail("不能填写自己的邀请码");
        }
        DeviceState inviter = server.deviceByInviteCode(code);
        if (inviter == null) {
            throw Req.fail("邀请码不存在");
        }
        d.invitedByCode = inviter.inviteCode;
        int gold = catalog.store.inviteeGold;
        d.gold += gold;
        d.addRecord(5, "填写邀请码奖励", "" + gold, 1, r.time());
        inviter.invitees.add(d.userId);
        inviter.balanceCents += catalog.store.inviterCashCents;
        inviter.addRecord(4, "邀请好友奖励", Req.money(catalog.store.inviterCashCents), 1, r.time());
        DeviceState.Message m = new DeviceState.Message();
        m.id = inviter.newId();
        m.newsType = 1;
        m.title = "邀请成功";
        m.jumpType = "6";
        m.description = "好友" + d.nickName + "填写了你的邀请码，" + Req.money(catalog.store.inviterCashCents) + "元现金奖励已到账。";
        m.gmtCreate = r.time();
        inviter.messages.add(0, m);
    }

    private Object upload(Req r) {
        if (!"img".equals(r.str("uploadType"))) {
            throw Req.fail("不支持的上传类型");
        }
        Req.Upload file = null;
        for (Req.Upload u : r.files) {
            if ("file".equals(u.field)) {
                file = u;
            }
        }
        if (file == null || file.bytes.length == 0) {
            throw Req.fail("请选择图片");
        }
        String ext = imageType(file.bytes);
        if (ext == null) {
            throw Req.fail("只支持图片文件");
        }
        file.contentType = "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
        String name = "u" + (nextUpload++) + "." + ext;
        server.uploads.put(name, file);
        return Req.obj("ossUrl", r.base + "/upload/" + name, "fileName", file.fileName, "size", file.bytes.length);
    }

    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    private Object accounts(Req r) {
        Map<String, Object> m = Req.obj("alipay", r.dev.alipayAccount, "weixin", r.dev.weixinAccount);
        return new Req.Out(m).with("alipay", r.dev.alipayAccount).with("weixin", r.dev.weixinAccount);
    }

    private Object commands(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.Command c : r.dev.commands) {
            out.add(Req.obj("id", c.id, "commandType", c.commandType, "articleId", c.articleId));
        }
        return out;
    }

    // ---- daily check-in ----

    /** Consecutive signed days ending today, or yesterday when today is not signed yet. */
    static int streak(DeviceState d, LocalDate today) {
        LocalDate day = d.checkIns.contains(today) ? today : today.minusDays(1);
        int n = 0;
        while (d.checkIns.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** How many of the seven strip days are lit; a finished week starts over. */
    static int stripDays(DeviceState d, LocalDate today) {
        int s = streak(d, today);
        if (d.checkIns.contains(today)) {
            return (s - 1) % 7 + 1;
        }
        return s % 7;
    }

    /** A make-up is offered when exactly yesterday was missed after a signed day. */
    static boolean canMakeUp(DeviceState d, LocalDate today) {
        return !d.checkIns.contains(today) && !d.checkIns.contains(today.minusDays(1)) && d.checkIns.contains(today.minusDays(2));
    }

    private int makeUpCost(Req r) {
        return r.dev.isVip(r.now) ? 0 : catalog.store.backSignGold;
    }

    private Object checkInStrip(Req r) {
        int lit = stripDays(r.dev, r.today());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.CheckInDay day : catalog.store.checkIn) {
            boolean gift = day.bean > 0 || day.vip > 0;
            out.add(Req.obj("id", day.day, "itemName", "第" + day.day + "天", "activityDay", "" + day.day,
                    "rewardType", gift ? "2" : "1",
                    "rewardGold", "" + day.gold, "rewardGoldName", day.gold + "金币", "rewardGoldTip", "签到得" + day.gold + "金币",
                    "rewardBean", "" + day.bean, "rewardBeanName", day.bean > 0 ? day.bean + "书豆" : "", "rewardBeanTip", day.bean > 0 ? "额外得" + day.bean + "书豆" : "",
                    "rewardVip", "" + day.vip, "rewardVipName", day.vip > 0 ? day.vip + "天VIP" : "", "rewardVipTip", day.vip > 0 ? "额外得" + day.vip + "天VIP" : "",
                    "signedFlag", day.day <= lit ? "1" : "0"));
        }
        return out;
    }

    private Object checkInState(Req r) {
        LocalDate today = r.today();
        return Req.obj("signDays", "" + streak(r.dev, today), "todaySignedFlag", r.dev.checkIns.contains(today) ? "1" : "0",
                "canBackSign", canMakeUp(r.dev, today), "backSignGold", "" + makeUpCost(r),
                "skipDayIndex", stripDays(r.dev, today));
    }

    private Object checkIn(Req r) {
        DeviceState d = r.dev;
        LocalDate today = r.today();
        if (d.checkIns.contains(today)) {
            throw Req.fail("今天已经签过到了");
        }
        d.checkIns.add(today);
        int index = stripDays(d, today);
        Catalog.CheckInDay day = catalog.store.checkIn.get(index - 1);
        // 会员签到金币翻倍
        int gold = day.gold * (d.isVip(r.now) ? 2 : 1);
        d.gold += gold;
        d.addRecord(5, "第" + index + "天签到", "" + gold, 1, r.time());
        if (day.bean > 0) {
            d.beans += day.bean;
            d.addRecord(1, "签到礼包", "" + day.bean, 1, r.time());
        }
        if (day.vip > 0) {
            extendVip(d, day.vip, -1, r.now);
            DeviceState.Record rec = d.addRecord(2, "签到赠送会员", "" + day.vip, 1, r.time());
            rec.recordType = "4";
            rec.productName = day.vip + "天";
        }
        return Req.obj("rewardGold", (double) gold, "rewardType", day.bean > 0 || day.vip > 0 ? 2 : 1,
                "rewardBean", "" + day.bean, "rewardVip", "" + day.vip, "signDays", "" + streak(d, today),
                "todaySignedFlag", "1", "canBackSign", false, "skipDayIndex", index, "goldNum", d.gold);
    }

    private Object makeUp(Req r) {
        DeviceState d = r.dev;
        LocalDate today = r.today();
        if (!canMakeUp(d, today)) {
            throw Req.fail("没有可以补签的日期");
        }
        int cost = makeUpCost(r);
        if (d.gold < cost) {
            throw Req.fail("金币不足，无法补签");
        }
        d.gold -= cost;
        d.checkIns.add(today.minusDays(1));
        if (cost > 0) {
            d.addRecord(5, "补签", "" + cost, 2, r.time());
        }
        return Req.obj("signDate", today.minusDays(1).toString(), "costGold", cost, "signDays", "" + streak(d, today));
    }

    /** Extends (or starts) VIP by days; type -1 keeps the current card type (gifts). */
    static void extendVip(DeviceState d, int days, int type, LocalDateTime now) {
        boolean active = d.isVip(now);
        d.vipEnd = (active ? d.vipEnd : now).plusDays(days);
        if (!active) {
            d.vipType = Math.max(type, 0);
        } else if (type >= 0) {
            d.vipType = type;
        }
    }

    // ---- tasks ----

    private boolean taskDone(Catalog.Task t, Req r) {
        String c = t.condition;
        if ("checkin".equals(c)) {
            return r.dev.checkIns.contains(r.today());
        }
        if ("invited".equals(c)) {
            return !r.dev.invitedByCode.isEmpty();
        }
        if (c.startsWith("read:")) {
            return r.dev.readSeconds.getOrDefault(r.today(), 0) >= Integer.parseInt(c.substring(5));
        }
        if (c.startsWith("shelf:")) {
            return r.dev.shelf.size() >= Integer.parseInt(c.substring(6));
        }
        return false;
    }

    /** Daily tasks are claimed once a day, the invite task once ever. */
    private static String claimKey(Catalog.Task t, Req r) {
        return ("invited".equals(t.condition) ? "once" : r.today().toString()) + "#" + t.id;
    }

    private Object tasks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Task t : catalog.store.tasks) {
            out.add(Req.obj("id", t.id, "name", t.name, "tip", t.tip, "type", t.type, "content", t.content,
                    "rewardGold", t.gold, "is_seniority", taskDone(t, r) ? 1 : 0,
                    "is_receive", r.dev.claimedTasks.contains(claimKey(t, r)) ? 1 : 0));
        }
        return Req.list(out, "list");
    }

    private Object claimTask(Req r) {
        Catalog.Task t = catalog.task(r.id("task_id"));
        if (t == null) {
            throw Req.fail("任务不存在");
        }
        if (!taskDone(t, r)) {
            throw Req.fail("任务还未完成");
        }
        if (!r.dev.claimedTasks.add(claimKey(t, r))) {
            throw Req.fail("奖励已经领取过了");
        }
        r.dev.gold += t.gold;
        r.dev.addRecord(5, "任务奖励：" + t.name, "" + t.gold, 1, r.time());
        return Req.obj("taskId", t.id, "rewardGold", t.gold, "goldNum", r.dev.gold);
    }

    // ---- cash-out ----

    /** Read at the root: userInfo (status 1 = PLUS, may cash out), the amount tiles and the channels. */
    private Object withdrawCenter(Req r) {
        DeviceState d = r.dev;
        boolean plus = d.isVip(r.now) && d.vipType == 3;
        Map<String, Object> info = Req.obj("status", plus ? 1 : 0, "allow_money", Req.money(d.balanceCents),
                "all_money", Req.money(d.balanceCents + d.pendingCents),
                "tip", plus ? "提现申请1-3个工作日内到账" : "开通PLUS会员后可提现");
        List<Map<String, Object>> tiers = new ArrayList<>();
        for (Catalog.Tier t : catalog.store.withdrawTiers) {
            tiers.add(Req.obj("id", t.id, "money", t.money));
        }
        List<Map<String, Object>> channels = new ArrayList<>();
        channels.add(Req.obj("id", 1, "name", "微信"));
        channels.add(Req.obj("id", 2, "name", "支付宝"));
        return new Req.Out(tiers).with("userInfo", info).with("list", tiers).with("channel", channels);
    }

    /** Cashes out one amount tile (id) to the bound account of channel_id 1 (WeChat) or 2 (Alipay). */
    private Object withdraw(Req r) {
        DeviceState d = r.dev;
        if (!(d.isVip(r.now) && d.vipType == 3)) {
            throw Req.fail("PLUS会员才能提现");
        }
        int id = r.id("id");
        Catalog.Tier tier = null;
        for (Catalog.Tier t : catalog.store.withdrawTiers) {
            if (t.id == id) {
                tier = t;
            }
        }
        if (tier == null) {
            throw Req.fail("提现金额不存在");
        }
        String channel = r.str("channel_id");
        String account = "1".equals(channel) ? d.weixinAccount : "2".equals(channel) ? d.alipayAccount : null;
        if (account == null) {
            throw Req.fail("请选择提现方式");
        }
        if (account.isEmpty()) {
            throw Req.fail("1".equals(channel) ? "请先绑定微信账号" : "请先绑定支付宝账号");
        }
        long cents = Math.round(Double.parseDouble(tier.money) * 100);
        if (cents > d.balanceCents) {
            throw Req.fail("余额不足");
        }
        d.balanceCents -= cents;
        DeviceState.Record rec = d.addRecord(4, "1".equals(channel) ? "提现到微信" : "提现到支付宝", Req.money(cents), 2, r.time());
        rec.recordType = "withdraw";
        return Req.obj("money", Req.money(cents), "balance", Req.money(d.balanceCents));
    }

    /** Binds the cash-out account: type "01" WeChat, any other Alipay (as the bind screen shows it). */
    private Object bindAccount(Req r) {
        DeviceState d = r.dev;
        String name = r.need("realName", "请输入真实姓名");
        String account = r.need("account", "请输入账号");
        if ("01".equals(r.str("type"))) {
            d.weixinAccount = account;
        } else {
            d.alipayAccount = account;
        }
        d.realName = name;
        return accounts(r);
    }

    /** Everyone's withdrawals, newest first, names masked. */
    private Object withdrawTicker(Req r) {
        List<Object[]> all = new ArrayList<>();
        for (DeviceState d : server.devices.values()) {
            for (DeviceState.Record rec : d.records) {
                if (rec.assetType == 4 && "withdraw".equals(rec.recordType)) {
                    all.add(new Object[]{d, rec});
                }
            }
        }
        all.sort(new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((DeviceState.Record) b[1]).gmtCreate.compareTo(((DeviceState.Record) a[1]).gmtCreate);
            }
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] e : Req.page(all, r.num("page", 1), r.num("pageSize", 20))) {
            DeviceState d = (DeviceState) e[0];
            DeviceState.Record rec = (DeviceState.Record) e[1];
            out.add(Req.obj("name", d.nickName.substring(0, 1) + "**", "money", rec.assetAmount, "gmtCreate", rec.gmtCreate));
        }
        return Req.list(out, "list");
    }
}
