/*
 * Defines the reader's color themes as enum constants. Each constant bundles thirteen resource ids
 * (colors, mipmaps and a drawable), passed by position to the constructor and read back unchanged
 * through getters. All values are ids, not resolved colors, so callers must resolve them through a
 * Context or Resources before drawing. Every constant uses the same listen-book and
 * add-to-bookshelf images, and syBgImage is the listen-book mipmap in all six.
 */
package com.torlaro.page.page;

import com.torlaro.R;

public enum PageStyle {
    /**
     * Arguments follow the constructor's parameter order: font, background, blank view, checked,
     * unchecked, widget, listen image, bookshelf image, sy title, sy line, sy author, sy
     * background, bottom drawable.
     */
    BG_0(R.color.nb_read_font_1,R.color.nb_read_bg_1 ,R.color.nb_read_blankViewBgColor_1,R.color.nb_read_checkedColor_1,R.color.nb_read_unCheckedColor_1,R.color.nb_read_widgetColor_1, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_1,R.color.nb_sy_read_linefont_1,R.color.nb_sy_read_aufont_1,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting1),
    BG_1( R.color.nb_read_font_2,R.color.nb_read_bg_2, R.color.nb_read_blankViewBgColor_2,R.color.nb_read_checkedColor_2,R.color.nb_read_unCheckedColor_2,R.color.nb_read_widgetColor_2, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_2,R.color.nb_sy_read_linefont_2,R.color.nb_sy_read_aufont_2,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting2),
    BG_2(R.color.nb_read_font_3,R.color.nb_read_bg_3, R.color.nb_read_blankViewBgColor_3,R.color.nb_read_checkedColor_3,R.color.nb_read_unCheckedColor_3,R.color.nb_read_widgetColor_3, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_3,R.color.nb_sy_read_linefont_3,R.color.nb_sy_read_aufont_3,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting3),
    BG_3(R.color.nb_read_font_4,R.color.nb_read_bg_4, R.color.nb_read_blankViewBgColor_4,R.color.nb_read_checkedColor_4,R.color.nb_read_unCheckedColor_4,R.color.nb_read_widgetColor_4, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_4,R.color.nb_sy_read_linefont_4,R.color.nb_sy_read_aufont_4,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting4),
    BG_4(R.color.nb_read_font_5,R.color.nb_read_bg_5, R.color.nb_read_blankViewBgColor_5,R.color.nb_read_checkedColor_5,R.color.nb_read_unCheckedColor_5,R.color.nb_read_widgetColor_5, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_5,R.color.nb_sy_read_linefont_5,R.color.nb_sy_read_aufont_5,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting5),
    /**
     * NIGHT repeats BG_4's ids argument for argument, so every getter returns the same resource
     * for both.
     */
    NIGHT(R.color.nb_read_font_5,R.color.nb_read_bg_5, R.color.nb_read_blankViewBgColor_5,R.color.nb_read_checkedColor_5,R.color.nb_read_unCheckedColor_5,R.color.nb_read_widgetColor_5, R.mipmap.ic_listen_book_1, R.mipmap.ic_add_to_bookshelf_1,R.color.nb_sy_read_tvfont_5,R.color.nb_sy_read_linefont_5,R.color.nb_sy_read_aufont_5,R.mipmap.ic_listen_book_1,R.drawable.reader_bg_bottom_setting5);

    /**
     * Holds a color resource id, not an ARGB value.
     */
    private int fontColor;
    private int readViewBgColor;
    private final int blankViewBgColor;
    private final int checkedColor;
    private final int unCheckedColor;
    private final int widgetColor;
    private final int listenBookImg;
    private final int addToBookshelfImg;
    /**
     * This and the next three fields are the sy group: colors for title, line and author, plus a
     * background image id.
     */
    private final int syTitleNameColor;
    private final int syLineColor;
    private final int syTitleAuthorColor;
    /**
     * A mipmap id, which is ic_listen_book_1 in every constant.
     */
    private final int syBgImage;
    /**
     * A drawable id, one reader_bg_bottom_setting resource per theme.
     */
    private final int readerBottomRes;

    public int getsyTitleNameColor() {
        return syTitleNameColor;
    }
    public int getsyTitleAuthorColor() {
        return syTitleAuthorColor;
    }
    public int getsyLineColor() {
        return syLineColor;
    }
    public int getsyBgImage() {
        return syBgImage;
    }
    public int getListenBookImg() {
        return listenBookImg;
    }
    public int getAddToBookshelfImg() {
        return addToBookshelfImg;
    }
    public int getCheckedColor() {
        return checkedColor;
    }
    public int getUnCheckedColor() {
        return unCheckedColor;
    }
    public int getWidgetColor() {
        return widgetColor;
    }

    /**
     * Returns readerBottomRes, the last constructor argument.
     */
    public int getReaderBottomRes() {
        return readerBottomRes;
    }

    /**
     * Every parameter is int, so swapping two arguments in a constant still compiles and silently
     * mixes up resources.
     */
    PageStyle(int fontColor, int readViewBgColor, int blankViewBgColor, int checkedColor, int unCheckedColor,int widgetColor, int listenBookImg, int addToBookshelfImg,int syTitleNameColor,int syLineColor,int syTitleAuthorColor,int syBgImage,int readerBottomRes) {
        this.fontColor = fontColor;
        this.readViewBgColor = readViewBgColor;
        this.blankViewBgColor = blankViewBgColor;
        this.checkedColor = checkedColor;
        this.unCheckedColor=unCheckedColor;
        this.widgetColor=widgetColor;
        this.listenBookImg = listenBookImg;
        this.addToBookshelfImg = addToBookshelfImg;
        this.syTitleNameColor = syTitleNameColor;
        this.syLineColor = syLineColor;
        this.syTitleAuthorColor = syTitleAuthorColor;
        this.syBgImage = syBgImage;
        this.readerBottomRes=readerBottomRes;
    }


    /**
     * Returns the font color resource id given as the first constructor argument.
     */
    public int getFontColor() {
        return fontColor;
    }

    /**
     * Returns the page background color resource id, the second constructor argument.
     */
    public int getReadViewBgColor() {
        return readViewBgColor;
    }
    /**
     * Returns the blank view background color id, the third constructor argument.
     */
    public int getBlankViewBgColor() {
        return blankViewBgColor;
    }
}
