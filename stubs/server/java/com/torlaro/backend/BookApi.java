/*
 * Backend stand-in (test scope) for the reader's book server: the book side of the API
 * (channels, ranks, categories, book-mall sections, book detail, chapter list and chapter access,
 * search, recommendations, fonts) and the chapter text files that chapter access hands out.
 */
package com.torlaro.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BookApi {

    /** Longest gap between two chapter requests still counted as reading time. */
    static final int MAX_READ_GAP_SECONDS = 600;

    private final BackendServer server;
    private final Catalog catalog;
    /** Searches with hits per keyword, from every device; hot words are ranked by it. */
    private final Map<String, Integer> searchCounts = new HashMap<>();

    BookApi(BackendServer server) {
        this.server = server;
        this.catalog = server.catalog;
    }

    Object handle(String name, Req r) {
        switch (name) {
            case "ParentChannelData":
                return channels();
            case "rankChannelData":
                return ranks(r);
            case "categoryListData":
                return categories(r);
            case "bookstorecatgory":
                return sections(r);
            case "bookStoreRecommend":
                return refresh(r);
            case "controlContentMore":
                return more(r);
            case "categorynovellist":
                return categoryBooks(r);
            case "getBookDetailInfo":
                return detail(r);
            case "getBookDetailrecommend":
                return alsoRead(r);
            case "getBookchapterlist":
                return chapterList(r);
            case "getBookchapterinfo":
                return chapterInfo(r);
            case "addBookrushArticle":
                return rush(r);
            case "searchlist":
                return search(r);
            case "searchthink":
                return suggest(r);
            case "hotwords":
                return hotWords();
            case "novellist":
                return hotBooks(r);
            case "searchAddlist":
                return searchMiss(r);
            case "getRecommendArticle":
                return recommend(r);
            case "getBookFonts":
                return fonts(r);
            default:
                return BackendServer.UNHANDLED;
        }
    }

    static boolean canRead(DeviceState d, Catalog.Chapter c, LocalDateTime now) {
        return !c.vip || c.book.price == 0 || (d != null && (d.isVip(now) || d.unlockedChapters.contains(c.id)));
    }

    private Catalog.Book book(Req r, String key) {
        Catalog.Book b = catalog.book(r.id(key));
        if (b == null) {
            throw Req.fail("书籍不存在或已下架");
        }
        return b;
    }

    private List<Map<String, Object>> items(List<Catalog.Book> books, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Book b : books) {
            out.add(catalog.listItem(b, r.base));
        }
        return out;
    }

    // ---- channels, ranks, categories, book mall ----

    private Object channels() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Channel c : catalog.store.channels) {
            out.add(Req.obj("id", c.id, "name", c.name, "gender", c.gender));
        }
        return Req.list(out, "list");
    }

    private Object ranks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Rank rank : catalog.store.ranks) {
            out.add(Req.obj("id", rank.id, "name", rank.name, "gender", rank.gender, "description", rank.description,
                    "articles", items(catalog.rankBooks(rank), r)));
        }
        return Req.list(out, "list");
    }

    private Object categories(Req r) {
        int gender = r.num("type", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Category c : catalog.store.categories) {
            if (gender != 0 && c.gender != gender) {
                continue;
            }
            Catalog.Filter f = new Catalog.Filter();
            f.categoryId = c.id;
            List<Catalog.Book> books = catalog.select(f, "hot");
            out.add(Req.obj("id", c.id, "name", c.name, "gender", c.gender, "bookCount", books.size(),
                    "image", books.isEmpty() ? "" : Catalog.cover(books.get(0), r.base)));
        }
        return Req.list(out, "list");
    }

    private Object sections(Req r) {
        Catalog.Channel channel = catalog.channel(r.id("channelId"));
        if (channel == null) {
            throw Req.fail("频道不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Section s : catalog.store.sections) {
            if (s.channelId == channel.id) {
                out.add(section(s, r));
            }
        }
        return out;
    }

    private Map<String, Object> section(Catalog.Section s, Req r) {
        Map<String, Object> m = Req.obj("id", s.id, "name", s.name, "description", nz(s.description),
                "moreBtnName", nz(s.moreBtnName), "moreBtnAction", nz(s.moreBtnAction),
                "displayStyle", Req.obj("styleCode", s.style));
        List<Map<String, Object>> items = new ArrayList<>();
        if ("banner".equals(s.style)) {
            for (Catalog.Banner b : s.banners) {
                items.add(Req.obj("id", b.id, "name", b.name, "image", r.base + "/img/banner/" + b.id + ".png",
                        "redirectType", b.redirectType, "redirectParam", r.url(b.redirectParam)));
            }
        } else if ("bd".equals(s.style)) {
            for (int rankId : s.ranks) {
                Catalog.Rank rank = catalog.rank(rankId);
                List<Map<String, Object>> articles = new ArrayList<>();
                for (Catalog.Book b : catalog.rankBooks(rank)) {
                    if (articles.size() < s.size) {
                        articles.add(catalog.detailItem(b, r.base, r.dev));
                    }
                }
                items.add(Req.obj("id", rank.id, "name", rank.name, "articles", articles));
            }
        } else {
            items = window(s, r);
        }
        m.put("items", items);
        return m;
    }

    /** The section's books from this device's current offset, wrapping round ("换一换"). */
    private List<Map<String, Object>> window(Catalog.Section s, Req r) {
        List<Catalog.Book> pool = catalog.sectionBooks(s);
        List<Map<String, Object>> out = new ArrayList<>();
        if (pool.isEmpty()) {
            return out;
        }
        int offset = r.dev.sectionOffsets.getOrDefault(s.id, 0) % pool.size();
        for (int i = 0; i < Math.min(s.size, pool.size()); i++) {
            out.add(catalog.listItem(pool.get((offset + i) % pool.size()), r.base));
        }
        return out;
    }

    private Object refresh(Req r) {
        Catalog.Section s = catalog.section(r.id("controlId"));
        if (s == null || "banner".equals(s.style) || "bd".equals(s.style)) {
            throw Req.fail("栏目不存在");
        }
        int pool = catalog.sectionBooks(s).size();
        if (pool > 0) {
            r.dev.sectionOffsets.put(s.id, (r.dev.sectionOffsets.getOrDefault(s.id, 0) + s.size) % pool);
        }
        return window(s, r);
    }

    private Object more(Req r) {
        int id = r.id("controlId");
        Catalog.Section s = catalog.section(id);
        if (s != null && s.banners == null && s.ranks == null) {
            return items(catalog.sectionBooks(s), r);
        }
        Catalog.Rank rank = catalog.rank(id);
        if (rank != null) {
            return items(catalog.rankBooks(rank), r);
        }
        throw Req.fail("栏目不存在");
    }

    private Object categoryBooks(Req r) {
        Catalog.Filter f = new Catalog.Filter();
        f.categoryId = r.num("categoryId", 0);
        if (f.categoryId != 0 && catalog.category(f.categoryId) == null) {
            throw Req.fail("分类不存在");
        }
        f.status = r.num("articleStatus", 0);
        int type = r.num("type", 0);
        List<Catalog.Book> all = catalog.select(f, type == 1 ? "new" : type == 2 ? "score" : "hot");
        int wordType = r.num("wordType", 0);
        List<Catalog.Book> kept = new ArrayList<>();
        for (Catalog.Book b : all) {
            // 字数：1 三十万以下，2 三十万到一百万，3 一百万以上
            if (wordType == 0 || (wordType == 1 && b.wordNum < 300000)
                    || (wordType == 2 && b.wordNum >= 300000 && b.wordNum < 1000000)
                    || (wordType == 3 && b.wordNum >= 1000000)) {
                kept.add(b);
            }
        }
        int pageNum = r.num("pageNum", 1);
        List<Map<String, Object>> rows = items(Req.page(kept, pageNum, r.num("pageSize", 10)), r);
        return new Req.Out(rows).with("rows", rows).with("total", kept.size()).with("pageNum", pageNum);
    }

    // ---- book detail and chapters ----

    private Object detail(Req r) {
        Catalog.Book b = book(r, "articleId");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("categoryId", b.categoryId);
        m.put("categoryName", b.categoryName);
        m.put("status", b.status);
        m.put("wordNum", b.wordNum);
        m.put("coverImg", Catalog.cover(b, r.base));
        m.put("info", b.info);
        m.put("hotNum", b.hot);
        m.put("score", b.score);
        m.put("shelfFlag", r.dev.shelf.containsKey(b.id) ? 1 : 0);
        m.put("chapterNum", b.chapters.size());
        DeviceState.ReadEntry read = r.dev.history.get(b.id);
        m.put("readChapterNo", read == null ? 0 : read.chapterNo);
        m.put("firstChapter", chapterBrief(b.first(), r));
        m.put("lastChapter", chapterBrief(b.last(), r));
        return m;
    }

    private Map<String, Object> chapterBrief(Catalog.Chapter c, Req r) {
        return Req.obj("id", c.id, "name", c.title, "gmtModified", c.time,
                "content", canRead(r.dev, c, r.now) ? c.content() : c.preview());
    }

    private Object alsoRead(Req r) {
        Catalog.Book b = book(r, "articleId");
        List<Catalog.Book> ranked = new ArrayList<>();
        for (Catalog.Book o : catalog.select(null, "hot")) {
            if (o.id != b.id && o.categoryId == b.categoryId) {
                ranked.add(o);
            }
        }
        for (Catalog.Book o : catalog.select(null, "hot")) {
            if (o.id != b.id && o.categoryId != b.categoryId && o.gender == b.gender) {
                ranked.add(o);
            }
        }
        for (Catalog.Book o : catalog.select(null, "hot")) {
            if (o.id != b.id && o.gender != b.gender) {
                ranked.add(o);
            }
        }
        List<Map<String, Object>> rows = items(ranked.subList(0, Math.min(6, ranked.size())), r);
        return new Req.Out(rows).with("rows", rows);
    }

    private Object chapterList(Req r) {
        Catalog.Book b = book(r, "articleId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Chapter c : Req.page(b.chapters, r.num("pageNum", 1), r.num("pageSize", 9999999))) {
            rows.add(Req.obj("id", c.id, "bookId", b.id, "sortNo", c.sortNo, "title", c.title, "gmtModified", c.time,
                    "wordNum", c.words(), "chargeFlag", canRead(r.dev, c, r.now) ? 0 : 1));
        }
        return new Req.Out(rows).with("rows", rows).with("total", b.chapters.size());
    }

    /** Hands out a chapter: its text URL when readable (buying it with beans if autoBuy allows), else pay info and a preview. */
    private Object chapterInfo(Req r) {
        Catalog.Chapter c = catalog.chapter(r.id("chapterId"));
        if (c == null) {
            throw Req.fail("章节不存在");
        }
        DeviceState d = r.dev;
        Catalog.Book b = c.book;
        if (!canRead(d, c, r.now) && "1".equals(r.str("autoBuy")) && d.beans >= b.price) {
            d.beans -= b.price;
            d.unlockedChapters.add(c.id);
            d.addRecord(1, "自动购买《" + b.title + "》" + c.title, "" + b.price, 2, r.time()).recordType = "chapter";
        }
        noteReading(d, c, r.now);
        Map<String, Object> m = Req.obj("id", c.id, "bookId", b.id, "sortNo", c.sortNo, "title", c.title, "gmtModified", c.time);
        if (canRead(d, c, r.now)) {
            String url = r.base + "/content/" + b.id + "/" + c.id + ".txt";
            if (c.vip && b.price > 0) {
                url += "?d=" + URLEncoder.encode(d.uuid, StandardCharsets.UTF_8);
            }
            m.put("contentUrl", url);
            m.put("chapterContent", "");
            m.put("payInfo", Req.obj("chargeType", "0", "price", 0));
        } else {
            m.put("contentUrl", "");
            m.put("chapterContent", c.preview());
            m.put("payInfo", Req.obj("chargeType", "1", "price", b.price, "beanNum", d.beans, "vipFlag", d.isVip(r.now) ? 1 : 0));
        }
        return m;
    }

    /** Read history, shelf progress and today's reading time follow the chapters the device fetches. */
    private void noteReading(DeviceState d, Catalog.Chapter c, LocalDateTime now) {
        DeviceState.ReadEntry e = d.history.remove(c.book.id);
        if (e == null) {
            e = new DeviceState.ReadEntry();
            e.articleId = c.book.id;
        }
        e.chapterId = c.id;
        e.chapterNo = c.sortNo;
        e.pageNo = 0;
        e.readTime = now;
        e.listed = true;
        d.history.put(c.book.id, e);
        DeviceState.ShelfEntry s = d.shelf.get(c.book.id);
        if (s != null && c.sortNo == c.book.chapters.size()) {
            s.knownChapterCount = c.book.chapters.size();
        }
        LocalDateTime last = d.lastChapterFetch;
        if (last != null && last.toLocalDate().equals(now.toLocalDate())) {
            long gap = Duration.between(last, now).getSeconds();
            if (gap > 0 && gap <= MAX_READ_GAP_SECONDS) {
                d.readSeconds.put(now.toLocalDate(), d.readSeconds.getOrDefault(now.toLocalDate(), 0) + (int) gap);
            }
        }
        d.lastChapterFetch = now;
    }

    /** GET /content/BOOK/CHAPTER.txt[?d=UUID]: the chapter text; a locked chapter only for a device that may read it. */
    void content(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        Catalog.Chapter c = null;
        if (p.length == 4 && p[3].endsWith(".txt")) {
            try {
                c = catalog.chapter(Integer.parseInt(p[3].substring(0, p[3].length() - 4)));
                if (c != null && c.book.id != Integer.parseInt(p[2])) {
                    c = null;
                }
            } catch (NumberFormatException e) {
                c = null;
            }
        }
        if (c == null) {
            BackendServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> q = new HashMap<>();
        Req.putQuery(q, ex.getRequestURI().getRawQuery());
        boolean allowed;
        synchronized (server) {
            allowed = canRead(q.containsKey("d") ? server.devices.get(q.get("d")) : null, c, server.now());
        }
        if (!allowed) {
            BackendServer.send(ex, 403, "text/plain", "未解锁");
            return;
        }
        BackendServer.send(ex, 200, "text/plain;charset=utf-8", c.content());
    }

    private Object rush(Req r) {
        Catalog.Book b = book(r, "articleId");
        if (b.status == 2) {
            throw Req.fail("本书已完结");
        }
        LocalDate today = r.today();
        if (today.equals(r.dev.rushes.get(b.id))) {
            throw Req.fail("今天已经催更过了");
        }
        r.dev.rushes.put(b.id, today);
        int count = 0;
        for (DeviceState d : server.devices.values()) {
            if (d.rushes.containsKey(b.id)) {
                count++;
            }
        }
        return Req.obj("articleId", b.id, "rushCount", count);
    }

    // ---- search ----

    private Object search(Req r) {
        String qk = r.need("qk", "请输入搜索内容");
        List<Catalog.Book> exact = new ArrayList<>();
        List<Catalog.Book> near = new ArrayList<>();
        for (Catalog.Book b : catalog.select(null, "hot")) {
            if (b.title.contains(qk) || b.author.contains(qk)) {
                exact.add(b);
            } else if (b.categoryName.contains(qk) || b.info.contains(qk) || b.tags.contains(qk)) {
                near.add(b);
            }
        }
        if (!exact.isEmpty()) {
            searchCounts.put(qk, searchCounts.getOrDefault(qk, 0) + 1);
        }
        // 没有精确命中时给出相关结果，dbResultCount 为 0
        List<Map<String, Object>> rows = items(exact.isEmpty() ? near : exact, r);
        for (Map<String, Object> row : rows) {
            row.put("dbResultCount", exact.size());
        }
        return new Req.Out(rows).with("rows", rows).with("total", rows.size());
    }

    private Object suggest(Req r) {
        String qk = r.str("qk");
        Set<String> out = new LinkedHashSet<>();
        if (!qk.isEmpty()) {
            for (Catalog.Book b : catalog.select(null, "hot")) {
                if (b.title.contains(qk)) {
                    out.add(b.title);
                }
                if (b.author.contains(qk)) {
                    out.add(b.author);
                }
            }
            for (String w : catalog.store.hotWords) {
                if (w.contains(qk)) {
                    out.add(w);
                }
            }
        }
        return Req.list(new ArrayList<>(out), "list");
    }

    /** The most searched keywords first, then the shipped hot words; at most ten. */
    private Object hotWords() {
        List<String> words = new ArrayList<>(searchCounts.keySet());
        words.sort(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return searchCounts.get(b) - searchCounts.get(a);
            }
        });
        for (String w : catalog.store.hotWords) {
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        return Req.list(words.subList(0, Math.min(10, words.size())), "list");
    }

    private Object hotBooks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Book b : catalog.select(null, "hot")) {
            out.add(Req.obj("id", b.id, "title", b.title, "info", b.info, "coverImg", Catalog.cover(b, r.base),
                    "author", b.author, "hotNum", b.hot));
        }
        return Req.list(out, "list");
    }

    private Object searchMiss(Req r) {
        String keyword = r.need("keyword", "关键词不能为空");
        if (!r.dev.searchMisses.contains(keyword)) {
            r.dev.searchMisses.add(keyword);
        }
        return Req.obj("keyword", keyword, "count", r.dev.searchMisses.size());
    }

    /** The most read book of the device's preferred gender that it has neither shelved nor opened. */
    private Object recommend(Req r) {
        Catalog.Filter f = new Catalog.Filter();
        f.gender = "2".equals(r.dev.favoriteType.isEmpty() ? r.dev.gender : r.dev.favoriteType) ? 2 : 1;
        for (Catalog.Book b : catalog.select(f, "hot")) {
            if (!r.dev.shelf.containsKey(b.id) && !r.dev.history.containsKey(b.id)) {
                return Req.obj("id", 5000 + b.id, "articleId", b.id, "articleImg", Catalog.cover(b, r.base),
                        "actTip", "猜你喜欢", "articleTitle", b.title, "articleAuthor", b.author,
                        "articleCategoryName", b.categoryName, "articleStatus", b.status, "articleInfo", b.info);
            }
        }
        return null;
    }

    private Object fonts(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Font f : catalog.store.fonts) {
            out.add(Req.obj("id", f.id, "name", f.name, "saveFileName", f.file, "size", f.bytes.length,
                    "link", r.base + "/fonts/" + f.file, "light", r.base + "/img/font/" + f.id + ".png"));
        }
        return Req.list(out, "list");
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
