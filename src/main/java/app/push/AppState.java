package app.push;

import android.os.Environment;

import common.DeviceInfo;

/**
 * 程序运行时的全局状态
 */
public class AppState {
	/** 课文分页的类型，与ContentFrame.xml中Item的type一致 */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_HTML = "html";
	public static final String TYPE_BILINGUAL = "bilingual";
	public static final String TYPE_LRC = "lrc";
	public static final String TYPE_EXAM = "exam";
	public static final String TYPE_FILE = "file";

	public static int screenWidth;
	public static int screenHeight;
	public static float scaleX;
	public static float scaleY;
	public static DeviceInfo deviceInfo;

	/** 缓存的xml文件 */
	public static String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/HJAPP/cache/";
	public static String cacheFileName = "ContentFrame.xml";
}
