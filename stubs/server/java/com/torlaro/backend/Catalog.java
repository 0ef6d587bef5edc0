/*
 * Backend stand-in (test scope) for the reader's book server: the shipped data of
 * stubs/server/data/backend (books.json, store.json, fonts, web pages) read from the class path,
 * and the queries over it that the handlers share (filters, sorts, sections, ranks, list items).
 */
package com.torlaro.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    static final class Book {
        int id;
        String title;
        String author;
        int gender;
        int categoryId;
        int status;
        int hot;
        double score;
        int price;
        String color;
        List<String> tags;
        String info;
        List<Chapter> chapters;
        transient int wordNum;
        transient String categoryName;

        Chapter first() {
            return chapters.get(0);
        }

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }

        String created() {
            return first().time;
        }
    }

    static final class Chapter {
        String title;
        String time;
        boolean vip;
        List<String> text;
        transient int id;
        transient int sortNo;
        transient Book book;

        /** The served text: one indented paragraph per line. */
        String content() {
            StringBuilder sb = new StringBuilder();
            for (String p : text) {
                sb.append("\u3000\u3000").append(p).append('\n');
            }
            return sb.toString();
        }

        /** What a locked chapter shows before it is unlocked: its first paragraph. */
        String preview() {
            return "\u3000\u3000" + text.get(0) + "\n";
        }

        int words() {
            int n = 0;
            for (String p : text) {
                n += p.length();
            }
            return n;
        }
    }

    static final class Filter {
        int gender;
        int categoryId;
        int status;
    }

    static final class Category {
        int id;
        String name;
        int gender;
    }

    static final class Channel {
        int id;
        String name;
        int gender;
    }

    static final class Rank {
        int id;
        String name;
        int gender;
        String description;
        String sort;
        Filter filter;
    }

    static final class Banner {
        int id;
        String name;
        String color;
        int redirectType;
        String redirectParam;
    }

    static final class Section {
        int id;
        int channelId;
        String style;
        String name;
        String description;
        String moreBtnName;
        String moreBtnAction;
        String sort;
        int size;
        Filter filter;
        List<Integer> ranks;
        List<Banner> banners;
    }

    static final class CheckInDay {
        int day;
        int gold;
        int bean;
        int vip;
    }

    static final class Task {
        int id;
        String name;
        String tip;
        int type;
        String content;
        String condition;
        int gold;
    }

    static final class Product {
        String id;
        String productName;
        int assetType;
        int assetAmount;
        double price;
        double oriPrice;
        int addDays;
        int vipType;
        int recommendType;
        String tipStr;
        int giveType;
        double giveAmount;
        String giveTipStr;
        String description;
    }

    static final class PayMethod {
        String typeCode;
        String typeName;
        String color;
    }

    static final class Ad {
        String code;
        String color;
        int redirectType;
        String redirectParam;
    }

    static final class Font {
        int id;
        String name;
        String file;
        String color;
        transient byte[] bytes;
    }

    static final class Tier {
        int id;
        String money;
    }

    static final class AppVersion {
        int versionCode;
        int forceUpdate;
        String description;
        String apk;
    }

    static final class Seed {
        int newsType;
        int subType;
        String title;
        String description;
        String jumpType;
        String jumpTarget;
        List<Integer> bookIds;
        int rankId;
    }

    static final class Store {
        Map<String, String> config;
        List<Category> categories;
        List<Channel> channels;
        List<Rank> ranks;
        List<Section> sections;
        List<String> hotWords;
        Map<String, List<String>> tagColors;
        List<String> feedbackScenes;
        String articleIssueTypes;
        String contentIssueTypes;
        int backSignGold;
        List<CheckInDay> checkIn;
        List<Task> tasks;
        List<Product> products;
        List<PayMethod> payMethods;
        List<Ad> ads;
        List<Font> fonts;
        List<Tier> withdrawTiers;
        int inviterCashCents;
        int inviteeGold;
        AppVersion appVersion;
        List<Seed> welcome;
    }

    final List<Book> books;
    final Store store;
    private final Map<Integer, Book> bookById = new HashMap<>();
    private final Map<Integer, Chapter> chapterById = new HashMap<>();
    private final Map<String, byte[]> pages = new HashMap<>();

    private Catalog(List<Book> books, Store store) {
        this.books = books;
        this.store = store;
        for (Book b : books) {
            bookById.put(b.id, b);
            Category c = category(b.categoryId);
            b.categoryName = c == null ? "" : c.name;
            for (int i = 0; i < b.chapters.size(); i++) {
                Chapter ch = b.chapters.get(i);
                // 章节 id 全局唯一：书 id * 1000 + 序号
                ch.sortNo = i + 1;
                ch.id = b.id * 1000 + ch.sortNo;
                ch.book = b;
                b.wordNum += ch.words();
                chapterById.put(ch.id, ch);
            }
        }
        for (Font f : store.fonts) {
            f.bytes = resource("/backend/fonts/" + f.file);
        }
    }

    static Catalog load() {
        Gson gson = new Gson();
        List<Book> books = gson.fromJson(text("/backend/books.json"), new TypeToken<List<Book>>() {
        }.getType());
        Store store = gson.fromJson(text("/backend/store.json"), Store.class);
        return new Catalog(books, store);
    }

    static byte[] resource(String path) {
        try (InputStream in = Catalog.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(String path) {
        byte[] b = resource(path);
        if (b == null) {
            throw new IllegalStateException("missing class-path resource " + path);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A page of stubs/server/data/backend/web, or null. */
    synchronized byte[] page(String name) {
        if (!name.matches("[a-z_]+\\.html")) {
            return null;
        }
        if (!pages.containsKey(name)) {
            pages.put(name, resource("/backend/web/" + name));
        }
        return pages.get(name);
    }

    Book book(int id) {
        return bookById.get(id);
    }

    Chapter chapter(int id) {
        return chapterById.get(id);
    }

    Category category(int id) {
        for (Category c : store.categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Channel channel(int id) {
        for (Channel c : store.channels) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Rank rank(int id) {
        for (Rank r : store.ranks) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    Section section(int id) {
        for (Section s : store.sections) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Banner banner(int id) {
        for (Section s : store.sections) {
            if (s.banners != null) {
                for (Banner b : s.banners) {
                    if (b.id == id) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    Product product(String id) {
        for (Product p : store.products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Task task(int id) {
        for (Task t : store.tasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    PayMethod payMethod(String code) {
        for (PayMethod p : store.payMethods) {
            if (p.typeCode.equals(code)) {
                return p;
            }
        }
        return null;
    }

    Ad ad(String code) {
        for (Ad a : store.ads) {
            if (a.code.equals(code)) {
                return a;
            }
        }
        return null;
    }

    Font font(String file) {
        for (Font f : store.fonts) {
            if (f.file.equals(file)) {
                return f;
            }
        }
        return null;
    }

    Font font(int id) {
        for (Font f : store.fonts) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** Books matching the filter (0 = any), ordered by "hot", "score" or "new". */
    List<Book> select(Filter f, String sort) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) {
            if (f != null && ((f.gender != 0 && b.gender != f.gender)
                    || (f.categoryId != 0 && b.categoryId != f.categoryId)
                    || (f.status != 0 && b.status != f.status))) {
                continue;
            }
            out.add(b);
        }
        out.sort(order(sort));
        return out;
    }

    static Comparator<Book> order(final String sort) {
        return new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                int c = 0;
                if ("score".equals(sort)) {
                    c = Double.compare(b.score, a.score);
                } else if ("new".equals(sort)) {
                    c = b.created().compareTo(a.created());
                }
                return c != 0 ? c : Integer.compare(b.hot, a.hot);
            }
        };
    }

    List<Book> rankBooks(Rank r) {
        return select(r.filter, r.sort);
    }

    List<Book> sectionBooks(Section s) {
        return select(s.filter, s.sort);
    }

    static String cover(Book b, String base) {
        return base + "/img/cover/" + b.id + ".png";
    }

    List<Map<String, Object>> tags(Book b) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String t : b.tags) {
            List<String> c = store.tagColors.containsKey(t) ? store.tagColors.get(t) : store.tagColors.get("");
            out.add(Req.obj("txt", t, "bgColor", c.get(0), "fontColor", c.get(1), "pic", ""));
        }
        return out;
    }

    /** One book as the app's list beans read it (both name/title and image/coverImg spellings). */
    Map<String, Object> listItem(Book b, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("name", b.title);
        m.put("title", b.title);
        m.put("image", cover(b, base));
        m.put("coverImg", cover(b, base));
        m.put("author", b.author);
        m.put("status", b.status);
        m.put("info", b.info);
        m.put("categoryId", b.categoryId);
        m.put("categoryName", b.categoryName);
        m.put("chapterNum", b.chapters.size());
        m.put("wordNum", b.wordNum);
        m.put("hotNum", b.hot);
        m.put("score", b.score);
        m.put("articleSecondaryTitle", "");
        m.put("itemList", tags(b));
        return m;
    }

    /** One book in the snake_case shape of BookInFoDetailBean (ranking tabs). */
    Map<String, Object> detailItem(Book b, String base, DeviceState d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "" + b.id);
        m.put("name", b.title);
        m.put("image", cover(b, base));
        m.put("author", b.author);
        m.put("status", b.status);
        m.put("info", b.info);
        m.put("category_name", b.categoryName);
        m.put("word_num", "" + b.wordNum);
        m.put("score", "" + b.score);
        m.put("use_score", "" + b.score);
        m.put("hot_num", "" + b.hot);
        m.put("chapter_num", b.chapters.size());
        m.put("is_bookshelf", d != null && d.shelf.containsKey(b.id) ? "1" : "0");
        DeviceState.ReadEntry read = d == null ? null : d.history.get(b.id);
        int next = read == null ? 0 : Math.min(read.chapterNo, b.chapters.size() - 1);
        m.put("next_chapter_id", "" + b.chapters.get(next).id);
        return m;
    }
}
