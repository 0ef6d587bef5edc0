/*
 * Backend stand-in (test scope) for the reader's book server: the device's bookshelf, read
 * history and today's reading time (the history and time come from the chapters it fetched; the
 * reader reports the position it left off at).
 */
package com.torlaro.backend;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShelfApi {

    private final Catalog catalog;

    ShelfApi(BackendServer server) {
        this.catalog = server.catalog;
    }

    Object handle(String name, Req r) {
        switch (name) {
            case "bookshelfDataadd":
                return add(r);
            case "bookshelfDatadel":
                return remove(r);
            case "bookshelfDatalist":
                return list(r);
            case "bookshelfreadrecordlist":
                return history(r);
            case "bookclearReadHistory":
                return clearHistory(r);
            case "userReadTotalTimeToday":
                return r.dev.readSeconds.getOrDefault(r.today(), 0);
            case "bookshelupdate":
                return update(r);
            default:
                return BackendServer.UNHANDLED;
        }
    }

    private Object add(Req r) {
        Catalog.Book b = catalog.book(r.id("articleId"));
        if (b == null) {
            throw Req.fail("书籍不存在或已下架");
        }
        if (r.dev.shelf.containsKey(b.id)) {
            throw Req.fail("已经在书架了");
        }
        DeviceState.ShelfEntry e = new DeviceState.ShelfEntry();
        e.articleId = b.id;
        e.addTime = r.now;
        e.knownChapterCount = b.chapters.size();
        r.dev.shelf.put(b.id, e);
        return Req.obj("articleId", b.id, "count", r.dev.shelf.size());
    }

    private Object remove(Req r) {
        String ids = r.need("articleIds", "请选择要删除的书籍");
        int removed = 0;
        for (String s : ids.split(",")) {
            try {
                if (r.dev.shelf.remove(Integer.parseInt(s.trim())) != null) {
                    removed++;
                }
            } catch (NumberFormatException e) {
                // 忽略非法 id
            }
        }
        if (removed == 0) {
            throw Req.fail("书架中没有这本书");
        }
        return Req.obj("removed", removed, "count", r.dev.shelf.size());
    }

    /** Most recently read or added first. */
    private Object list(final Req r) {
        List<DeviceState.ShelfEntry> entries = new ArrayList<>(r.dev.shelf.values());
        entries.sort(new Comparator<DeviceState.ShelfEntry>() {
            @Override
            public int compare(DeviceState.ShelfEntry a, DeviceState.ShelfEntry b) {
                return lastSeen(r.dev, b).compareTo(lastSeen(r.dev, a));
            }
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.ShelfEntry e : entries) {
            Catalog.Book b = catalog.book(e.articleId);
            if (b == null) {
                continue;
            }
            DeviceState.ReadEntry read = r.dev.history.get(b.id);
            out.add(Req.obj("articleId", b.id, "articleTitle", b.title, "articleAuthor", b.author,
                    "articleCoverImg", Catalog.cover(b, r.base), "articleStatus", b.status,
                    "chapterNo", read == null ? 0 : read.chapterNo, "pageNo", read == null ? 0 : read.pageNo,
                    "chapterCount", b.chapters.size(), "lastChapterTitle", b.last().title,
                    "hasNewChapter", b.chapters.size() > e.knownChapterCount ? 1 : 0));
        }
        return out;
    }

    private static LocalDateTime lastSeen(DeviceState d, DeviceState.ShelfEntry e) {
        DeviceState.ReadEntry read = d.history.get(e.articleId);
        return read != null && read.readTime.isAfter(e.addTime) ? read.readTime : e.addTime;
    }

    /** Newest first; paged when the caller sends page/page_size (the GET caller sends none and gets all). */
    private Object history(Req r) {
        List<DeviceState.ReadEntry> entries = new ArrayList<>();
        for (DeviceState.ReadEntry e : r.dev.history.values()) {
            if (e.listed) {
                entries.add(e);
            }
        }
        entries.sort(new Comparator<DeviceState.ReadEntry>() {
            @Override
            public int compare(DeviceState.ReadEntry a, DeviceState.ReadEntry b) {
                return b.readTime.compareTo(a.readTime);
            }
        });
        int total = entries.size();
        int page = r.num("page", r.num("pageNum", 0));
        if (page > 0) {
            entries = Req.page(entries, page, r.num("page_size", r.num("pageSize", 10)));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (DeviceState.ReadEntry e : entries) {
            Catalog.Book b = catalog.book(e.articleId);
            if (b == null) {
                continue;
            }
            Catalog.Chapter c = catalog.chapter(e.chapterId);
            out.add(Req.obj("articleId", b.id, "title", b.title, "author", b.author, "coverImg", Catalog.cover(b, r.base),
                    "info", b.author + " · 读至" + (c == null ? "第" + e.chapterNo + "章" : c.title),
                    "chapterNo", e.chapterNo, "latestReadTime", ago(e.readTime, r.now),
                    "shelfFlag", r.dev.shelf.containsKey(b.id) ? 1 : 0));
        }
        // pageNum 即总条数：已加载条数达到它就不再加载
        return new Req.Out(out).with("list", out).with("pageNum", total).with("total", total);
    }

    static String ago(LocalDateTime t, LocalDateTime now) {
        long s = Duration.between(t, now).getSeconds();
        if (s < 60) {
            return "刚刚";
        }
        if (s < 3600) {
            return (s / 60) + "分钟前";
        }
        if (t.toLocalDate().equals(now.toLocalDate())) {
            return (s / 3600) + "小时前";
        }
        if (t.toLocalDate().equals(now.toLocalDate().minusDays(1))) {
            return "昨天";
        }
        return t.toLocalDate().toString();
    }

    /** Empties the history list; the reading positions stay for the shelf. */
    private Object clearHistory(Req r) {
        int n = 0;
        for (DeviceState.ReadEntry e : r.dev.history.values()) {
            if (e.listed) {
                e.listed = false;
                n++;
            }
        }
        return Req.obj("cleared", n);
    }

    /**
     * With articleId: the reader's position in that book (chapterNo from 1, pageNo), which the shelf
     * list hands back. Without: marks every shelved book as seen up to its current last chapter.
     */
    private Object update(Req r) {
        if (!r.str("articleId").isEmpty()) {
            Catalog.Book b = catalog.book(r.id("articleId"));
            int no = r.num("chapterNo", 0);
            if (b == null || no < 1 || no > b.chapters.size()) {
                throw Req.fail("参数错误");
            }
            DeviceState.ReadEntry e = r.dev.history.remove(b.id);
            if (e == null) {
                e = new DeviceState.ReadEntry();
                e.articleId = b.id;
            }
            e.chapterId = b.chapters.get(no - 1).id;
            e.chapterNo = no;
            e.pageNo = Math.max(0, r.num("pageNo", 0));
            e.readTime = r.now;
            e.listed = true;
            r.dev.history.put(b.id, e);
            return Req.obj("articleId", b.id, "chapterNo", e.chapterNo, "pageNo", e.pageNo);
        }
        for (DeviceState.ShelfEntry e : r.dev.shelf.values()) {
            Catalog.Book b = catalog.book(e.articleId);
            if (b != null) {
                e.knownChapterCount = b.chapters.size();
            }
        }
        return Req.obj("count", r.dev.shelf.size());
    }
}
