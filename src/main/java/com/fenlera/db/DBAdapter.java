/*
 * Wraps one SQLite database that holds sections, per-language paragraph texts, words, a downloaded
 * flag and a per-language latest number. DatabaseHelper creates the schema and seeds one settings
 * row per language. open must run before any query or write method, since they all use the db
 * field it sets; getBuild alone reopens the database when it has been closed. Paragraph methods
 * pick their table by appending the upper-cased language code to "paragraphs_", which matches the
 * lower-case tables because SQLite table names ignore ASCII case. Each paragraph is stored twice,
 * as display text and as an upper-cased copy that search queries.
 */
package com.fenlera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class DBAdapter {

    /**
     * Named "_id" because Android's CursorAdapter, which SearchAdapter extends, requires a column
     * of that name in its cursor.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_NO = "no";
    public static final String KEY_NAME = "name";
    public static final String KEY_EXPLANATION = "explanation";
    public static final String KEY_EVIDENCE = "evidence";
    public static final String KEY_SECTION = "section";
    public static final String KEY_LATEST = "latest";
    public static final String KEY_SEARCH_TEXT1 = "searchText1";
    public static final String KEY_SEARCH_TEXT2 = "searchText2";
    public static final String KEY_LANGUAGE_CODE = "languageCode";

    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "fenlera";
    private static final String TABLE_SECTIONS = "sections";
    private static final String TABLE_PARAGRAPHS = "paragraphs";
    private static final String TABLE_PARAGRAPHS_EN = "paragraphs_en";
    private static final String TABLE_PARAGRAPHS_AR = "paragraphs_ar";
    private static final String TABLE_PARAGRAPHS_TR = "paragraphs_tr";
    private static final String TABLE_PARAGRAPHS_DA = "paragraphs_da";
    private static final String TABLE_PARAGRAPHS_UR = "paragraphs_ur";
    private static final String TABLE_WORDS = "words";
    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_SETTINGS = "settings";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
     * every table along with its data.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_CREATE_SECTIONS =
            "create table " + TABLE_SECTIONS + " (" +
                    KEY_ROWID + " integer primary key autoincrement not null, " +
                    KEY_NO + " integer not null, " +
                    KEY_NAME + " not null, " +
                    KEY_LANGUAGE_CODE + " not null" +
                    ");";

    /**
     * All five paragraph tables have the same columns and differ only in name. The porter
     * tokenizer stems words for full-text MATCH queries, while search here uses LIKE on
     * searchText2 instead.
     */
    private static final String TABLE_CREATE_PARAGRAPH_EN =
            "create virtual table " + TABLE_PARAGRAPHS_EN +
                    " using fts3 (" +
                    KEY_ROWID + " integer primary key not null, " +
                    KEY_EXPLANATION + " text not null, " +
                    KEY_EVIDENCE + " text null, " +
                    KEY_SECTION + " text not null, " +
                    KEY_SEARCH_TEXT1 + " text not null, " +
                    KEY_SEARCH_TEXT2 + " text not null, " +
                    "tokenize=porter" +
                    ");";

    private static final String TABLE_CREATE_PARAGRAPH_AR =
            "create virtual table " + TABLE_PARAGRAPHS_AR +
                    " using fts3 (" +
                    KEY_ROWID + " integer primary key not null, " +
                    KEY_EXPLANATION + " text not null, " +
                    KEY_EVIDENCE + " text null, " +
                    KEY_SECTION + " text not null, " +
                    KEY_SEARCH_TEXT1 + " text not null, " +
                    KEY_SEARCH_TEXT2 + " text not null, " +
                    "tokenize=porter" +
                    ");";

    private static final String TABLE_CREATE_PARAGRAPH_TR =
            "create virtual table " + TABLE_PARAGRAPHS_TR +
                    " using fts3 (" +
                    KEY_ROWID + " integer primary key not null, " +
                    KEY_EXPLANATION + " text not null, " +
                    KEY_EVIDENCE + " text null, " +
                    KEY_SECTION + " text not null, " +
                    KEY_SEARCH_TEXT1 + " text not null, " +
                    KEY_SEARCH_TEXT2 + " text not null, " +
                    "tokenize=porter" +
                    ");";

    private static final String TABLE_CREATE_PARAGRAPH_DA =
            "create virtual table " + TABLE_PARAGRAPHS_DA +
                    " using fts3 (" +
                    KEY_ROWID + " integer primary key not null, " +
                    KEY_EXPLANATION + " text not null, " +
                    KEY_EVIDENCE + " text null, " +
                    KEY_SECTION + " text not null, " +
                    KEY_SEARCH_TEXT1 + " text not null, " +
                    KEY_SEARCH_TEXT2 + " text not null, " +
                    "tokenize=porter" +
                    ");";

    private static final String TABLE_CREATE_PARAGRAPH_UR =
            "create virtual table " + TABLE_PARAGRAPHS_UR +
                    " using fts3 (" +
                    KEY_ROWID + " integer primary key not null, " +
                    KEY_EXPLANATION + " text not null, " +
                    KEY_EVIDENCE + " text null, " +
                    KEY_SECTION + " text not null, " +
                    KEY_SEARCH_TEXT1 + " text not null, " +
                    KEY_SEARCH_TEXT2 + " text not null, " +
                    "tokenize=porter" +
                    ");";

    private static final String TABLE_CREATE_WORDS =
            "create table " + TABLE_WORDS + " (" +
                    KEY_ROWID + " integer primary key autoincrement not null, " +
                    KEY_NAME + " not null, " +
                    KEY_LANGUAGE_CODE + " not null" +
                    ");";

    /**
     * The table has no key. insertDownloadCheck appends a row on each call, and getDownloadCheck
     * reads only the first row the query returns.
     */
    private static final String TABLE_CREATE_DOWNLOADS =
            "create table " + TABLE_DOWNLOADS + " (" +
                    "isDownloaded" + " not null" +
                    ");";

    /**
     * latest defaults to 0, so rows added by insertLatest start at 0 without setting it.
     */
    private static final String TABLE_CREATE_SETTINGS =
            "create table " + TABLE_SETTINGS + " (" +
                    KEY_ROWID + " integer primary key autoincrement not null, " +
                    KEY_LATEST + " integer default 0, " +
                    KEY_LANGUAGE_CODE + " not null" +
                    ");";

    private Context context;
    /**
     * db stays null until open is called, and every query and write method dereferences it.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * SQLiteOpenHelper subclass bound to DATABASE_NAME and DATABASE_VERSION. It runs onCreate on
     * first access when no database exists, and onUpgrade when the stored version is lower.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        final Context context;

        public DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;

        }

        // Called when no database exists in disk and the helper class needs to create a new one
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(TABLE_CREATE_SECTIONS);
            db.execSQL(TABLE_CREATE_PARAGRAPH_AR);
            db.execSQL(TABLE_CREATE_PARAGRAPH_EN);
            db.execSQL(TABLE_CREATE_PARAGRAPH_TR);
            db.execSQL(TABLE_CREATE_PARAGRAPH_DA);
            db.execSQL(TABLE_CREATE_PARAGRAPH_UR);
            db.execSQL(TABLE_CREATE_WORDS);
            db.execSQL(TABLE_CREATE_DOWNLOADS);
            db.execSQL(TABLE_CREATE_SETTINGS);
            // Seeds one settings row per language with latest 0, so getBuild and updateLatest find
            // a row for ar, en, tr, da and ur from the start.
            db.execSQL("insert into " + TABLE_SETTINGS + "(" + KEY_LATEST + "," + KEY_LANGUAGE_CODE + ")" + " values (0, 'ar')");
            db.execSQL("insert into " + TABLE_SETTINGS + "(" + KEY_LATEST + "," + KEY_LANGUAGE_CODE + ")" + " values (0, 'en')");
            db.execSQL("insert into " + TABLE_SETTINGS + "(" + KEY_LATEST + "," + KEY_LANGUAGE_CODE + ")" + " values (0, 'tr')");
            db.execSQL("insert into " + TABLE_SETTINGS + "(" + KEY_LATEST + "," + KEY_LANGUAGE_CODE + ")" + " values (0, 'da')");
            db.execSQL("insert into " + TABLE_SETTINGS + "(" + KEY_LATEST + "," + KEY_LANGUAGE_CODE + ")" + " values (0, 'ur')");

            Log.d(TAG, "all tables created");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG,"Upgrading database from version " + oldVersion + " to " +
                        newVersion + ", which will destroy all old data");

            // Every table is dropped, including downloads and settings, so the downloaded flag and
            // the latest values are lost and onCreate reseeds latest as 0.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECTIONS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAGRAPHS_AR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAGRAPHS_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAGRAPHS_DA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAGRAPHS_TR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAGRAPHS_UR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORDS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
            onCreate(db);

        }
    }

    // ---opens the database---
    public DBAdapter open() throws SQLException {
        // getWritableDatabase creates or upgrades the database through DatabaseHelper on first
        // call. Returning this allows chaining such as new DBAdapter(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        // Closes the helper's database while the db field still references it, so open must be
        // called again before further use.
        DBHelper.close();
    }

    //---insert a section---
    public long insertSection(int no, String name, String languageCode) {

        // name and languageCode are trimmed before storing, so a null argument throws
        // NullPointerException here.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NO, no);
        initialValues.put(KEY_NAME, name.trim());
        initialValues.put(KEY_LANGUAGE_CODE, languageCode.trim());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_SECTIONS, null, initialValues);
    }

    //---retrieves all the sections---
    public Cursor getAllSections(String languageCode) {
        // Only the name column is returned, ordered by section number.
        return db.query(
                TABLE_SECTIONS,
                new String[] {KEY_NAME},
                KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode},
                null,
                null,
                KEY_NO + " ASC"
                );
    }

    //---retrieves a section---
    public Cursor getSection(int no, String languageCode) throws SQLException {

        // no is an int and goes into the SQL text directly, while languageCode is bound as a ?
        // argument.
        Cursor mCursor = db.query (
                        true,
                        TABLE_SECTIONS,
                        new String[] {KEY_NAME},
                        KEY_NO + "=" + no + " AND " + KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode},
                        null,
                        null,
                        null,
                        null);

        // moveToFirst puts the cursor on its first row so callers can read it at once. With no
        // match it returns false and the cursor has no row to read.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    public boolean updateSection(int no, String name, String languageCode) {

        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name.trim());

        // Only the name changes; the method returns true when at least one row matched both no and
        // languageCode.
        return db.update(TABLE_SECTIONS, args, KEY_NO + "=" + no + " AND " + KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode}) > 0;

    }

    //---delete a section---
    public boolean deleteSection(int rowId, String languageCode) {
        // Deletes by row id rather than by section number, and only within the given language.
        return db.delete(TABLE_SECTIONS, KEY_ROWID + "=" + rowId + " AND " + KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode}) > 0;
    }

    //---insert a paragraph---
    public long insertParagraph(long no, String explanation, String evidence, String section, String searchText, String languageCode) {

        ContentValues initialValues = new ContentValues();
        // The paragraph number becomes the row's _id, which SearchAdapter later reads as the
        // paragraph id.
        initialValues.put(KEY_ROWID, no);
        initialValues.put(KEY_EXPLANATION, explanation.trim());
        initialValues.put(KEY_EVIDENCE, evidence.trim());
        initialValues.put(KEY_SECTION, section.trim());
        initialValues.put(KEY_SEARCH_TEXT1, searchText.trim()); // for display
        initialValues.put(KEY_SEARCH_TEXT2, searchText.trim().toUpperCase(Locale.getDefault())); // for searching and highlighting

        // The table name is built from the trimmed, upper-cased code: "en" gives paragraphs_EN,
        // which SQLite resolves to paragraphs_en.
        return db.insert("paragraphs_" + languageCode.trim().toUpperCase(Locale.getDefault()), null, initialValues);
    }

    //---retrieves all the paragraphs---
    public Cursor getAllParagraphs(String languageCode) {
        // Returns id, explanation, evidence and section only, without the two search-text columns.
        return db.query(
                "paragraphs_" + languageCode.toUpperCase(Locale.getDefault()),
                new String[] {
                        KEY_ROWID,
                        KEY_EXPLANATION,
                        KEY_EVIDENCE,
                        KEY_SECTION
                }, null, null, null, null, null);
    }

    //---retrieves a paragraph---
    public Cursor getParagraph(long no, String languageCode) throws SQLException {
        // Looks the paragraph up by its _id, which is the number given to insertParagraph.
        Cursor mCursor =
                db.query(true, "paragraphs_" + languageCode.toUpperCase(Locale.getDefault()), new String[] {
                                KEY_ROWID,
                                KEY_EXPLANATION,
                                KEY_EVIDENCE,
                                KEY_SECTION
                        },
                        KEY_ROWID + "=" + no,
                        null,
                        null,
                        null,
                        null,
                        null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    //---retrieves the section of a paragraph---
    public Cursor getParagraphSection(long no, String languageCode) throws SQLException {
        // Same lookup as getParagraph, but it returns only the section column.
        Cursor mCursor =
                db.query(true, "paragraphs_" + languageCode.toUpperCase(Locale.getDefault()), new String[] {
                                KEY_SECTION
                        },
                        KEY_ROWID + "=" + no,
                        null,
                        null,
                        null,
                        null,
                        null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    //---updates a paragraph---
    public boolean updateParagraph(long no, String explanation, String evidence, String section, String searchText, String languageCode)
    {
        ContentValues args = new ContentValues();
        args.put(KEY_EXPLANATION, explanation.trim());
        args.put(KEY_EVIDENCE, evidence.trim());
        args.put(KEY_SECTION, section.trim());
        args.put(KEY_SEARCH_TEXT1, searchText.trim());
        // Both search columns are rewritten from the same text. This keeps the upper-cased copy
        // aligned with the display copy that SearchAdapter slices by its offsets.
        args.put(KEY_SEARCH_TEXT2, searchText.trim().toUpperCase(Locale.getDefault()));

        return db.update("paragraphs_" + languageCode.toUpperCase(Locale.getDefault()), args, KEY_ROWID + "=" + no, null) > 0;
    }

    //---delete a paragraph---
    public boolean deleteParagraph(long no, String languageCode) {
        // Returns true when a row with that number existed and was removed.
        return db.delete("paragraphs_" + languageCode.toUpperCase(Locale.getDefault()), KEY_ROWID + "=" + no, null) > 0;
    }

    public Cursor search(String searchText, String languageCode) throws SQLException {
        // Matches the upper-cased column with LIKE and a trimmed, upper-cased term, so " abc "
        // becomes %ABC% and finds ABC anywhere in the text. Both search-text columns are selected
        // because SearchAdapter needs them for its snippets.
        Cursor mCursor =
                db.query(true, "paragraphs_" + languageCode.toUpperCase(Locale.getDefault()), new String[] {
                                KEY_ROWID,
                                KEY_EXPLANATION,
                                KEY_EVIDENCE,
                                KEY_SEARCH_TEXT1,
                                KEY_SEARCH_TEXT2,
                                KEY_SECTION
                        },
                        KEY_SEARCH_TEXT2 + " LIKE ?",
                        new String[] {
                                "%" + searchText.trim().toUpperCase(Locale.getDefault()) + "%"
                        },
                        null,
                        null,
                        null,
                        null);

        // The cursor is left on its first row, and SearchAdapter's constructor still walks it from
        // moveToFirst.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    //---insert a word---
    public long insertWord(String name, String languageCode) {

        // No uniqueness is enforced, so the same word can be inserted twice for one language.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name.trim());
        initialValues.put(KEY_LANGUAGE_CODE, languageCode.trim());

        return db.insert(TABLE_WORDS, null, initialValues);
    }

    //---retrieves all the words---
    public Cursor getAllWords(String languageCode) {
        // Only names are returned, sorted alphabetically.
        return db.query(
                TABLE_WORDS,
                new String[] {KEY_NAME},
                KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode},
                null,
                null,
                KEY_NAME + " ASC"
        );
    }

    //---retrieves a word---
    public Cursor getWord(String name, String languageCode) throws SQLException {

        // The name is matched exactly and untrimmed, so a word stored trimmed is not found when
        // looked up with surrounding spaces.
        Cursor mCursor = db.query (
                true,
                TABLE_WORDS,
                new String[] {KEY_NAME},
                KEY_NAME + " = ? AND " + KEY_LANGUAGE_CODE + " = ?", new String[] {name, languageCode},
                null,
                null,
                null,
                null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    public boolean updateWord(String name, String languageCode) {

        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name.trim());
        args.put(KEY_LANGUAGE_CODE, languageCode.trim());

        // Rows are matched on the values as passed and rewritten with their trimmed forms, so the
        // only change is trimming: a row matched as " abc " becomes "abc".
        return db.update(TABLE_WORDS, args, KEY_NAME + " = ? AND " + KEY_LANGUAGE_CODE + " = ?", new String[] {name, languageCode}) > 0;

    }

    //---delete a word---
    public boolean deleteWord(String name, String languageCode) {
        // Deletes every row with that exact name and language, duplicates included.
        return db.delete(TABLE_WORDS, KEY_NAME + " = ? AND " + KEY_LANGUAGE_CODE + " = ?", new String[] {name, languageCode}) > 0;
    }

    //---delete all words (from a specific language)---
    public boolean deleteWords(String languageCode) {
        // Returns false when the language had no words.
        return db.delete(TABLE_WORDS, KEY_LANGUAGE_CODE + " = ?", new String[] {languageCode}) > 0;
    }

    //---insert an is downloaded check---
    public long insertDownloadCheck(String yesOrNo) {

        ContentValues initialValues = new ContentValues();
        // The value is stored as given, and getDownloadCheck treats only a case-insensitive "true"
        // as downloaded.
        initialValues.put("isDownloaded", yesOrNo);

        return db.insert(TABLE_DOWNLOADS, null, initialValues);
    }

    public boolean getDownloadCheck() {

        String s = "";
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOADS, null);

        // With no rows the method returns false. Otherwise only the first row returned is read:
        // "TRUE" gives true and "yes" gives false.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            s = cursor.getString(cursor.getColumnIndex("isDownloaded"));
        }
        cursor.close();

        return s.equalsIgnoreCase("true");
    }

    //---insert a settings row for a language---
    public long insertLatest(String languageCode) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LANGUAGE_CODE, languageCode.trim());

        // latest is left to its column default of 0, and a language that already has a row gets a
        // second one.
        return db.insert(TABLE_SETTINGS, null, initialValues);
    }

    //---retrieves the latest value from the settings table---
    public int getBuild(String languageCode) {

        Cursor mCursor;
        int latest = 0;

        if (!db.isOpen()) {
            open();
        }

        mCursor = db.query(
                TABLE_SETTINGS,
                new String[] {KEY_LATEST},
                KEY_LANGUAGE_CODE + " = ?",
                new String[] {languageCode},
                null,
                null,
                null
        );

        // A language with no settings row yields 0, and with several rows only the first one
        // returned is read.
        if (null != mCursor && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            latest = mCursor.getInt(mCursor.getColumnIndex(KEY_LATEST));

        }
        mCursor.close();

        return latest;
    }

    public boolean updateLatest(int latest, String languageCode) {

        ContentValues args = new ContentValues();
        args.put(KEY_LATEST, latest);

        // Updates every settings row for the language. It returns false when there is none, for
        // example for a new code before insertLatest.
        return db.update(TABLE_SETTINGS, args, KEY_LANGUAGE_CODE + " = ?", new String[]{languageCode}) > 0;

    }

}
