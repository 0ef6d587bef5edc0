/*
 * Wraps QReaderPrefHelper in static getters and setters, one fixed key per setting, so callers
 * never handle the key strings themselves. Most values go through getString, setString, getBoolean
 * and getInt, while account info, the openid fields, night mode, notification and volume-key
 * settings go through the read-style variants. The device ID is the one value kept in two places,
 * the preference and a hidden file in HReaderPATH.pay100Dir(); initUUID reconciles the two, and
 * getUUID reads them in the same order. Many accessors also log the value through HReaderLOG under
 * the configTest tag.
 */
package com.torlaro.config;

import android.content.Context;
import android.text.TextUtils;

import com.torlaro.utils.HReaderBrightnessUtils;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.HReaderLOG;
import com.torlaro.utils.HReaderResUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class QReaderConfig {
	/**
	 * The leading dot hides the file from ordinary listings; keeping it beside the work folder
	 * lets the ID be read back when the preference is empty.
	 */
	private static final String UUID_FILE_NAME = ".hpay_device_id";
	
	/**
	 * init uuid
	 */
	public static void initUUID() {
		// Does nothing when the preference already holds an ID. Otherwise it prefers the file copy
		// and writes it into the preference only, or falls back to a fresh random ID written to
		// both the preference and the file. Any exception is printed and swallowed, so a failure
		// can leave the preference empty, and getUUID will then try the file again later.
		try {
			String uuid = QReaderPrefHelper.getString("qr_uuid_key", "");
			if (TextUtils.isEmpty(uuid)) {
				uuid = getUUIDBySDCARD();
				HReaderLOG.E("configTest", "sdcard uuid:" + uuid);
				if (TextUtils.isEmpty(uuid)) {
					// A random UUID's 36-character text form has four hyphens; removing them
					// leaves 32 hex characters.
					uuid = UUID.randomUUID().toString().replaceAll("-", "");
					HReaderLOG.E("configTest", "random uuid:" + uuid);
					if (!TextUtils.isEmpty(uuid)) {
						// The preference is written first, so the in-app ID is set even if the
						// file write below fails.
						setUUID(uuid);
						saveUUIDToSDCARD(uuid);
					}
				} else {
					setUUID(uuid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * from sdcard 
	 */
	private static String getUUIDBySDCARD() {
		// Returns "" when the file is absent or cannot be opened. All lines are joined with no
		// separator, so a file holding "ab" and "cd" on two lines yields "abcd"; a read error
		// partway through returns whatever was joined so far.
		String uuid = "";
		File txt = new File((HReaderPATH.pay100Dir()) + UUID_FILE_NAME);
		if (txt.exists()) {
			FileReader fr = null;// 定义一个fileReader对象，用来初始化BufferedReader
			BufferedReader bf = null;// 新建一个BufferedReader类，包装FileRead
			try {
				fr = new FileReader(txt);// 试着读取该文件
				bf = new BufferedReader(fr);
				String str = "";
				while ((str = bf.readLine()) != null) {
					uuid += str;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
					if (bf != null) {
						bf.close();
					}
				} catch (Exception es) {
					es.printStackTrace();
				}
			}
		}
		return uuid;
	}

	public static void setUserId(String userId) {
	}

	/**
	 * set TuiSong id
	 */
	public static void setTuiSongID(String TuiSong) {
		QReaderPrefHelper.setString("TuiSong", TuiSong);
	}

	/**
	 * get TuiSong id
	 */
	public static String getTuiSongID() {
		return QReaderPrefHelper.getString("TuiSong", "");
	}

	/**
	 * save uuid to sdcard
	 */
	public static void saveUUIDToSDCARD(String uuid) {
		// Writes the ID with no trailing newline, so getUUIDBySDCARD reads back exactly the same
		// string. Any existing file is deleted first and the folder is created if missing. IO
		// errors are only printed, so the caller gets no sign that the write failed.
		File paypath = new File(HReaderPATH.pay100Dir());
		if (!paypath.exists()) {
			paypath.mkdirs();
		}
		String path = (HReaderPATH.pay100Dir()) + UUID_FILE_NAME;
		File file = new File(path);
		if (file.exists()) {
			HReaderFileUtils.delete(path);
		}
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(uuid);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception es) {
				es.printStackTrace();
			}
		}
	}

	public static boolean getDeleteBookRes() {
		// Defaults to true when the key was never set.
		boolean isdel = QReaderPrefHelper.getBoolean(QReaderPreKey.PRE_KEY_DELETE_BOOK_RESOURCE, true);
		HReaderLOG.E("configTest", "getDeleteBookRes:"+isdel);
		return isdel;
	}

	public static void setDeleteBookRes(boolean b) {
		HReaderLOG.E("configTest", "setDeleteBookRes:"+b);
		QReaderPrefHelper.setBoolean(QReaderPreKey.PRE_KEY_DELETE_BOOK_RESOURCE, b);

	}
	public static String getUserInFo() {
		// Uses the read-style store, like the Wx, Phone and openid accessors below.
		return QReaderPrefHelper.getReadStyleString("getUserInFo", "");
	}

	public static void setUserInFo(String Userinfo) {
		QReaderPrefHelper.setReadStyleString("getUserInFo", Userinfo);

	}
	/**
	 * Pairs with setUserFuLiime through the same key, although the getter and setter names differ.
	 */
	public static String getFuLiUserime() {
		return QReaderPrefHelper.getString("fuliUserime", "");
	}
	public static void setBOOKID(String bookid) {
		QReaderPrefHelper.setString("v2BOOKID", bookid);
	}
	public static String getBOOKID() {
		return QReaderPrefHelper.getString("v2BOOKID", "");
	}
	public static void setUserFuLiime(String fuliUserime) {
		QReaderPrefHelper.setString("fuliUserime", fuliUserime);
	}
	public static String getIpSearch() {
		return QReaderPrefHelper.getString("IpSearch", "");
	}
	public static void setIpSearch(String IpSearch) {
		QReaderPrefHelper.setString("IpSearch", IpSearch);
	}
	
	/**
	 * Wx and Phone user info are separate read-style keys, each empty until its setter runs;
	 * getUserInFo uses a third key.
	 */
	public static String getWxUserInFo() {
		return QReaderPrefHelper.getReadStyleString("WxUserInFo", "");
	}

	public static void setPhoneUserInFo(String phoneUserinfo) {
		QReaderPrefHelper.setReadStyleString("PhoneUserInFo", phoneUserinfo);

	}
	public static String getPhoneUserInFo() {
		return QReaderPrefHelper.getReadStyleString("PhoneUserInFo", "");
	}

	public static void setWxUserInFo(String Userinfo) {
		QReaderPrefHelper.setReadStyleString("WxUserInFo", Userinfo);

	}
	
	/**
	 * openid and openidType are stored under separate keys and are updated independently.
	 */
	public static String getWxUseropenid() {
		return QReaderPrefHelper.getReadStyleString("openid", "");
	}
	
	public static void setWxUseropenid(String openid) {
		QReaderPrefHelper.setReadStyleString("openid", openid);
	}
	public static String getWxUseropenidType() {
		return QReaderPrefHelper.getReadStyleString("openidType", "");
	}
	
	public static void setWxUseropenidType(String openidType) {
		QReaderPrefHelper.setReadStyleString("openidType", openidType);
	}
	
	/**
	 *  获取屏幕亮度
	 *
	 * @param mContext
	 * @return
	 */
	public static int getScreenLight(Context mContext) {
		// The current system brightness from HReaderBrightnessUtils is only a fallback: once
		// setScreenLight has stored a value, that stored value is returned instead. The system
		// value is still queried on every call.
		int currentLight = HReaderBrightnessUtils.getSystemBrightness(mContext);
		return QReaderPrefHelper.getInt(QReaderPreKey.PRE_KEY_SCREEN_LIGHT, currentLight);
	}

	public static void setScreenLight(int light) {
		QReaderPrefHelper.setInt(QReaderPreKey.PRE_KEY_SCREEN_LIGHT, light);
	}

	public static boolean isFollowSettingLight() {
		return false;
	}

	public static void setFollowSettingLight(boolean isFollow) {
		QReaderPrefHelper.setBoolean(QReaderPreKey.PRE_KEY_FOLLOW_SETTING_LIGHT, isFollow);
	}

	
	public static String getTingshuFaYin() {
		// These tingshu settings are stored as strings with fixed defaults, "3", "5" and "10",
		// which are returned until a setter writes the key; tingshuDingshi defaults to empty.
		return QReaderPrefHelper.getString("tingshufayin", "3");
	}
	public static void setTingshuFaYin(String fayin) {
		QReaderPrefHelper.setString("tingshufayin", fayin);
	}
	public static String getTingshuYUsU() {
		return QReaderPrefHelper.getString("tingshuYUsU", "5");
	}
	public static void setTingshuYUsU(String YUsU) {
		QReaderPrefHelper.setString("tingshuYUsU", YUsU);
	}
	public static String getTingshuYUsUPosition() {
		return QReaderPrefHelper.getString("tingshuYUsUPosition", "10");
	}
	public static void setTingshuYUsUPosition(String YUsUposition) {
		QReaderPrefHelper.setString("tingshuYUsUPosition", YUsUposition);
	}
	public static String getTingshuDingshi() {
		return QReaderPrefHelper.getString("tingshuDingshi", "");
	}
	public static void setTingshuDingshi(String Dingshi) {
		QReaderPrefHelper.setString("tingshuDingshi", Dingshi);
	}
	
	/**
	 * Stored under PRE_KEY_AUTO_BUY, a different key from the isAutoBy flag near the end, so the
	 * two flags change independently.
	 */
	public static void setAutoBuyChapter(boolean isAuto) {
		QReaderPrefHelper.setBoolean(QReaderPreKey.PRE_KEY_AUTO_BUY, isAuto);
	}

	public static boolean isAutoBuyChapter() {
		boolean isAutoBuy= QReaderPrefHelper.getBoolean(QReaderPreKey.PRE_KEY_AUTO_BUY, false);
		HReaderLOG.E("configTest", "isAutoBuy:"+isAutoBuy);
		return isAutoBuy;
	}

	public static void setFirstAutoBuy(boolean isFirst) {
		QReaderPrefHelper.setBoolean(QReaderPreKey.PRE_KEY_FIRST_AUTO_BUY, isFirst);
	}	

	public static boolean isFirstAutoBuy() {
		// Defaults to true, so on a fresh install the first query reports a first auto-buy until
		// setFirstAutoBuy(false) is called.
		boolean isFirst= QReaderPrefHelper.getBoolean(QReaderPreKey.PRE_KEY_FIRST_AUTO_BUY, true);
		HReaderLOG.E("configTest", "isFistAutoBuy:"+isFirst);
		return isFirst;
	}
	public static boolean isShowReadHelp() {
		// Defaults to false until setShowReaderHelp stores a value.
		boolean isShow= QReaderPrefHelper.getBoolean(QReaderPreKey.PRE_KEY_FIRST_SHOW_READ_HELP, false);
		HReaderLOG.E("configTest", "isFistShowHelp:"+isShow);
		return isShow;
	}
	public static void setShowReaderHelp(boolean isFirst) {
		QReaderPrefHelper.setBoolean(QReaderPreKey.PRE_KEY_FIRST_SHOW_READ_HELP, isFirst);
	}
	public static String getEntrance_type() {
		return QReaderPrefHelper.getString("entrance_type", "");
	}

	public static void setEntrance_type(String entrance_type) {
		QReaderPrefHelper.setString("entrance_type", entrance_type);
	}
	
	
	
	public static String getSearch_type() {
		return QReaderPrefHelper.getString("Search_type", "");
	}

	public static void setSearch_type(String search_type) {
		QReaderPrefHelper.setString("Search_type", search_type);
	}

	
	public static String getBaoGuang_type() {
		return QReaderPrefHelper.getString("BaoGuang_type", "");
	}

	public static void setBaoGuang_type(String BaoGuang_type) {
		QReaderPrefHelper.setString("BaoGuang_type", BaoGuang_type);
	}

	
	
	/**
	 * Latitude and longitude are kept as separate strings under qr_latitude_key and
	 * qr_longitude_key, empty until set; every get and set logs the value.
	 */
	public static String getLatitude() {
		String value= QReaderPrefHelper.getString("qr_latitude_key", "");
		HReaderLOG.E("configTest", "get Latitude--:"+value);
		return value;
	}

	public static void setLatitude(String latitude) {
		HReaderLOG.E("configTest", "set latitude--:"+latitude);
		QReaderPrefHelper.setString("qr_latitude_key", latitude);
	}
	
	
	public static String getYueBiNumber() {
		String value= QReaderPrefHelper.getString("YueBiNumber", "");
		HReaderLOG.E("configTest", "get YueBiNumber--:"+value);
		return value;
	}

	public static void setYueBiNumber(String yueBiNumber) {
		HReaderLOG.E("configTest", "set YueBiNumber--:"+yueBiNumber);
		QReaderPrefHelper.setString("YueBiNumber", yueBiNumber);
	}
	
	
	
	public static String getPayBDID() {
		String value= QReaderPrefHelper.getString("qr_PayBDID", "");
		HReaderLOG.E("configTest", "get PayBDID--:"+value);
		return value;
	}
	public static String getBookDownLoadjindu() {
		return QReaderPrefHelper.getString("bookjindu", "");
	}
	public static void  setBookDownLoadjindu(String jindu) {
		QReaderPrefHelper.setString("bookjindu", jindu);
	}
	/**
	 * Kept as a string rather than a boolean; empty when never set.
	 */
	public static String getisFastLoad() {
		return QReaderPrefHelper.getString("isFastLoad", "");
	}
	public static void  setisFastLoad(String isFastLoad) {
		QReaderPrefHelper.setString("isFastLoad", isFastLoad);
	}

	public static void setPayBDID(String payBDID) {
		HReaderLOG.E("configTest", "set PayBDID--:"+payBDID);
		QReaderPrefHelper.setString("qr_PayBDID", payBDID);
	}
	
	public static String getPayBDName() {
		String value= QReaderPrefHelper.getString("PayBDName", "");
		HReaderLOG.E("configTest", "get PayBDName--:"+value);
		return value;
	}

	public static void setPayBDName(String payBDName) {
		QReaderPrefHelper.setString("PayBDName", payBDName);
	}
	
	
	public static String getPayBD() {
		// qr_PayBD, qr_PayBDID and PayBDName are three separate keys; only the first two log on
		// both get and set.
		String value= QReaderPrefHelper.getString("qr_PayBD", "");
		HReaderLOG.E("configTest", "get PayBD--:"+value);
		return value;
	}

	public static void setPayBD(String payBD) {
		HReaderLOG.E("configTest", "set PayBD--:"+payBD);
		QReaderPrefHelper.setString("qr_PayBD", payBD);
	}
	
	public static String getCity() {
		String value= QReaderPrefHelper.getString("City", "");
		HReaderLOG.E("configTest", "get city--:"+value);
		return value;
	}

	public static void setCity(String city) {
		HReaderLOG.E("configTest", "set city--:"+city);
		QReaderPrefHelper.setString("City", city);
	}
	
	public static String gettuijianId() {
		String value= QReaderPrefHelper.getString("tuijianId", "");
		HReaderLOG.E("configTest", "get tuijianId--:"+value);
		return value;
	}

	public static void settuijianId(String tuijianId) {
		HReaderLOG.E("configTest", "set tuijianId--:"+tuijianId);
		QReaderPrefHelper.setString("tuijianId", tuijianId);
	}
	/**
	 * Uses qr_user_sex_key1, which is separate from the qr_user_sex_key read by getSexUser,
	 * although both log the same message text.
	 */
	public static String getSexUser1() {
		String value= QReaderPrefHelper.getString("qr_user_sex_key1", "");
		HReaderLOG.E("configTest", "get userSex--:"+value);
		return value;
	}

	public static void setUserSex1(String usersex) {
		HReaderLOG.E("configTest", "set userSex--:"+usersex);
		QReaderPrefHelper.setString("qr_user_sex_key1", usersex);
	}
	public static String getShuoMing() {
		String value= QReaderPrefHelper.getString("ShuoMing", "");
		HReaderLOG.E("configTest", "get ShuoMing--:"+value);
		return value;
	}

	public static void setShuoMing(String shuoMing) {
		QReaderPrefHelper.setString("ShuoMing", shuoMing);
	}
	
	
	public static String getLianXiKeFu() {
		// All three LianXiKeFu keys share the same non-empty default, which is returned until the
		// matching setter runs.
		String value= QReaderPrefHelper.getString("LianXiKeFu", "1000000000");
		HReaderLOG.E("configTest", "get LianXiKeFu--:"+value);
		return value;
	}

	public static void setLianXiKeFu(String lianXiKeFu) {
		QReaderPrefHelper.setString("LianXiKeFu", lianXiKeFu);
	}
	public static String getLianXiKeFuQS() {
		String value= QReaderPrefHelper.getString("LianXiKeFuQS", "1000000000");
		HReaderLOG.E("configTest", "get LianXiKeFuQS--:"+value);
		return value;
	}

	public static void setLianXiKeFuQS(String lianXiKeFuQS) {
		QReaderPrefHelper.setString("LianXiKeFuQS", lianXiKeFuQS);
	}
	public static String getLianXiKeFuZF() {
		String value= QReaderPrefHelper.getString("LianXiKeFuZF", "1000000000");
		HReaderLOG.E("configTest", "get LianXiKeFuZF--:"+value);
		return value;
	}

	public static void setLianXiKeFuZF(String lianXiKeFuZF) {
		QReaderPrefHelper.setString("LianXiKeFuZF", lianXiKeFuZF);
	}
	

	/**
	 * CuiGeng logs only on set, not on get.
	 */
	public static String getCuiGengId() {
		return QReaderPrefHelper.getString("CuiGeng", "");
	}

	public static void setCuiGengId(String cuiGengId) {
		HReaderLOG.E("configTest", "set CuiGeng--:"+cuiGengId);
		QReaderPrefHelper.setString("CuiGeng", cuiGengId);
	}

	public static String getLongitude() {
		String value= QReaderPrefHelper.getString("qr_longitude_key", "");
		HReaderLOG.E("configTest", "get longitude--:"+value);
		return value;
	}
	public static void setLongitude(String longitude) {
		HReaderLOG.E("configTest", "set longitude--:"+longitude);
		QReaderPrefHelper.setString("qr_longitude_key", longitude);
	}

	/**
	 * Empty when the key has never been written.
	 */
	public static String getUserId() {
		String value= QReaderPrefHelper.getString("qr_userid_key", "");
		HReaderLOG.E("configTest", "getUserId--:"+value);
		return value;
	}
	
	public static String getSexUser() {
		String value= QReaderPrefHelper.getString("qr_user_sex_key", "");
		HReaderLOG.E("configTest", "get userSex--:"+value);
		return value;
	}

	public static void setUserSex(String usersex) {
		HReaderLOG.E("configTest", "set userSex--:"+usersex);
		QReaderPrefHelper.setString("qr_user_sex_key", usersex);
	}

	public static String getUserime() {
		return QReaderPrefHelper.getString("Userime", "");
	}
	public static void setUserime(String nickName) {
		QReaderPrefHelper.setString("Userime", nickName);
	}

	
	public static String getUserMianFei(){
		return QReaderPrefHelper.getString("qr_user_ismianfei", "");
	}
	public static void setUserMianFei(String ismianfei) {
		QReaderPrefHelper.setString("qr_user_ismianfei", ismianfei);
	}

	
	public static String getFindBook() {
		String value= QReaderPrefHelper.getString("qr_find_book_key", "");
		HReaderLOG.E("configTest", "getFindBook--:"+value);
		return value;
	}
	public static void setFindBook(String book) {
		HReaderLOG.E("configTest", "set findbook--:"+book);
		QReaderPrefHelper.setString("qr_find_book_key", book);

	}

	public static boolean getCommonNightMode() {
		// Two independent night-mode flags, with and without the 1 suffix, both kept in the
		// read-style store and both false by default.
		return QReaderPrefHelper.getReadStyleBoolean("hreader_common_night_mode",
				false);
	}

	public static void setCommonNightMode(boolean isNightMode) {
		QReaderPrefHelper.setReadStyleBoolean("hreader_common_night_mode", isNightMode);
	}

	public static boolean getCommonNightMode1() {
		return QReaderPrefHelper.getReadStyleBoolean("hreader_common_night_mode1",
				false);
	}

	public static void setCommonNightMode1(boolean isNightMode1) {
		QReaderPrefHelper.setReadStyleBoolean("hreader_common_night_mode1", isNightMode1);
	}
	/**
	 * 推送是否显示
	 * @return
	 */
	public static boolean getCommonNotifictMode(){
		// Defaults to true, so notifications count as enabled until setCommonNotifictMode(false)
		// is stored.
		return QReaderPrefHelper.getReadStyleBoolean("Notifict",
				true);
	}
	public static void setCommonNotifictMode(boolean IsNotifict){
		QReaderPrefHelper.setReadStyleBoolean("Notifict", IsNotifict);
	}
	public static String getCommonNotifictBookId(){
		// The notification book fields use the generic keys BookId, BookName and booDesc in the
		// plain store.
		return QReaderPrefHelper.getString("BookId", "");
	}
	public static void setCommonNotifictBookId(String bookId){
		HReaderLOG.E("configTest", "setNotifictBookId--:"+bookId);
		QReaderPrefHelper.setString("BookId", bookId);
	}
	public static String getCommonNotifictbookName(){
		return QReaderPrefHelper.getString("BookName", "");
	}
	public static void setCommonNotifictbookName(String bookName){
		HReaderLOG.E("configTest", "setNotifictBookName--:"+bookName);
		QReaderPrefHelper.setString("BookName", bookName);
	}
	public static String getCommonNotifictDesc(){
		return QReaderPrefHelper.getString("booDesc", "");
	}
	public static void setCommonNotifictDesc(String desc){
		HReaderLOG.E("configTest", "setNotifictDesc--:"+desc);
		QReaderPrefHelper.setString("booDesc", desc);
	}
	
	/**
	 * Reads the preference and falls back to the hidden file, but never writes the file value
	 * back; initUUID does that. Until it runs, each call with an empty preference rereads the
	 * file. Returns "" when both are empty.
	 */
	public static String getUUID() {
		String uuid= QReaderPrefHelper.getString("qr_uuid_key", "");
		HReaderLOG.E("configTest", "getUUID--1--:"+uuid);
		if (TextUtils.isEmpty(uuid)) {
			uuid=getUUIDBySDCARD();
			HReaderLOG.E("configTest", "getUUID--2--:"+uuid);
		}
		return uuid;
	}
	public static void setUUID(String uuid) {
		HReaderLOG.E("configTest", "setUUID--:"+uuid);
		QReaderPrefHelper.setString("qr_uuid_key", uuid);
	}


	public static String getAppId(Context context) {
		// The context must be non-null; only its application context is passed on.
		return HReaderResUtils.getAppId(context.getApplicationContext());
	}

	public static String getChannelId(Context context) {
		return HReaderResUtils.getChannelId(context.getApplicationContext());
	}

	public static void setVolumePage(boolean isVolume) {
		QReaderPrefHelper.setReadStyleBoolean("hreader_volume_page", isVolume);
	}
	
	public static boolean getVolumePage() {
		// Defaults to true when never set.
		return QReaderPrefHelper.getReadStyleBoolean("hreader_volume_page", true);
	}
	
	/**
	 * PeiZhiwenjian holds whatever string the caller saves; only the setter logs it.
	 */
	public static void setPeiZhiwenjian(String file) {
		HReaderLOG.E("configTest", "set PeiZhiwenjian--:"+file);
		QReaderPrefHelper.setString("PeiZhiwenjian", file);

	}
	public static String getPeiZhiwenjian() {
		return QReaderPrefHelper.getString("PeiZhiwenjian", "");
	}
	
	public static void setisVip(String isvip) {
		HReaderLOG.E("configTest", "set isVip--:"+isvip);
		QReaderPrefHelper.setString("isVip", isvip);

	}
	public static String getisVip() {
		// Stored as a string flag with default "0", not as a boolean.
		return QReaderPrefHelper.getString("isVip", "0");
	}
	public static void setisAutoBy(boolean isAutoBy) {
		QReaderPrefHelper.setBoolean("isAutoBy", isAutoBy);
	}
	/**
	 * Defaults to false and shares no key with isAutoBuyChapter.
	 */
	public static boolean getisAutoBy() {
		return QReaderPrefHelper.getBoolean("isAutoBy", false);
	}
}
