/*
 * SQLite helper that creates three tables on first open and stores each record as Gson JSON next
 * to its key columns. The inner Dao, reached through daoAccess, turns reader, credential and card
 * models into rows and back. Reader and credential writes replace the whole table inside one
 * transaction, and reads of those two tables come back ordered by reader_id. The card table holds
 * at most one row. Opening is lazy: the first getReadableDatabase or getWritableDatabase call runs
 * onCreate.
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local database ("kastle_sdk.db"): readers, touring credentials per reader and the
 * digital card. Each row keeps its key columns plus the record as JSON.
 */
public class KSAppDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "kastle_sdk.db";
    /**
     * Raising this number runs onUpgrade on existing installs, which deletes all stored rows.
     */
    private static final int DB_VERSION = 1;

    private static final String T_READER = "reader";
    private static final String T_CREDENTIAL = "telmetia_credential";
    private static final String T_CARD = "card_detail";

    private final Gson mGson = new Gson();
    private final Dao mDao = new Dao();

    public KSAppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_READER + " (reader_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + T_CREDENTIAL + " (reader_id INTEGER PRIMARY KEY, property_id INTEGER, json TEXT NOT NULL)");
        // The CHECK on id = 1 allows a single row, so the table holds at most one card.
        db.execSQL("CREATE TABLE " + T_CARD + " (id INTEGER PRIMARY KEY CHECK (id = 1), json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops all three tables before recreating them, so stored readers,
        // credentials and the card are lost and the tables come back empty.
        db.execSQL("DROP TABLE IF EXISTS " + T_READER);
        db.execSQL("DROP TABLE IF EXISTS " + T_CREDENTIAL);
        db.execSQL("DROP TABLE IF EXISTS " + T_CARD);
        onCreate(db);
    }

    /**
     * Returns the same Dao each time; its queries open the database through this helper.
     */
    public Dao daoAccess() {
        return mDao;
    }

    /**
     * Queries and updates of the SDK's tables.
     */
    public class Dao {

        public List<KSReaderNetworkData> getReadersData() {
            List<KSReaderNetworkData> list = new ArrayList<>();
            // try-with-resources closes the cursor even when a row's JSON fails to parse; an empty
            // table yields an empty list, never null.
            try (Cursor c = getReadableDatabase().query(T_READER, new String[]{"json"}, null, null, null, null, "reader_id")) {
                while (c.moveToNext()) {
                    list.add(mGson.fromJson(c.getString(0), KSReaderNetworkData.class));
                }
            }
            return list;
        }

        /** Replaces the stored readers with the given list. */
        public void replaceReadersData(List<KSReaderNetworkData> readers) {
            SQLiteDatabase db = getWritableDatabase();
            // The delete and the inserts share one transaction: if any insert throws,
            // endTransaction runs without setTransactionSuccessful, the work is rolled back and
            // the old rows stay.
            db.beginTransaction();
            try {
                db.delete(T_READER, null, null);
                // A null list commits just the delete, leaving the table empty.
                if (readers != null) {
                    for (KSReaderNetworkData reader : readers) {
                        ContentValues values = new ContentValues();
                        values.put("reader_id", reader.getReaderId());
                        values.put("json", mGson.toJson(reader));
                        // Readers sharing a reader_id replace each other, so the last one in the
                        // list is kept; e.g. two entries with id 7 leave one row holding the
                        // second.
                        db.insertWithOnConflict(T_READER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /** Replaces all stored touring credentials with the given ones. */
        public void replaceTelmetiaCredentials(List<KSTelmetiaCredentialData> credentials) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(T_CREDENTIAL, null, null);
                if (credentials != null) {
                    for (KSTelmetiaCredentialData credential : credentials) {
                        // Null entries are skipped instead of failing the whole batch.
                        if (credential == null) continue;
                        ContentValues values = new ContentValues();
                        // reader_id is the primary key, so only one credential per reader
                        // survives; a credential whose readerId was never set is stored under 0.
                        values.put("reader_id", credential.getReaderId());
                        values.put("property_id", credential.getPropertyId());
                        values.put("json", mGson.toJson(credential));
                        db.insertWithOnConflict(T_CREDENTIAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public List<KSTelmetiaCredentialData> getTelmetiaCredentials() {
            return queryCredentials(null, null);
        }

        public KSTelmetiaCredentialData getTelmetiaCredentialForReader(int readerId) {
            // The id is bound as a ? argument. The primary key means the list holds zero or one
            // entry, and null is returned when the reader has none.
            List<KSTelmetiaCredentialData> list = queryCredentials("reader_id = ?", new String[]{String.valueOf(readerId)});
            return list.isEmpty() ? null : list.get(0);
        }

        private List<KSTelmetiaCredentialData> queryCredentials(String selection, String[] args) {
            List<KSTelmetiaCredentialData> list = new ArrayList<>();
            try (Cursor c = getReadableDatabase().query(T_CREDENTIAL, new String[]{"json"}, selection, args, null, null, "reader_id")) {
                while (c.moveToNext()) {
                    list.add(mGson.fromJson(c.getString(0), KSTelmetiaCredentialData.class));
                }
            }
            return list;
        }

        public void saveCardDetail(KSCardDetailsNetworkData cardDetail) {
            ContentValues values = new ContentValues();
            values.put("id", 1);
            values.put("json", mGson.toJson(cardDetail));
            // Always written with id 1 and REPLACE, so each save overwrites the previous card,
            // outside any explicit transaction; a null card is stored as the JSON text null.
            getWritableDatabase().insertWithOnConflict(T_CARD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public KSCardDetailsNetworkData getCardDetail() {
            try (Cursor c = getReadableDatabase().query(T_CARD, new String[]{"json"}, null, null, null, null, null)) {
                // Returns null both when no card was ever saved and when the saved JSON is null.
                return c.moveToFirst() ? mGson.fromJson(c.getString(0), KSCardDetailsNetworkData.class) : null;
            }
        }
    }
}
