package app.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Values kept by key in the SDK's SQLite store: the messages kept for later, by id or by the app they name. */
public final class KeyValueDatabase {
    public static String get(Context context, String key) {
        Cursor c = CacheDatabase.db(context).query("kv", new String[] {"value"}, "key=?", new String[] {key},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static void put(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        CacheDatabase.db(context).insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
