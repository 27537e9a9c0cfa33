package app.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序设置，保存在SharedPreferences中
 */
public class PlayerSettings {
	private static final String PREFS = "PlayerSettings";

	/** 是否第一次运行 */
	public static boolean firstRun = true;
	public static boolean needXmlParse = true;
	public static String xmlVersion;
	public static String xmlName;
	public static String xmlPath;
	/** 外部存储 /HJAPP/ 下本程序的目录名 */
	public static String folderName = "cet6";
	/** 播放完成后的模式：0 完成面板，1 下一篇，2 重复 */
	public static int playerMode = 0;
	/** 课文的字号（sp） */
	public static int fontSize = 18;

	public static void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		firstRun = sp.getBoolean("firstRun", true);
		needXmlParse = sp.getBoolean("needXmlParse", true);
		xmlVersion = sp.getString("xmlVersion", null);
		xmlName = sp.getString("xmlName", null);
		xmlPath = sp.getString("xmlPath", null);
		folderName = sp.getString("folderName", "cet6");
		playerMode = sp.getInt("playerMode", 0);
		fontSize = sp.getInt("fontSize", 18);
	}

	public static void save(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("firstRun", firstRun)
				.putBoolean("needXmlParse", needXmlParse)
				.putString("xmlVersion", xmlVersion)
				.putString("xmlName", xmlName)
				.putString("xmlPath", xmlPath)
				.putString("folderName", folderName)
				.putInt("playerMode", playerMode)
				.putInt("fontSize", fontSize)
				.commit();
	}
}
