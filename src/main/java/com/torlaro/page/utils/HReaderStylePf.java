/*
 * Stores and reads the reader's display settings (background, text and bar colour indexes, font
 * and line sizes, night mode, page-turn mode and brightness) through QReaderPrefHelper. Most
 * values go to the read-style store, while page-turn mode and the brightness settings use the
 * general int and boolean store. Page-turn modes are saved as int codes and mapped to and from
 * PageMode, and the background index is used directly as a PageStyle ordinal.
 */
package com.torlaro.page.utils;

import com.torlaro.application.QReaderApplication;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.page.page.PageMode;
import com.torlaro.page.page.PageStyle;
import com.torlaro.utils.HReaderLOG;
import com.torlaro.utils.HReaderResUtils;

public class HReaderStylePf {

	/**
	 * Evaluated once when the class loads, so later display changes do not update it.
	 */
	public static final int DEFAULT_FONT_SIZE = HReaderDisplayUtil.get16sp();
	
	public static void setReadBgIndex(int bgIndex) {
		QReaderPrefHelper.setReadStyleInt("hreader_bg_index", bgIndex);
	}
	
	/**
	 * Default background index, which getPageStyle also uses as the default PageStyle ordinal.
	 */
	public static final int PAGE_READ_BG_DEFAULT = 2; 
	public static int getReadBgIndex() {
		
		int bgIndex = PAGE_READ_BG_DEFAULT;
		
		bgIndex = QReaderPrefHelper.getReadStyleInt("hreader_bg_index", bgIndex);
		return bgIndex;
	}
	
	public static void setReadTextColorIndex(int textColorIndex) {
		QReaderPrefHelper.setReadStyleInt("hreader_text_color_index", textColorIndex);
	}
	
	public static int getReadTextColorIndex() {
		
		int textColorIndex = 0;
		
		textColorIndex = QReaderPrefHelper.getReadStyleInt("hreader_text_color_index", textColorIndex);
		return textColorIndex;
	}
	
	public static void setReadTopAndBottomColorIndex(int topAndBottomColorIndex) {
		QReaderPrefHelper.setReadStyleInt("hreader_topandbottom_color_index", topAndBottomColorIndex);
	}
	
	public static int getReadTopAndBottomColorIndex() {
		
		int topAndBottomColorIndex = 0;
		
		topAndBottomColorIndex = QReaderPrefHelper.getReadStyleInt("hreader_topandbottom_color_index", topAndBottomColorIndex);
		return topAndBottomColorIndex;
	}
	
	public static void setReadFontSize(int fontSize) {
		QReaderPrefHelper.setReadStyleInt("hreader_font_size", fontSize);
	}
	
	public static int getReadFontSize() {
		
		// When nothing is stored, the default is HReaderDisplayUtil.get18sp().
		int fontSize = HReaderDisplayUtil.get18sp();
		fontSize = QReaderPrefHelper.getReadStyleInt("hreader_font_size", fontSize);
		return fontSize;
	}
	
	public static void setReadLineSize(int lineSize) {
		QReaderPrefHelper.setReadStyleInt("hreader_Line_size", lineSize);
	}
	
	public static int getReadLineSize() {
		int defaultLineSize = 0;
		
		defaultLineSize = HReaderDisplayUtil.get18sp();
		defaultLineSize = 50;
		
		// When nothing is stored, the default line size is 50.
		int lineSize = QReaderPrefHelper.getReadStyleInt("hreader_Line_size", defaultLineSize);
		return lineSize;
	}
	
	public static boolean getReadNightMode() {
		
		boolean readNightMode = false;
		readNightMode =  QReaderPrefHelper.getReadStyleBoolean("hreader_read_night_mode", readNightMode);
		return readNightMode;
	}
	
	public static void setReadNightMode(boolean readNightMode) {
		 
		QReaderPrefHelper.setReadStyleBoolean("hreader_read_night_mode", readNightMode);
	}
	
