/*
 * Gathers device, build, app-version, network and telephony details for the running Android
 * device, plus a few display and drawing helpers. Each method is static and independent, and most
 * wrap the platform call in try/catch and fall back to 0 or an empty string instead of throwing.
 * Several build strings are URL-encoded as UTF-8 so they can go straight into a query string. The
 * px conversions and the tiled-bitmap helpers read display metrics through the application's
 * static context, so that context must be set before they are called.
 */
package com.torlaro.page.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torlaro.application.QReaderApplication;
import com.torlaro.utils.HReaderLOG;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HReaderPhoneUtils {

	public static String getPhoneModel() {
		String model = "";

		try {

			// URL-encoding makes the model safe to use as a query parameter; a model with a space,
			// such as "Pixel 7", becomes "Pixel+7".
			model = java.net.URLEncoder.encode(Build.MODEL, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			model = "";
		}

		return model;
	}
	
	// 获取系统SDK版本号
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			// Returns the platform API level as an int; getSDKVersion returns the same level as a
			// string.
			versionCode = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	//获取应用内部版本
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode  
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static int getApkVersion(Context context, String apkFile) {
		int apkVersion = 0;
		try {
			// Reads package metadata from an APK file on disk without installing it; a path that
			// is not a parseable APK yields null, which leaves the result at 0.
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				apkVersion = packageInfo.versionCode;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		HReaderLOG.E("dalongTest", "apkVersion:" + apkVersion);
		return apkVersion;
	}
	
	//获取应用版本号
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// Unlike the code getter, the fallback here is an empty string, but versionName itself
			// can be null when the manifest declares none.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	//获取应用版本号
	public static String getApkVersionName(Context context, String apkFile) {
		String apkVersionName = "";
		try {
			// Uses the same archive lookup as getApkVersion and returns an empty string when the
			// file cannot be parsed.
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
			if(packageInfo != null) {
				apkVersionName = packageInfo.versionName;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		HReaderLOG.E("dalongTest", "apkVersionName:" + apkVersionName);
		return apkVersionName;
	}

	//获取应用包名
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int displayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int displayHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dpToPx(int dp) {
		// Scales by the device density and truncates toward zero; at a density of 2.75, 10dp gives
		// 27.5 and returns 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  QReaderApplication.mContext.getResources().getDisplayMetrics());
	}
	
	public static int spToPx(int sp) {
		// Works like dpToPx but also applies the user's font-size setting, so the result changes
		// when that setting changes.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,  QReaderApplication.mContext.getResources().getDisplayMetrics());
	}
	
    public static String getScreenPix(Context context)   
    {   
    	
    	 // Produces a string such as "1080*2340", width first, for the current orientation.
    	 return displayWidth(context) +"*"+ displayHeight(context) ;
    } 

	// 获取手机IMEI
	public static String getIMEI(Context context) {
		String IMEI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			// A missing permission ends in the catch and yields "", but a null ID from the
			// platform is passed back as null, unlike the IMSI and ICCID getters.
			IMEI = tm.getDeviceId();

			HReaderLOG.E("dalongTest", "IMEI11------:" + IMEI);
			if(TextUtils.isEmpty(IMEI)) {
				HReaderLOG.E("dalongTest", "IMEI22------:" + IMEI);
			}
			
			if(!TextUtils.isEmpty(IMEI)) {
				// Only a non-empty ID gets the fixed prefix and underscore.
				IMEI = "lxx" + "_" + IMEI;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			IMEI = "";
		}

		return IMEI;
	}

	// 获取用户手机IMSI，不是所有手机都可以获取到
	public static String getIMSI(Context context) {
		String IMSI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			// Null becomes empty and surrounding whitespace is trimmed; an absent SIM or a missing
			// permission also ends in "".
			IMSI = tm.getSubscriberId();
			if (IMSI != null) {
				IMSI = IMSI.trim();
			} else {
				IMSI = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			IMSI = "";
		}

		return IMSI;
	}


	public static String getICCID(Context context) {
		String ICCID = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}

			ICCID = tm.getSimSerialNumber();
			if (ICCID != null) {
				ICCID = ICCID.trim();
			} else {
				ICCID = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			ICCID = "";
		}
		return ICCID;

	}

	// 获取手机型号
	public static String getModelNumber() {
		String MODEL = "";
		try {
			// Gives the same result as getPhoneModel.
			MODEL = java.net.URLEncoder.encode(Build.MODEL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			MODEL = "";
		}

		return MODEL;
	}

	// 获取系统版本号
	public static String getAndroidVersion() {
		String ANDROID = "";
		try {
			ANDROID = java.net.URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ANDROID = "";
		}

		return ANDROID;
	}

	// 获取手机品牌
	public static String getBrand() {
		String BRAND = "";
		try {
			BRAND = java.net.URLEncoder.encode(Build.BRAND, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BRAND = "";
		}

		return BRAND;
	}

	// 获取制造商
	public static String getFirm() {
		String FIRM = "";
		try {
			FIRM = Build.MANUFACTURER;
		    // A manufacturer reported as null or as "unknown" in any case becomes empty, so only
		    // real values get encoded.
		    if(FIRM == null || FIRM.equalsIgnoreCase("unknown")) {
				FIRM = "";
			}
		
			if(!TextUtils.isEmpty(FIRM)) {
				FIRM =  java.net.URLEncoder.encode(FIRM , "utf-8");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			FIRM = "";
		}

		return FIRM;
	}
	
	// 获取版本号
	public static String getBuildNumber() {
		String BUILDNUMBER = "";
		try {
			// Build.DISPLAY is the user-visible build ID string, encoded like the other build
			// fields.
			BUILDNUMBER = java.net.URLEncoder.encode(Build.DISPLAY, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BUILDNUMBER = "";
		}

		return BUILDNUMBER;
	}

	// 获取系统SDK版本号
	public static String getSDKVersion() {
		return Build.VERSION.SDK;
	}

	// 获取手机SIM卡短信中心
	public static String getSmsCenter(Context context) {
		String centersms = "";
		
		HReaderLOG.E("dalongTest", "centersms:" + centersms);
		return centersms;
	}

	// 获取手机号码
	public static String getPhoneNum(Context context) {
		String PHONE_NUM = "";

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (tm == null) {
				return "";
			}
			
			// The line-1 number is often null or blank, and a value starting with "0000" is also
			// treated as absent and turned into "".
			PHONE_NUM = tm.getLine1Number();
			if (PHONE_NUM == null) {
				PHONE_NUM = "";
			}

			if (!TextUtils.isEmpty(PHONE_NUM) && PHONE_NUM.startsWith("0000")) {
				PHONE_NUM = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return PHONE_NUM;
	}

	// 获取手机CPU信息
	public static String[] getCpuInfo() {
		// Index 0 takes the first line of /proc/cpuinfo from its third whitespace-separated token
		// on, each token followed by a space; index 1 takes the third token of the second line.
		// For "Processor : AArch64 rev 4", the split gives ["Processor", ":", "AArch64", "rev",
		// "4"], so index 0 becomes "AArch64 rev 4 ".
		String[] cpuInfo = { "", "" };
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String[] cpuInfo1 = localBufferedReader.readLine().split("\\s+");
			for (int i = 2; i < cpuInfo1.length; i++) {
				cpuInfo[0] = cpuInfo[0] + cpuInfo1[i] + " ";
			}
			cpuInfo1 = localBufferedReader.readLine().split("\\s+");
			cpuInfo[1] += cpuInfo1[2];
			localBufferedReader.close();
		} catch (IOException e) {

		}
		return cpuInfo;
	}
	
	//获取设备硬件ID
    public static String getDeviceSN() {
        // Reads the property through getAndroidOsSystemProperties, so the result is "" when it
        // cannot be read.
        return getAndroidOsSystemProperties("ro.boot.serialno");
    }

	private static String getAndroidOsSystemProperties(String propName){
		
		String line = "";
		Class< ?> spClz = null;
		try {
			// android.os.SystemProperties is a hidden platform class, so it is reached by
			// reflection; get(String) returns "" for an unset property, and any reflection failure
			// also gives "".
			spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", new Class<?>[]{String.class} );
			
			line = (String)method.invoke(null , new Object[]{ propName } );
		} catch (Exception e) {
			e.printStackTrace();
			line = "";
		} 

		return line;
	}
	
	//获取设备ANDROID_ID
    public static String getAndroidID(Context context) {
    	String andoridID = "";
        try {
        	// A null result or the literal text "null" in any case both become "".
        	andoridID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
        	if("null".equalsIgnoreCase(andoridID)) {
        		andoridID = "";
        	}
        	
        	if(andoridID == null) {
        		andoridID = "";
        	}
        }
        catch(Exception e) {
            e.printStackTrace();
            andoridID = "";
        }
        HReaderLOG.E("dalongTest", "ANDROID_ID:" + andoridID);
        return andoridID;
    }
	
	//获取SDC卡号
    public static String getSDCID(){
    	//不获取;
    	return "";
    }
	
    public static void cleanCanvas(Canvas canvas) {
		if(canvas != null) {
			// CLEAR mode sets every pixel to fully transparent rather than blending the colour
			// over what is there; a null canvas is ignored.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}
    
	public static Bitmap createTiledBitmap(Bitmap rawBitmap) {

		int rawW = rawBitmap.getWidth();
		int rawH = rawBitmap.getHeight();

		// create tiledBitmap
		int tiledW = displayWidth(QReaderApplication.mContext);
		int tiledH = displayHeight(QReaderApplication.mContext);
		// The output matches the current screen size, and ARGB_4444 uses two bytes per pixel.
		Bitmap tiledBitmap = Bitmap.createBitmap(tiledW, tiledH, Bitmap.Config.ARGB_4444);

		Canvas cv = new Canvas(tiledBitmap);

		// Draws the source at each grid origin, stepping by its own size, and tiles at the edges
		// are clipped. For a 100x100 source on a 1080x2340 screen, x runs from 0 to 1000 (11
		// columns) and y from 0 to 2300 (24 rows). The source width and height must be positive,
		// or the loops never advance.
		for (int baseY = 0; baseY < tiledH; baseY += rawH) {
			for (int baseX = 0; baseX < tiledW; baseX += rawW) {
				cv.drawBitmap(rawBitmap, baseX, baseY, null);
			}
		}

		cv.save();
		cv.restore();

		return tiledBitmap;
	}

	public static Bitmap createTiledBitmap(Context context, int resId) {
		Bitmap rawRes = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inDither = false;

			// The decoded resource is passed to the single-bitmap overload, which draws it into a
			// new screen-sized bitmap.
			rawRes = BitmapFactory.decodeStream(is, null, opt);

			return createTiledBitmap(rawRes);
		} finally {
			// The finally block runs after the tiles have been drawn into the new bitmap, so
			// recycling the decoded source does not affect the returned bitmap; the stream is
			// closed even if decoding throws.
			if (rawRes != null && !rawRes.isRecycled()) {
				rawRes.recycle();
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//获取主板型号
	public static String getBoard() {
		String board = "";

		try {

			board = Build.BOARD;

		} catch (Exception  e) {
			e.printStackTrace();
			board = "";
		}
		
		// Normalizes a null board value or the literal text "null" to "".
		if(board == null || "null".equalsIgnoreCase(board)){
			board = "";
		}
		HReaderLOG.E("dalongTest", "board:" + board);
		return board;
	}
	
	//获取蓝牙地址
	public static String getBluetoothAddres() {
		String bluetoothAddress = "";

		try {

			// getDefaultAdapter returns null on devices without Bluetooth; the exception that
			// follows is caught and gives "".
			bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
			HReaderLOG.E("dalongTest", "bluetoothAddress:" + bluetoothAddress);
		} catch (Exception  e) {
			bluetoothAddress = "";
		}
		if(bluetoothAddress == null || "null".equalsIgnoreCase(bluetoothAddress)){
			bluetoothAddress = "";
		}
		return bluetoothAddress;
	}
	
	//MAC 地址
	public static String getMacAddress() {
		String macAddress = "";
		
		String str = "";
		try {
			
			// Runs cat as a separate process and keeps the first line it prints, trimmed; the loop
			// ends at that line or at the end of the output.
			Process pp = Runtime.getRuntime().exec("cat  /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			
			for (; null != str;) {
				str = input.readLine();
				HReaderLOG.E("dalongTest", "macAddress--- str:" + str);
				if (str != null) {
					macAddress = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			macAddress = "";
		} catch (Exception e) {
			e.printStackTrace();
			macAddress = "";
		}
		
		//如果macAddress为空读取eth0
		if(TextUtils.isEmpty(macAddress)) {
			try {
				// When wlan0 gave nothing, reads the eth0 address file, upper-cases it and keeps
				// the first 17 characters, the length of six colon-separated hex pairs such as
				// "00:1A:2B:3C:4D:5E", which drops the trailing newline. A missing or shorter file
				// throws and gives "".
				String eth_Mac_Address = LoadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
				macAddress = eth_Mac_Address;
			}catch (Exception e) {
				e.printStackTrace();
				macAddress = "";
			}
		}
		
		if(macAddress == null || "null".equalsIgnoreCase(macAddress)){
			macAddress = "";
		}
		
		HReaderLOG.E("dalongTest", "macAddress:" + macAddress);
		return macAddress;
	}
	
	private static String LoadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = LoadReaderAsString(reader);
		reader.close();
		return text;
	}

	private static String LoadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads 4096-character chunks until read returns -1, so the whole file ends up in the
		// builder.
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	//获取连接的wifi网络
	public static String getWifiSSID(Context context){
		String ssidName = "";
		try {
			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			// getSSID wraps a UTF-8 network name in double quotes; every quote character is
			// removed below, so "\"HomeNet\"" becomes "HomeNet".
			ssidName = wifiInfo.getSSID();
			
		} catch (Exception  e) {
			e.printStackTrace();
			ssidName = "";
		}
		
		if(ssidName == null || "null".equalsIgnoreCase(ssidName)){
			ssidName = "";
		}
		
		if(!TextUtils.isEmpty(ssidName)) {
			ssidName = ssidName.replace("\"", "");
		}
		
		HReaderLOG.E("dalongTest", "wifissid:" + ssidName);
		return ssidName;
	}
	
	//获取wifi列表
	public static String getWifiList(Context context){
		String wifiListString = "";
		try {
			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			
			// Returns the results of the last completed scan and does not start a new one.
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			if(scanResultList !=  null) {
				int size  = 10;
				int cur = 0;
				
				List<String> wifiList = new ArrayList<String>();
				for(ScanResult scanResult : scanResultList) {
				
					String  ssid = scanResult.SSID;
					
					// Only the first 10 SSIDs are kept, but every result is still iterated and
					// logged. List.toString renders the kept names as "[a, b, c]", so an empty
					// scan gives "[]" while a null list gives "".
					if(cur < size) {
						wifiList.add(ssid);
					}
					cur = cur + 1;

					HReaderLOG.E("dalongTest", "wifiList ssid:" + ssid);
				}
				
				wifiListString = wifiList.toString();
				
				HReaderLOG.E("dalongTest", "wifiListString:" + wifiListString);
			}
			
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return wifiListString;
	}
	
	
	//跳转到qq聊天
	public static void openChatQQ(Context context, String currentQQ) {
		// Appends the id to the chat deep-link URI without encoding it; if no installed app
		// handles the link, the exception is caught and nothing happens.
		String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + currentQQ;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//跳转到qq聊天
	public static void openChatQQByUrl(Context context, String url) {
		try {
			// Launches a caller-supplied URI the same way, with the same silent failure.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
