/*
 * Builds absolute path strings for the reader's folders, each rooted at the external storage
 * directory plus "nnyd/", and asks HReaderFileUtils to create the main ones at startup. Every
 * folder path ends with a slash, so the per-book helpers can append a book name and then a file
 * name directly. The same book name therefore maps to matching locations under the books folder
 * and the tmp folder.
 */
package com.torlaro.config;

import android.os.Environment;

import com.torlaro.utils.HReaderFileUtils;

import java.io.File;

public class HReaderPATH {
	
	private static final String CHAP_FILE_INFO = "chapterInfo.json";
	
	
	/**
	 * Requests the work folder before its subfolders, and the update package folder before its
	 * temp child, so each parent is asked for first; the font temp folder from getFontCachePath is
	 * not in this list.
	 */
	public static void init(){
		HReaderFileUtils.createDir(getWorkDir());
		HReaderFileUtils.createDir(getBookDir());
		HReaderFileUtils.createDir(getCoverDir());
		HReaderFileUtils.createDir(getCacheDir());
		HReaderFileUtils.createDir(getUpdatePackageDir());
		HReaderFileUtils.createDir(getUpdatePackageCacheDir());
		HReaderFileUtils.createDir(getFontPath());
	}
		
	/**
	 * Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
	 */
	public static boolean isSDCardMounted(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns the same string as getWorkDir; QReaderConfig keeps its hidden device ID file in this
	 * folder.
	 */
	public  static String pay100Dir(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd"+"/";
	}
	
	public static String getWorkDir(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd"+"/";
	}
	
	/**
	 * 获取书籍文件夹
	 * @return
	 */
	public static String getBookDir() {
		return Environment.getExternalStorageDirectory() + "/nnyd/books/";
	}
	
	/**
	 * 获取封面图书缓存
	 * @return
	 */
	public static String getCoverDir(){
		return Environment.getExternalStorageDirectory() + "/nnyd/cover/";
	}
	
	
	
	/**
	 * 获取缓存目录
	 * @return
	 */
	public static String getCacheDir(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd/tmp/";
	}
	
	/**
	 * 版本更新包存放路径
	 * @return
	 */
	public static String getUpdatePackageDir(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd/updatepackage/";
	}
	
	/**
	 * 版本更新包临时路径
	 * @return
	 */
	public static String getUpdatePackageCacheDir(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd/updatepackage/temp/";
	}
	
	public static String getCacheChapListPath(String bookName){
		// Example: bookName "abc" gives <storage>/nnyd/tmp/abc/chapterInfo.json, the cache-side
		// counterpart of getChapListPath.
		return getCacheDir()+bookName+File.separator+CHAP_FILE_INFO;
	}
	
	public static String getChapListPath(String bookName){
		return getBookDir()+bookName+File.separator+CHAP_FILE_INFO;
	}
	
	/**
	 * 获取书籍路径
	 * @param bookName
	 * @return
	 */
	public static String getBookPath(String bookName) {
		return getBookDir()+bookName+File.separator ;
	}
	
	public static String getCacheBookPath(String bookName){
		return getCacheDir() + bookName + File.separator;
	}
	
	/**
	 * 获取BookPATH下以bookName命名的文件夹下的ok文件路径
	 * @param bookName 书籍名称
	 * @return
	 */
	public static String getBookFilePathOk(String bookName) {
		return getBookDir()+bookName+File.separator +"ok";
	}
	
	/**
	 * 本地字体文件存放目录
	 * @return
	 */
	public static String getFontPath(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd/font/";
	}
	
	/**
	 * 字体文件缓存路径
	 * @return
	 */
	public static String getFontCachePath(){
		return Environment.getExternalStorageDirectory()+"/"+"nnyd/font/temp/";
	}
	
}
