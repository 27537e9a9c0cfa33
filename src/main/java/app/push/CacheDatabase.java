/*
 * Keeps one lazily built SQLiteOpenHelper for push_cache.db and offers static helpers over its
 * tables: commands holds queued tokens, records holds type and data rows, and kv is a key/value
 * table. Every helper goes through db, which builds the helper on the first call with the
 * application context, so callers may pass any Context.
 */
package app.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite store: the push service's queued commands (kept over a stop) and the reports that could
 * not be sent while offline.
 */
public final class CacheDatabase extends SQLiteOpenHelper {
    public static final String ID = "_id";
    public static final String TOKEN = "token";
    public static final String TYPE = "type";
    public static final String DATA = "data";
    private static CacheDatabase instance;

    private CacheDatabase(Context context) {
        super(context.getApplicationContext(), "push_cache.db", null, 1);
    }

    /**
     * Synchronized so two threads can't build two helpers; getWritableDatabase runs onCreate on
     * the first open of a new file.
     */
    static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new CacheDatabase(context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE commands (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT)");
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT)");
        db.execSQL("CREATE TABLE kv (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insert(Context context, String token) {
        ContentValues values = new ContentValues();
        values.put(TOKEN, token);
        db(context).insert("commands", null, values);
    }

    public static Cursor queryAll(Context context) {
        // Rows come back ordered by _id, so commands are read in insert order; the caller must
        // close the cursor.
        return db(context).query("commands", null, null, null, null, null, ID);
    }

    public static void deleteById(Context context, int id) {
        // id is the _id read from queryAll; an id with no row deletes nothing.
        db(context).delete("commands", ID + "=?", new String[] {String.valueOf(id)});
    }

    public static void insertRecord(Context context, String type, String data) {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        values.put(DATA, data);
        db(context).insert("records", null, values);
    }

    public static Cursor queryPending(Context context) {
        // Ordered by _id like queryAll, so stored records come back oldest first; the caller
        // closes the cursor.
        return db(context).query("records", null, null, null, null, null, ID);
    }

    public static void deleteRecord(Context context, int id) {
        db(context).delete("records", ID + "=?", new String[] {String.valueOf(id)});
    }
}
