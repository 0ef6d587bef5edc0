/*
 * Backend stand-in (test scope) for the reader's book server: the message centre (notices,
 * recommendations, replies to book requests, feedback threads, unread counters), book requests,
 * feedback and chapter error reports. Book requests for a book the catalogue holds are answered
 * at once; every feedback line gets an official acknowledgement.
 */
package com.torlaro.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class MessageApi {

    private final Catalog catalog;

    MessageApi(BackendServer server) {
        this.catalog = server.catalog;
    }

    Object handle(String name, Req r) {
        switch (name) {
            case "appmessage":
                return homeBanner(r);
            case "markUserArticleDemandRead":
                return bannerRead(r);
            case "demandbook":
                return requestBook(r);
            case "queryMessageCount":
                return counts(r);
            case "queryMessageNewsList":
                return news(r);
            case "queryArticleDemandList":
                return demandReplies(r);
            case "querySuggestionListt":
                return feedbackThreads(r);
            case "markNewsStatusBatch":
                return markBatch(r);
            case "queryMessageNewsStatus":
                return markOne(r);
            case "queryPutSuggestionItem":
                return replyFeedback(r);
            case "demandcategoryList":
                return Req.list(catalog.store.feedbackScenes, "list");
            case "demandhandleList":
                return feedback(r);
            case "demandissueType":
                return Req.obj("articleIssueType", catalog.store.articleIssueTypes, "contentIssueType", catalog.store.contentIssueTypes);
            case "reportIssue4ChapterFromReader":
                return report(r);
            default:
                return BackendServer.UNHANDLED;
        }
    }

    /** The messages a new device starts with (store.json "welcome"). */
    void welcome(DeviceState d) {
        for (Catalog.Seed s : catalog.store.welcome) {
            DeviceState.Message m = new DeviceState.Message();
            m.id = d.newId();
            m.newsType = s.newsType;
            m.subType = s.subType;
            m.title = s.title;
            m.description = s.description;
            m.jumpType = s.jumpType;
            m.jumpTarget = s.jumpTarget;
            if (s.bookIds != null) {
                m.articleIds.addAll(s.bookIds);
            }
            if (s.rankId != 0) {
                for (Catalog.Book b : catalog.rankBooks(catalog.rank(s.rankId))) {
                    m.articleIds.add(b.id);
                }
            }
            m.gmtCreate = d.createTime.format(Req.TIME);
            d.messages.add(m);
        }
    }

    private void notice(DeviceState d, String title, String description, Req r) {
        DeviceState.Message m = new DeviceState.Message();
        m.id = d.newId();
        m.newsType = 1;
        m.title = title;
        m.description = description;
        m.gmtCreate = r.time();
        d.messages.add(0, m);
    }

    // ---- book requests ----

    private Object requestBook(Req r) {
        String name = r.need("articleName", "请填写书名");
        String lead = r.need("articleLeadOrAuthor", "请填写作者或主角");
        DeviceState.Demand dm = new DeviceState.Demand();
        dm.id = r.dev.newId();
        dm.articleName = name;
        dm.leadOrAuthor = lead;
        dm.oriSource = r.str("oriSource");
        dm.gmtCreate = r.time();
        String key = name.replace("《", "").replace("》", "").trim();
        for (Catalog.Book b : catalog.select(null, "hot")) {
            if (!key.isEmpty() && (b.title.contains(key) || key.contains(b.title))) {
                dm.articleId = b.id;
                dm.replyMessage = "您求的《" + b.title + "》已经上架啦，快去阅读吧";
                dm.replyTime = r.time();
                break;
            }
        }
        r.dev.demands.add(0, dm);
        if (dm.articleId == 0) {
            notice(r.dev, "求书已收到", "《" + name + "》暂未收录，我们正在加急寻找，找到后会第一时间通知您。", r);
        }
        return Req.obj("id", dm.id, "found", dm.articleId != 0, "articleId", dm.articleId);
    }

    /** The newest answered request whose home banner was not read or closed yet. */
    private Object homeBanner(Req r) {
        for (DeviceState.Demand dm : r.dev.demands) {
            if (dm.articleId != 0 && !dm.bannerRead && !dm.deleted) {
                Catalog.Book b = catalog.book(dm.articleId);
                return Req.obj("id", dm.id, "title", "求书回复", "replyMessage", dm.replyMessage,
                        "cover", Catalog.cover(b, r.base), "articleId", b.id, "articleTitle", b.title);
            }
        }
        return null;
    }

    private Object bannerRead(Req r) {
        int id = r.id("demandId");
        for (DeviceState.Demand dm : r.dev.demands) {
            if (dm.id == id) {
                dm.bannerRead = true;
                return Req.obj("id", id);
            }
        }
        throw Req.fail("求书记录不存在");
    }

    private Object demandReplies(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.Demand dm : r.dev.demands) {
            if (dm.articleId == 0 || dm.deleted) {
                continue;
            }
            Catalog.Book b = catalog.book(dm.articleId);
            out.add(Req.obj("id", dm.id, "gmtCreate", dm.replyTime, "articleId", b.id, "articleTitle", b.title,
                    "articleCover", Catalog.cover(b, r.base), "articleInfo", b.info, "desc", dm.replyMessage,
                    "articleName", dm.articleName));
        }
        return out;
    }

    // ---- notices and recommendations ----

    private Object news(Req r) {
        int type = r.num("newsType", 0);
        if (type != 1 && type != 2) {
            throw Req.fail("消息类型错误");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.Message m : r.dev.messages) {
            if (m.newsType != type || m.deleted) {
                continue;
            }
            Map<String, Object> item = Req.obj("id", m.id, "newsType", m.newsType, "subType", m.subType, "title", m.title,
                    "description", m.description, "gmtCreate", m.gmtCreate, "jumpType", m.jumpType,
                    "jumpTarget", r.url(m.jumpTarget), "coverImg", r.url(m.coverImg));
            List<Map<String, Object>> articles = new ArrayList<>();
            for (int id : m.articleIds) {
                Catalog.Book b = catalog.book(id);
                if (b != null) {
                    articles.add(Req.obj("id", b.id, "cover", Catalog.cover(b, r.base), "title", b.title, "desc", b.info));
                }
            }
            item.put("articles", articles);
            if (m.coverImg.isEmpty() && !articles.isEmpty()) {
                item.put("coverImg", articles.get(0).get("cover"));
            }
            out.add(item);
        }
        return out;
    }

    private Object counts(Req r) {
        int notify = 0;
        int recommend = 0;
        for (DeviceState.Message m : r.dev.messages) {
            if (!m.read && !m.deleted) {
                if (m.newsType == 1) {
                    notify++;
                } else {
                    recommend++;
                }
            }
        }
        int demand = 0;
        for (DeviceState.Demand dm : r.dev.demands) {
            if (dm.articleId != 0 && !dm.read && !dm.deleted) {
                demand++;
            }
        }
        int suggestion = 0;
        for (DeviceState.Feedback f : r.dev.feedbacks) {
            if (!f.read && !f.deleted) {
                suggestion++;
            }
        }
        int total = notify + recommend + demand + suggestion;
        return Req.obj("notifyCount", notify, "recommendCount", recommend, "articleDemandCount", demand, "suggestionCount", suggestion,
                "unReadNotifyCount", notify, "unReadRecommendCount", recommend, "unReadArticleDemandUnReadCount", demand,
                "unReadSuggestionCount", suggestion, "totalUnreadCount", total,
                "unReadMessageCountTxt", total > 0 ? total + "条未读消息" : "暂无新消息");
    }

    /**
     * Sets a message's status (1 read, 2 deleted). Ids are unique per device across notices,
     * recommendations, request replies and feedback threads, so newsType (which the app sends
     * inconsistently) is not needed to find it.
     */
    private boolean mark(DeviceState d, int id, int status) {
        for (DeviceState.Message m : d.messages) {
            if (m.id == id && !m.deleted) {
                m.read = true;
                m.deleted = status == 2;
                return true;
            }
        }
        for (DeviceState.Demand dm : d.demands) {
            if (dm.id == id && !dm.deleted) {
                dm.read = true;
                dm.deleted = status == 2;
                return true;
            }
        }
        for (DeviceState.Feedback f : d.feedbacks) {
            if (f.id == id && !f.deleted) {
                f.read = true;
                f.deleted = status == 2;
                return true;
            }
        }
        return false;
    }

    private static int status(Req r) {
        int status = r.num("status", 0);
        if (status != 1 && status != 2) {
            throw Req.fail("状态参数错误");
        }
        return status;
    }

    private Object markBatch(Req r) {
        int status = status(r);
        int changed = 0;
        for (String s : r.str("newsIds").split(",")) {
            try {
                if (!s.trim().isEmpty() && mark(r.dev, Integer.parseInt(s.trim()), status)) {
                    changed++;
                }
            } catch (NumberFormatException e) {
                // 忽略非法 id
            }
        }
        return Req.obj("changed", changed);
    }

    private Object markOne(Req r) {
        int status = status(r);
        if (!mark(r.dev, r.id("newsId"), status)) {
            throw Req.fail("消息不存在");
        }
        return Req.obj("changed", 1);
    }

    // ---- feedback ----

    private Object feedback(Req r) {
        String scene = r.need("suggestionType", "请选择问题场景");
        if (!catalog.store.feedbackScenes.contains(scene)) {
            throw Req.fail("问题场景不存在");
        }
        DeviceState.Feedback f = new DeviceState.Feedback();
        f.id = r.dev.newId();
        f.suggestionType = scene;
        f.content = r.need("content", "请输入问题描述");
        f.qqOrWx = r.need("qqOrWx", "请填写QQ或微信");
        f.mobile = r.str("mobile");
        f.gmtCreate = r.time();
        f.items.add(new DeviceState.Line(1, "您好，已收到您在“" + scene + "”方面的反馈，我们会尽快核实处理，结果会在这里回复您。", r.time()));
        r.dev.feedbacks.add(0, f);
        return Req.obj("id", f.id);
    }

    private Object feedbackThreads(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.Feedback f : r.dev.feedbacks) {
            if (f.deleted) {
                continue;
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            for (DeviceState.Line l : f.items) {
                lines.add(Req.obj("dir", l.dir, "content", l.content, "gmtCreate", l.gmtCreate));
            }
            boolean open = f.items.isEmpty() || f.items.get(f.items.size() - 1).dir != 2;
            out.add(Req.obj("id", f.id, "suggestionType", f.suggestionType, "content", f.content, "gmtCreate", f.gmtCreate,
                    "fillFlag", open ? 1 : 0, "itemList", lines));
        }
        return out;
    }

    private Object replyFeedback(Req r) {
        int id = r.id("suggestionId");
        String content = r.need("content", "请输入内容");
        for (DeviceState.Feedback f : r.dev.feedbacks) {
            if (f.id == id && !f.deleted) {
                f.items.add(new DeviceState.Line(2, content, r.time()));
                f.items.add(new DeviceState.Line(1, "已收到您的补充说明，我们会尽快处理。", r.time()));
                f.read = false;
                return Req.obj("id", f.id, "lines", f.items.size());
            }
        }
        throw Req.fail("反馈不存在");
    }

    private Object report(Req r) {
        Catalog.Book b = catalog.book(r.id("articleId"));
        if (b == null) {
            throw Req.fail("书籍不存在或已下架");
        }
        String bookType = r.str("bookIssueType");
        String contentType = r.str("contentIssueType");
        String desc = r.str("desc");
        if (bookType.isEmpty() && contentType.isEmpty() && desc.isEmpty()) {
            throw Req.fail("请先选择或者填写内容");
        }
        if ((!bookType.isEmpty() && !Arrays.asList(catalog.store.articleIssueTypes.split(",")).contains(bookType))
                || (!contentType.isEmpty() && !Arrays.asList(catalog.store.contentIssueTypes.split(",")).contains(contentType))) {
            throw Req.fail("问题类型不存在");
        }
        // 选“其他”须填写描述（书籍类选“其他”且未选内容类时同样）
        if (desc.isEmpty() && (contentType.equals("其他") || (bookType.equals("其他") && contentType.isEmpty()))) {
            throw Req.fail("请先填写描述内容");
        }
        DeviceState.Report rep = new DeviceState.Report();
        rep.articleId = b.id;
        rep.chapterNo = r.str("chapterNo");
        rep.bookIssueType = bookType;
        rep.contentIssueType = contentType;
        rep.desc = desc;
        rep.gmtCreate = r.time();
        r.dev.reports.add(rep);
        return Req.obj("count", r.dev.reports.size());
    }
}
