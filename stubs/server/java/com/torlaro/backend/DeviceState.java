/*
 * Backend stand-in (test scope) for the reader's book server: everything the server keeps about
 * one device, keyed by the X-Device-Uuid header (it replaces the backend's user, shelf, message
 * and order tables). Kept in memory only. Public so a test can read it or change it directly,
 * e.g. set an order's paid flag: no endpoint ever marks an order paid.
 */
package com.torlaro.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DeviceState {

    public final String uuid;
    public final int userId;
    public final LocalDateTime createTime;
    /** Set by app_register; other calls from an unknown device create the state as well. */
    public boolean registered;
    public String channelCode = "";
    public String appVersion = "";
    public String manufacturer = "";

    // 用户资料
    public String nickName;
    /** "1" male, "2" female. */
    public String gender = "1";
    /** Absolute URL, or empty for the generated default avatar. */
    public String avatar = "";
    public final String inviteCode;
    public String invitedByCode = "";
    public final List<Integer> invitees = new ArrayList<>();
    /** "1" boy / "2" girl, as sent by categoryDataSet. */
    public String favoriteType = "";
    public final List<Integer> favoriteCategoryIds = new ArrayList<>();

    // 资产
    public int gold;
    public int beans;
    public long balanceCents;
    /** Income expected this month that is not yet withdrawable (all_money = balance + this). */
    public long pendingCents;
    /** 0 VIP卡, 1 月卡, 2 年卡, 3 PLUS; meaningful while vipEnd is in the future. */
    public int vipType;
    public LocalDateTime vipEnd;
    /** Bound cash-out accounts (userwithdrawbind binds them; userinfo reports them). */
    public String alipayAccount = "";
    public String weixinAccount = "";
    public String realName = "";
    /** Alipay orders come as app orders (alipays://…, the H5 page after "qrcode=") instead of the form. */
    public boolean alipayApp;

    // 阅读
    public final Map<Integer, ShelfEntry> shelf = new LinkedHashMap<>();
    public final Map<Integer, ReadEntry> history = new LinkedHashMap<>();
    public final Set<Integer> unlockedChapters = new HashSet<>();
    public final Map<LocalDate, Integer> readSeconds = new HashMap<>();
    public LocalDateTime lastChapterFetch;
    /** Window offset of each book-mall section ("换一换"). */
    public final Map<Integer, Integer> sectionOffsets = new HashMap<>();
    public final List<String> searchMisses = new ArrayList<>();
    /** 催更: book id -> day of the last request. */
    public final Map<Integer, LocalDate> rushes = new HashMap<>();

    // 签到与任务
    public final TreeSet<LocalDate> checkIns = new TreeSet<>();
    /** "yyyy-MM-dd#taskId" of claimed task rewards. */
    public final Set<String> claimedTasks = new HashSet<>();

    // 消息：通知/推荐、求书、反馈共用一个 id 序列
    public int nextId = 1;
    public final List<Message> messages = new ArrayList<>();
    public final List<Demand> demands = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** Cache-clear commands handed out by getCommandInfo. */
    public final List<Command> commands = new ArrayList<>();

    // 订单与记录
    public final List<Order> orders = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();

    public DeviceState(String uuid, int userId, String inviteCode, LocalDateTime createTime) {
        this.uuid = uuid;
        this.userId = userId;
        this.inviteCode = inviteCode;
        this.createTime = createTime;
        this.nickName = "书友" + userId;
    }

    public boolean isVip(LocalDateTime now) {
        return vipEnd != null && vipEnd.isAfter(now);
    }

    int newId() {
        return nextId++;
    }

    /** Adds a record at the top (newest first) and returns it. */
    Record addRecord(int assetType, String title, String amount, int dir, String time) {
        Record r = new Record();
        r.assetType = assetType;
        r.title = title;
        r.assetAmount = amount;
        r.recordDir = dir;
        r.gmtCreate = time;
        records.add(0, r);
        return r;
    }

    public static class ShelfEntry {
        public int articleId;
        public LocalDateTime addTime;
        /** Chapter count when the book was last seen complete; fewer than now means "更新". */
        public int knownChapterCount;
    }

    public static class ReadEntry {
        public int articleId;
        public int chapterId;
        /** 1-based number of the last chapter served. */
        public int chapterNo;
        public int pageNo;
        public LocalDateTime readTime;
        /** Shown in the read history; cleared by bookclearReadHistory, set again by the next read. */
        public boolean listed = true;
    }

    /** A notice (newsType 1) or a recommendation (newsType 2). */
    public static class Message {
        public int id;
        public int newsType;
        public int subType;
        public String title;
        public String description;
        public String coverImg = "";
        public String jumpType = "0";
        public String jumpTarget = "";
        public final List<Integer> articleIds = new ArrayList<>();
        public String gmtCreate;
        public boolean read;
        public boolean deleted;
    }

    /** A book request; answered when the catalogue holds the book. */
    public static class Demand {
        public int id;
        public String articleName;
        public String leadOrAuthor;
        public String oriSource;
        public String gmtCreate;
        /** 0 while unanswered. */
        public int articleId;
        public String replyMessage = "";
        public String replyTime = "";
        public boolean read;
        public boolean deleted;
        /** The home banner was read or closed (markUserArticleDemandRead). */
        public boolean bannerRead;
    }

    /** A feedback thread: the user's report and the lines exchanged since. */
    public static class Feedback {
        public int id;
        public String suggestionType;
        public String content;
        public String qqOrWx;
        public String mobile;
        public String gmtCreate;
        public final List<Line> items = new ArrayList<>();
        public boolean read;
        public boolean deleted;
    }

    public static class Line {
        /** 2 = the user, 1 = official. */
        public int dir;
        public String content;
        public String gmtCreate;

        public Line(int dir, String content, String gmtCreate) {
            this.dir = dir;
            this.content = content;
            this.gmtCreate = gmtCreate;
        }
    }

    public static class Report {
        public int articleId;
        public String chapterNo;
        public String bookIssueType;
        public String contentIssueType;
        public String desc;
        public String gmtCreate;
    }

    public static class Command {
        public int id;
        /** 1 = wipe every local cache, else only articleId's. */
        public int commandType;
        public String articleId = "";
    }

    public static class Order {
        public String orderNo;
        public String productId;
        public String productName;
        public int assetType;
        public double price;
        public String paymentType;
        public String articleId;
        public String requestId;
        public String gmtCreate;
        /** Never set by the server. */
        public boolean paid;
        /** Set once a paid order's product was credited. */
        public boolean settled;
    }

    /** A line of the asset records: assetType 1 书豆, 2 VIP, 4 现金, 5 金币. */
    public static class Record {
        public int assetType;
        public String title;
        public String gmtCreate;
        public String assetAmount;
        /** 1 = in, 2 = out. */
        public int recordDir = 1;
        /** VIP: "1" purchase, "2" adjustment, "4" gift; cash: "withdraw" for withdrawals. */
        public String recordType = "";
        public String productName = "";
        public String paymentTypeName = "";
        public String orderAmount = "";
        public String oriPrice = "";
    }
}
