/*
 * Stores chat messages in one SQLite table through a single process-wide helper. getInstance
 * builds that helper on the application context. insertMessage returns the new row id,
 * updateStatus changes a row's status by that id, and getMessages returns every row in _id order
 * for MessageAdapter.
 */
package com.zenrarix.photoeditor.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat's messages. type: 0 text, 1 image, 2 camera image; text: the text, the local image
 * path or the uploaded file name; incoming: 1 received, 0 sent.
 */
public class ChatDatabase extends SQLiteOpenHelper {
    private static ChatDatabase instance;

    private ChatDatabase(Context context) {
        super(context, "chat.db", null, 1);
    }

    /**
     * synchronized keeps two threads from each building an instance on the first call.
     */
    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context outlives whichever activity asks first, so the helper holds
            // no activity.
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MessageAdapter reads these column names directly, so renaming one here also means
        // changing the adapter.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " text TEXT, incoming INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertMessage(int type, String text, int incoming, int status) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("text", text);
        values.put("incoming", incoming);
        values.put("status", status);
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return getWritableDatabase().insert("messages", null, values);
    }

    public void updateStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("messages", values, "_id = ?", new String[] {String.valueOf(id)});
    }

    public Cursor getMessages() {
        // Ascending _id is insertion order, because AUTOINCREMENT ids only grow.
        return getReadableDatabase().query("messages", null, null, null, null, null, "_id");
    }
}
