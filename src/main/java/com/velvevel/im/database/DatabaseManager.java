/*
 * Reference-counts one SQLiteDatabase taken from one SQLiteOpenHelper. initializeInstance must run
 * before getInstance. openDatabase and closeDatabase then adjust a counter under the instance
 * lock: the first open asks the helper for a writable database, and the database is closed when
 * the count returns to zero.
 */
package com.velvevel.im.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared connection: each openDatabase() is paired with a closeDatabase(), and the database
 * closes when the last user is done.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
        instance = new DatabaseManager(openHelper);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    /**
     * Two opens give counts 1 and 2 and hand back the same object; only the first open calls the
     * helper.
     */
    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * One close after two opens leaves the count at 1 and the database still open.
     */
    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
