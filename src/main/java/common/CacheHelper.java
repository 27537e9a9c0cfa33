/*
 * Singleton SQLiteOpenHelper for ContentFrame.db at schema version 1. It also keeps the version,
 * name and path last passed to setXmlInfo in plain fields, which this code never writes to the
 * database. A new instance therefore starts with all three null.
 */
package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库（ContentFrame.db）操作类，记录导入的xml的版本、名称和路径
 */
public class CacheHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ContentFrame.db";
	private static CacheHelper instance;
	private final Context appContext;
	private String version;
	private String xmlName;
	private String xmlPath;

	private CacheHelper(Context context) {
		super(context, DB_NAME, null, 1);
		// Holding the application context rather than the caller's context avoids keeping a
		// short-lived activity and gives getInstance a stable value to compare.
		appContext = context.getApplicationContext();
	}

	public static synchronized CacheHelper getInstance(Context context) {
		// Contexts are compared by identity; a different application context replaces the helper,
		// which also drops any xml info set on the old one.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new CacheHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setXmlInfo(String version, String xmlName, String xmlPath) {
		this.version = version;
		this.xmlName = xmlName;
		this.xmlPath = xmlPath;
	}

	public String getVersion() {
		return version;
	}

	public String getXmlName() {
		return xmlName;
	}

	public String getXmlPath() {
		return xmlPath;
	}
}
