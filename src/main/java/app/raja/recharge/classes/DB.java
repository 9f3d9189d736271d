package app.raja.recharge.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Wraps one SQLite file that is either built by the helper's onCreate or overwritten with the
 * bundled asset of the same name.
 */
public class DB {

    public static String _DB_BAK_NAME = "multi_backup.sqlite";
    public static String _DB_NAME = "multi_db.sqlite";
    /**
     * This path is set only by a constructor. The static backUp and restore need a DB to have been
     * built first in this process.
     */
    public static String _DB_PATH;
    /**
     * Raising this value makes the helper call onUpgrade, which only has branches for reaching
     * version 3.
     */
    private static int _DB_VERSION = 3; // Database version
    /**
     * Kept in memory only. After a process restart, restore refuses even if the backup file is
     * still there.
     */
    private static boolean hasBackUp = false;
    private DBHelper helper;
    private SQLiteDatabase sqdb;
    private Context _context;
    private DBListener dbListener;

    public DB(Context context) {
        initialize(context, _DB_NAME, true);
    }

    public DB(Context context, boolean create) {
        initialize(context, _DB_NAME, create);
    }

    public DB(Context context, String dbNamne, boolean create) {
        initialize(context, dbNamne, create);
    }

    private void initialize(Context context, String dbNamne, boolean create) {
        this._context = context;
        _DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        // A custom name reaches only the helper. The asset copy, the pre-28 existence check,
        // backUp and restore always use _DB_NAME.
        helper = new DBHelper(_context, dbNamne, null, _DB_VERSION);
        if (create == true) {
            createorUpgradeDatabse();
        }
    }

    /**
     * Drops references without closing anything, so call close() first.
     */
    public void clear() {
        _context = null;
        sqdb = null;
        helper = null;
        dbListener = null;
    }

    public void setDBListener(DBListener listener) {
        this.dbListener = listener;
    }

    /**
     * The query helpers below all use sqdb. They need this call, or a constructor run with create
     * true, before use.
     */
    public void open() {
        sqdb = helper.getWritableDatabase();
    }

    public void close() {

        if (sqdb != null && sqdb.isOpen()) {
            sqdb.close();
        }
    }

    public SQLiteDatabase getSqliteDB() {
        return sqdb;
    }

    public static boolean backUp(Context context) {
        Log.d("Back Up Called", "");
        File src = new File(_DB_PATH, _DB_NAME);
        File bc = new File(_DB_PATH, _DB_BAK_NAME);
        boolean backUpSuccess = false;
        // BACK UP
        if (src.exists()) {
            try {
                // deleteDatabase also removes the old backup's journal files before the fresh copy
                // is written.
                context.deleteDatabase(_DB_BAK_NAME);
                bc.createNewFile();
                copyDataBase(src, bc);
                backUpSuccess = true;
                hasBackUp = true;

            } catch (IOException e) {
            }
        }

        return backUpSuccess;
    }