	/**
	 * These int codes are what sit in preferences, so changing any value changes how saved
	 * settings are read.
	 */
	public static final int PAGE_MODEL_NONE = 0;
	public static final int PAGE_MODEL_SIMULATION = 1;
	public static final int PAGE_MODEL_COVER = 2;
	public static final int PAGE_MODEL_SLIDE = 3;
	public static final int PAGE_MODEL_SCROLL = 4;
	public static final int PAGE_MODEL_DEFAULT = PAGE_MODEL_COVER;
	
	public static int getReadPageModel() {
		
		int pageModel = PAGE_MODEL_DEFAULT;
		
		pageModel = QReaderPrefHelper.getInt("hreader_page_model", pageModel);
		
		HReaderLOG.E("dalongTest", "pageModel:" + pageModel);
		return pageModel;
	}

	public static PageMode getPageMode() {
		// Maps the stored code to a PageMode. With nothing stored, the code is 2, which gives
		// COVER; a code outside 0 to 4, such as 7, falls back to SIMULATION.
		PageMode pageMode = PageMode.SIMULATION;
		switch (getReadPageModel()) {
			case PAGE_MODEL_COVER:
				pageMode = PageMode.COVER;
				break;
			case PAGE_MODEL_NONE:
				pageMode = PageMode.NONE;
				break;
			case PAGE_MODEL_SCROLL:
				pageMode = PageMode.SCROLL;
				break;
			case PAGE_MODEL_SIMULATION:
				pageMode = PageMode.SIMULATION;
				break;
			case PAGE_MODEL_SLIDE:
				pageMode = PageMode.SLIDE;
				break;
		}
		return pageMode;
	}

	public static void setPageMode(PageMode pageMode) {
		// Each listed PageMode has its own case, and any other constant is stored as COVER.
		int page = PAGE_MODEL_SCROLL;
		switch (pageMode) {
			case COVER:
				page = PAGE_MODEL_COVER;
				break;
			case NONE:
				page = PAGE_MODEL_NONE;
				break;
			case SCROLL:
				page = PAGE_MODEL_SCROLL;
				break;
			case SLIDE:
				page = PAGE_MODEL_SLIDE;
				break;
			case SIMULATION:
				page = PAGE_MODEL_SIMULATION;
				break;
			default:
				page = PAGE_MODEL_COVER;
				break;
		}

		HReaderLOG.E("dalongTest", "page:" + page);

		QReaderPrefHelper.setInt("hreader_page_model", page);
	}
	
	public static PageStyle getPageStyle() {
		int bgIndex = getReadBgIndex();
		// The stored index is an ordinal into PageStyle.values(), so reordering that enum changes
		// which style saved settings select; the default 2 picks the third constant.
		PageStyle pageStyles[] = PageStyle.values();
		return pageStyles[bgIndex];
	}
	
	public static void setPageStyle(PageStyle pageStyle) {
		// Saves the style by its ordinal, the reverse of getPageStyle.
		int index = pageStyle.ordinal();
		HReaderLOG.E("dalongTest", "reagBgIndex:" + index);
		setReadBgIndex(index);
	}
	
	public static int getTitleColor() {
		// Returns a resource id looked up by name, not a resolved colour value.
		return HReaderResUtils.getIdByName(QReaderApplication.mContext, "color", "nb_read_title_color");
	}
	
	//*********屏幕亮度相关
	public static void setReadBrightFollowSystem(boolean followSystem){
		QReaderPrefHelper.setBoolean("qreader_is_follow_systeim", followSystem);
	}
	
	public static boolean isReadBrightFollowSystem(){
		// Defaults to following the system brightness when nothing is stored.
		return QReaderPrefHelper.getBoolean("qreader_is_follow_systeim", true);
	}
	
	public static int getReadBrightness(){
		// The default manual brightness is 125 when nothing is stored.
		int brightness = 125;
		brightness = QReaderPrefHelper.getInt("qreader_read_brightess", brightness);
		HReaderLOG.E("dalongTest", "readBrightness:" + brightness);
		return brightness;
	} 
	
	public static void setReadBrightness(int brightness) {
		HReaderLOG.E("dalongTest", "brightness:" + brightness);
		QReaderPrefHelper.setInt("qreader_read_brightess", brightness);
	}

}
