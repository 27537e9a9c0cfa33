/*
 * Holds process-wide static state that the lesson screens share: screen size and scale, device
 * info, the cache file location, which topic is shown and how it plays. It also holds one shared
 * instance whose synchronized map keeps file texts by path, so later reads skip the disk.
 */
package app.push;

import android.os.Environment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

	/** 课文界面：当前主题（从1开始）、是否加载成功、加载的课文、播放模式（0 无音频，1 一个音频，2 多个音频） */
	public static int currentTopicId = 1;
	public static boolean contentLoaded;
	public static ContentLoader currentContentLoader;
	public static int playMode;

	/**
	 * ContentLoader reads and fills the path cache through this instance; AppState itself never
	 * removes entries.
	 */
	public static AppState instance = new AppState();
	/** 读过的课文文件，按路径缓存 */
	private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

	public Map<String, String> getCache() {
		return cache;
	}
}