    public synchronized static boolean restore(Context context) {
        boolean res = false;
        File bc = new File(_DB_PATH, _DB_BAK_NAME);
        File src = new File(_DB_PATH, _DB_NAME);
        // Both the file and the flag set by backUp are required, so each backUp allows a single
        // restore.
        if (bc.exists() && hasBackUp) {
            context.deleteDatabase(_DB_NAME);
            try {
                src.createNewFile();
                copyDataBase(bc, src);
                res = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // res is true only when the copy completed. The flag always ends false.
            hasBackUp = false;
            Log.d("FIle name ", "src " + bc.getName() + "  BC" + src.getName());
            Log.d("CheckDB", "main" + bc.exists() + "    BC" + src.exists());
        }
        Log.d("Restore Completed", "***********");
        return res;
    }

    /**
     * When the file is missing, getWritableDatabase runs first so the helper creates the databases
     * directory. Only then can the asset copy open its output path there and overwrite the new
     * file.
     */
    public void createorUpgradeDatabse() {
        boolean exist = this.checkDataBase();
        Log.d("ash_db", "Database Existence === " + exist);
        if (!exist) {
            // create database
            try {
                sqdb = helper.getWritableDatabase();
            } catch (SQLException e) {
                Log.d("ash_exp", e.getMessage() + " at open(database not open for writing)");
            }
            try {
                this.copyDataBase();
                Log.d("ash_db", "Database Copied");
            } catch (IOException e) {
                Log.d("ash_exp", e.getMessage() + " at open (Database not Copied)");
            }
        } else {
            // upgrade database if needed
            sqdb = helper.getWritableDatabase();
        }
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String DB_PATH = null;
            // On API 28 and above the path comes from the context, for the helper's name, without
            // opening the helper, which would create the file this check looks for.
            if (Build.VERSION.SDK_INT >= 28)
            {
                DB_PATH = _context.getDatabasePath(helper.getDatabaseName()).getPath();
            }
            else
            {
                DB_PATH = _DB_PATH+_DB_NAME;
            }
            File databaseFile = new File(DB_PATH);
            // check if databaseFile exists
            if (databaseFile.exists() && !databaseFile.isDirectory()) {
                // Opening the file, not just finding it, decides existence. An unreadable or
                // non-SQLite file lands in the catch and counts as missing.
                checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    /**
     * The bundled asset must be named exactly _DB_NAME. The target file is truncated and fully
     * replaced.
     */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = _context.getAssets().open(_DB_NAME);

        // Path to the just created empty db
        String outFileName = _DB_PATH + _DB_NAME;
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[10240];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private static void copyDataBase(File src, File bc) throws IOException {

        InputStream myInput = new FileInputStream(src);
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(bc);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[10240];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                ///////////////////////////////////      for operator table     //////////////////////////////////////////
                db.execSQL("CREATE TABLE operator(" + Table.Name.operatorId + " INTEGER, " +
                        Table.Name.operatorName + " VARCHAR, " +
                        Table.Name.serviceName + " VARCHAR, " +
                        Table.Name.imgUrl + " VARCHAR, " +
                        Table.Name.operatorCode + " VARCHAR, " +
                        Table.Name.instantPayCode + " VARCHAR);");
            } catch (Exception e) {
            }
        }

        private void insertAnyInitialRecords(SQLiteDatabase db) {
            //If any data needs to be inerted at the first time when db will be created
        }

        /**
         * Only the exact pairs 1→3 and 2→3 are handled. A version 1 file gains both columns, a
         * version 2 file only instantPayCode. Any other pair changes nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Here code is written to upgrade a Database if Needed
            // in case of Multiple upgraded from low version then one by one
            // the queries should be run
            if (oldVersion == 2 && newVersion == 3)
                db.execSQL("ALTER TABLE operator ADD Column instantPayCode VARCHAR");
            if (oldVersion == 1 && newVersion == 3) {
                db.execSQL("ALTER TABLE operator ADD Column operatorCode VARCHAR");
                db.execSQL("ALTER TABLE operator ADD Column instantPayCode VARCHAR");
            }
        }
    }

    public static class Table {

        public static class Name {
            public static final String operator = "operator";
            public static String operatorId = "operatorId";
            public static String operatorName = "operatorName";
            public static String serviceName = "serviceName";
            public static String imgUrl  = "imgUrl"  ;
            public static String operatorCode  = "operatorCode"  ;
            public static String instantPayCode  = "instantPayCode"  ;
        }

    }

    public interface DBListener {

        void onDataFetchedSucessfully(int tag, Cursor cursor);
    }

    /**
     * To empty any Table of Database
     */
    public void clear(String tbName, String where) {
        // where is pasted into the SQL text unbound, so the caller quotes any values. null deletes
        // every row.
        String qry = "delete from " + tbName + (where == null ? "" : " where " + where);
        getSqliteDB().execSQL(qry);
    }

    /**
     * To Insert or Update Database Table Records
     *
     * @param tableName Table Name String
     * @param values    HashMap of Column Name and Values
     * @param where
     * @param whereArgs >>> Check parameter Name for Proper Use
     */
    public void autoInsertUpdate(String tableName, HashMap<String, String> values, String where, String[] whereArgs) {
        Log.e("autoInsertUpdate", " where " + where);
        Log.e("autoInsertUpdate", " values " + values);
        // isRecordExist returns the number of matching rows. A null where always inserts.
        if (where != null && isRecordExist(tableName, where, whereArgs) != 0) {
            if (tableName.equalsIgnoreCase("sg_users")) {
                Log.e("updated", " Updated to database.................................");
            }

            update(tableName, values, where, whereArgs);
            Log.e("update", " where " + where);
            Log.e("update", " where " + values);
        } else {
            if (tableName.equalsIgnoreCase("sg_users")) {
                Log.e("updated", " added to database.................................");
            }

            insert(tableName, values);
            Log.e("insert", " where " + where);
            Log.e("insert", " where " + values);
        }
    }

    /**
     * To Check Whether Record of your given condition is exists or not
     * Exsits > 0
     * Doesn't Exit 0
     *
     * @param tableName
     * @param where
     * @param whereArgs >>> Check parameter Name for Proper Use
     */
    public int isRecordExist(String tableName, String where, String[] whereArgs) {
        int status = 0;
        Log.e("isRecordExist", "tableName " + tableName + " where " + where);
        // status is the number of matching rows.
        Cursor cc = getSqliteDB().query(tableName, null, where, whereArgs, null, null, null);
        status = cc.getCount();
        cc.close();
        Log.e("isRecordExist", "status " + status);
        return status;
    }

    /**
     * To Check Whether Record of your given condition is exists or not
     * It Uses Raw Query
     * Exsits > 0
     * Doesn't Exit 0
     */
    public int isRecordExist(String query, String[] args) {
        int status = 0;
        // With a query like SELECT COUNT(*) ... the result becomes a true row count.
        Cursor cc = getSqliteDB().rawQuery(query, args);
        if (cc.getCount() > 0) {
            cc.moveToNext();
            status = cc.getInt(0);
        }
        cc.close();
        return status;
    }

    /**
     * To simply Insert data in any Table
     * No Condition Check
     */
    public long insert(String tablename, HashMap<String, String> values) {
        ContentValues cv = createContentValues(values);
        Log.d("Inserting data ", cv.toString());
        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return getSqliteDB().insert(tablename, null, cv);
    }

    /**
     * To simply Update data in any Table
     * <br>Where Condition Needed
     */
    public int update(String tableName, HashMap<String, String> values, String where, String[] whereArgs) {
        ContentValues cv = createContentValues(values);
        Log.v("UPDATING", cv.toString());
        // Returns the number of rows changed. A null where updates every row.
        int upd = getSqliteDB().update(tableName, cv, where, whereArgs);
        return upd;
    }

    /**
     * To Simply Delete Date from Any Table
     * <br>Where Condition is Needed
     */
    public int delete(String table, String where, String[] whereArgs) {
        return getSqliteDB().delete(table, where, whereArgs);
    }

    /**
     * To Delete whle Table Data
     * <Br> Without Condition
     */
    public void truncate(String table) {
        Log.v("truncate", table);
        getSqliteDB().execSQL("delete from " + table);
    }

    /**
     * To Get a Cursor from Database<p>
     * Pass Raw Query here with Selection Args<br>
     * Whose parameter Name is Shown for its Use<p>
     * Returns the Cursor of Matched Result
     *
     * @param sql           <i><b>Raw Sql Query</b></i>
     * @param selectionArgs <i><b>Selection Args for Where Clause</b></i>
     */
    public Cursor findCursor(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        Log.d("SQL STRING IS", "" + sql);
        Cursor cursor = getSqliteDB().rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * To Get Max value of your specified Column
     *
     * @param table table name
     * @param col   Max Value Column Name
     * @param where Where Condition
     * @return
     */
    public int getMaxValue(String table, String col, String where) {
        // table, col and where are concatenated into the SQL with no bound arguments. getMinValue
        // and getCount build their queries the same way.
        String qry = "SELECT MAX(" + col + ") " + "FROM " + table;
        if (where != null)
            qry += " WHERE " + where;
        Cursor cursor = findCursor(qry, null);
        int max = 0;
        if (cursor.moveToNext()) {
            max = cursor.getInt(0);
        }
        cursor.close();
        return max;
    }

    /**
     * To Get Min value of your specified Column
     *
     * @param table table name
     * @param col   Min Value Column Name
     * @param where Where Condition
     * @return
     */
    public int getMinValue(String table, String col, String where) {
        String qry = "SELECT MIN(" + col + ") " + "FROM " + table;
        if (where != null)
            qry += " WHERE " + where;
        Cursor cursor = findCursor(qry, null);
        int min = 0;
        if (cursor.moveToNext()) {
            min = cursor.getInt(0);
        }
        cursor.close();
        return min;
    }

    /**
     * To Get Count of Total Rows of your table on the Basis of You Condition
     *
     * @param table Table name
     * @param where Where Condition
     * @return
     */
    public int getCount(String table, String where) {
        String qry = "SELECT COUNT(*) " + "FROM " + table;
        if (where != null)
            qry += " WHERE " + where;
        Cursor cursor = findCursor(qry, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public Cursor findCursor(String tableName, String where, String[] whereArgs, String otherclause) {

        // Example: ("operator", "serviceName=?", {"Mobile"}, "order by operatorName") gives select
        // * from operator where serviceName=? order by operatorName.
        String where_clause = "select * from " + tableName + (where == null ? "" : " where " + where) + (otherclause == null ? "" : " " + otherclause);

        Log.d("Find Cursor Query == ", "" + where_clause);
        return findCursor(where_clause, whereArgs);
    }

    public Cursor findCursorNoWhere(String tableName, String where, String[] whereArgs, String otherclause) {
        // where is appended without the WHERE keyword, so the caller writes it. Example: "where
        // operatorId=?" or a join clause.
        String where_clause = "select * from " + tableName + (where == null ? "" : " " + where) + (otherclause == null ? "" : " " + otherclause);
        Log.d("Find Cursor Query == ", "" + where_clause);
        return findCursor(where_clause, whereArgs);
    }

    /**
     * Every value is stored as a string. Column affinity in SQLite decides any conversion, for
     * example "5" into an INTEGER column.
     */
    private ContentValues createContentValues(HashMap<String, String> values) {
        ContentValues cv = new ContentValues();
        Set<String> keySet = values.keySet();
        String[] keys = keySet.toArray(new String[0]);
        for (String k : keys) {
            cv.put(k, values.get(k));
        }
        return cv;
    }

    /**
     * Overwrites DbFile with the bundled _DB_NAME asset, whatever name the target file has.
     */
    public static void copyDBFromAssets(Context act, File DbFile) throws IOException {
        // Open your local db as the input stream
        InputStream myInput = act.getAssets().open(_DB_NAME);

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(DbFile);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[10240];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

}
