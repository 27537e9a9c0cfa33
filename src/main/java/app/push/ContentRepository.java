/*
 * Builds and queries the course catalogue. importXml rebuilds the Book, Topic and Item tables from
 * the bundled XML, prepare copies each book's bundled lesson files to external storage and marks
 * the book ready in TopicState, and the getters read books, topics and pages back. importXml must
 * run before the queries, and createTables before updateTopicState, because those tables are only
 * made there. importXml writes through the CacheHelper passed in while other methods use
 * CacheHelper.getInstance, so reads see the import only when both reach the same database.
 */
package app.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import common.CacheHelper;

/**
 * 课程数据：把 assets/ContentFrame.xml 导入 ContentFrame.db 并从中读取
 */
public class ContentRepository {
	public static final String XML_NAME = "ContentFrame.xml";
	private static final String TAG = "ContentRepository";
	/**
	 * queryString reads through this stored context, not through the context passed to
	 * getTopicTitle or getResourceName.
	 */
	private final Context context;

	public ContentRepository(Context context) {
		this.context = context;
	}

	/** 解析 assets/ContentFrame.xml，存入 Book、Topic、Item 三张表 */
	public void importXml(CacheHelper cacheHelper, Context context) {
		SQLiteDatabase db = cacheHelper.getWritableDatabase();
		// Dropping and recreating makes each import start from empty tables, so running it again
		// doesn't duplicate rows.
		db.execSQL("DROP TABLE IF EXISTS Book");
		db.execSQL("DROP TABLE IF EXISTS Topic");
		db.execSQL("DROP TABLE IF EXISTS Item");
		db.execSQL("CREATE TABLE Book (bookId INTEGER PRIMARY KEY, title TEXT, resource TEXT)");
		db.execSQL("CREATE TABLE Topic (topicId INTEGER PRIMARY KEY, bookId INTEGER, title TEXT)");
		db.execSQL("CREATE TABLE Item (topicId INTEGER, position INTEGER, type TEXT, title TEXT, file TEXT, audio TEXT)");
		// The inserts share one transaction: if parsing throws, endTransaction runs without
		// setTransactionSuccessful and every insert is rolled back, while the dropped and
		// recreated tables stay, since those statements ran before it began.
		db.beginTransaction();
		try {
			InputStream in = context.getAssets().open(XML_NAME);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Each Topic takes the bookId of the last Book tag before it and each Item the last
			// topicId, so the XML must place them in that order; position restarts at 0 for each
			// topic.
			int bookId = 0, topicId = 0, position = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				ContentValues values = new ContentValues();
				if (tag.equals("ContentFrame")) {
					// The root's version attribute goes to cacheHelper together with the file name
					// and its asset path.
					cacheHelper.setXmlInfo(parser.getAttributeValue(null, "version"), XML_NAME, "assets/" + XML_NAME);
				} else if (tag.equals("Book")) {
					bookId = Integer.parseInt(parser.getAttributeValue(null, "id"));
					values.put("bookId", bookId);
					values.put("title", parser.getAttributeValue(null, "title"));
					values.put("resource", parser.getAttributeValue(null, "resource"));
					db.insert("Book", null, values);
				} else if (tag.equals("Topic")) {
					topicId = Integer.parseInt(parser.getAttributeValue(null, "id"));
					// Resetting here numbers pages 0, 1, 2 within each topic, which is the order
					// getTopicItems sorts by.
					position = 0;
					values.put("topicId", topicId);
					values.put("bookId", bookId);
					values.put("title", parser.getAttributeValue(null, "title"));
					db.insert("Topic", null, values);
				} else if (tag.equals("Item")) {
					values.put("topicId", topicId);
					values.put("position", position++);
					values.put("type", parser.getAttributeValue(null, "type"));
					values.put("title", parser.getAttributeValue(null, "title"));
					values.put("file", parser.getAttributeValue(null, "file"));
					values.put("audio", parser.getAttributeValue(null, "audio"));
					db.insert("Item", null, values);
				}
			}
			in.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "importXml", e);
		} finally {
			db.endTransaction();
		}
	}

	/** 创建课文界面需要的表：每本书的资源状态 */
	public void createTables(Context context) {
		SQLiteDatabase db = CacheHelper.getInstance(context).getWritableDatabase();
		// IF NOT EXISTS lets this run on every start without losing saved states.
		db.execSQL("CREATE TABLE IF NOT EXISTS TopicState (bookId INTEGER PRIMARY KEY, state INTEGER)");
	}

	/** 把程序自带的课程文件 assets/lesson/<resource>/ 复制到外部存储 /HJAPP/<folderName>/res/<resource>/ */
	public void prepare(Context context) {
		SQLiteDatabase db = CacheHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT bookId, resource FROM Book", null);
		while (cursor.moveToNext()) {
			String resource = cursor.getString(1);
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/HJAPP/"
					+ PlayerSettings.folderName + "/res/" + resource);
			try {
				String[] names = context.getAssets().list("lesson/" + resource);
				// An empty asset folder still creates the directory and marks the book ready.
				dir.mkdirs();
				for (String name : names) {
					InputStream in = context.getAssets().open("lesson/" + resource + "/" + name);
					OutputStream out = new FileOutputStream(new File(dir, name));
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				}
				// The book is marked ready only after all its files have been copied; an
				// IOException skips this and leaves the book's state as it was.
				updateTopicState(context, cursor.getInt(0), 1);
			} catch (IOException e) {
				Log.e(TAG, "prepare " + resource, e);
			}
		}
		cursor.close();
	}

	/** 设置书本的资源状态：1 已就绪，0 已清除 */
	public void updateTopicState(Context context, int bookId, int state) {
		ContentValues values = new ContentValues();
		values.put("bookId", bookId);
		values.put("state", state);
		// CONFLICT_REPLACE overwrites the row for the same bookId, so the state is set rather than
		// added.
		CacheHelper.getInstance(context).getWritableDatabase()
				.insertWithOnConflict("TopicState", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 第一本书的各个主题，每行为 {bookId, topicId, title}，按 topicId 排序 */
	public List<String[]> getBookTopics(Context context) {
		List<String[]> topics = new ArrayList<String[]>();
		SQLiteDatabase db = CacheHelper.getInstance(context).getReadableDatabase();
		// Only the book with the smallest bookId is listed, and each row's values come back as
		// strings, such as {"1", "3", title}.
		Cursor cursor = db.rawQuery("SELECT t.bookId, t.topicId, t.title FROM Topic t"
				+ " WHERE t.bookId = (SELECT MIN(bookId) FROM Book) ORDER BY t.topicId", null);
		while (cursor.moveToNext()) {
			topics.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
		}
		cursor.close();
		return topics;
	}

	/** 主题的标题，按主题的id */
	public String getTopicTitle(int topicId, Context context) {
		return queryString("SELECT title FROM Topic WHERE topicId = ?", String.valueOf(topicId));
	}

	/** 书本的资源目录名 */
	public String getResourceName(int bookId, Context context) {
		return queryString("SELECT resource FROM Book WHERE bookId = ?", String.valueOf(bookId));
	}

	/** 书中第 topicIndex 个主题（从1开始）的各个分页，按顺序 */
	public List<TopicItem> getTopicItems(int bookId, int topicIndex, Context context) {
		List<TopicItem> items = new ArrayList<TopicItem>();
		// topicIndex counts from 1: OFFSET topicIndex - 1 walks the book's topics in topicId
		// order, so index 2 with topics 10, 11, 12 selects 11; an index out of range matches no
		// topic and gives an empty list.
		Cursor cursor = CacheHelper.getInstance(context).getReadableDatabase().rawQuery(
				"SELECT type, title, file, audio FROM Item WHERE topicId = (SELECT topicId FROM Topic"
						+ " WHERE bookId = ? ORDER BY topicId LIMIT 1 OFFSET ?) ORDER BY position",
				new String[]{String.valueOf(bookId), String.valueOf(topicIndex - 1)});
		while (cursor.moveToNext()) {
			items.add(new TopicItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		return items;
	}

	private String queryString(String sql, String arg) {
		Cursor cursor = CacheHelper.getInstance(context).getReadableDatabase().rawQuery(sql, new String[]{arg});
		// Returns null when no row matches, for example an unknown bookId.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}
}
