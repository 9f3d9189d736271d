/*
 * Checks DB against a SQLite file created through Robolectric. Two tests first build an operator
 * table at an older schema version, then open it through DB and check that the missing columns are
 * appended while the existing row is kept. The third test starts from a fresh database and uses
 * the upsert, count, max, query, delete and existence helpers together on the same table.
 */
package app.raja.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.raja.recharge.classes.DB;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    /**
     * Creates the operator table with the given column list, inserts one row with id 1 and name
     * Airtel, and stamps the file with the given user version under DB's own file name. The handle
     * is closed before DB is built on the same file. The insert names operatorId and operatorName,
     * so every column list passed in must contain both.
     */
    private static DB dbAtVersion(int version, String columns) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DB._DB_NAME), null);
        old.execSQL("CREATE TABLE operator(" + columns + ")");
        old.execSQL("INSERT INTO operator(operatorId, operatorName) VALUES (1, 'Airtel')");
        old.setVersion(version);
        old.close();
        return new DB(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the operator table's column names in table order, joined by commas, so the
     * assertions check both which columns were added and their position.
     */
    private static String columns(DB db) {
        Cursor cursor = db.findCursor("operator", null, null, null);
        String names = String.join(",", cursor.getColumnNames());
        cursor.close();
        return names;
    }

    @Test
    public void upgradeFromVersionOneAddsBothMissingColumns() {
        // Starting from version 1, both operatorCode and instantPayCode are appended after the
        // four original columns, and a count of 1 shows the seeded row survived the upgrade.
        DB db = dbAtVersion(1, "operatorId INTEGER, operatorName VARCHAR, serviceName VARCHAR, imgUrl VARCHAR");
        assertEquals("operatorId,operatorName,serviceName,imgUrl,operatorCode,instantPayCode", columns(db));
        assertEquals(1, db.getCount("operator", null));
    }

    @Test
    public void upgradeFromVersionTwoAddsInstantPayCode() {
        // Starting from version 2 only instantPayCode is missing, yet the expected column list is
        // the same as when starting from version 1.
        DB db = dbAtVersion(2, "operatorId INTEGER, operatorName VARCHAR, serviceName VARCHAR, imgUrl VARCHAR, operatorCode VARCHAR");
        assertEquals("operatorId,operatorName,serviceName,imgUrl,operatorCode,instantPayCode", columns(db));
    }

    /**
     * serviceName is always Mobile, so the query filtered on Mobile below returns every row these
     * calls write.
     */
    private static HashMap<String, String> operator(String id, String name) {
        HashMap<String, String> values = new HashMap<>();
        values.put("operatorId", id);
        values.put("operatorName", name);
        values.put("serviceName", "Mobile");
        return values;
    }

    @Test
    public void autoInsertUpdateUpdatesAKnownOperatorAndInsertsAnUnknownOne() {
        DB db = new DB(RuntimeEnvironment.getApplication());
        // The first call for id 7 inserts. The second call matches the same where clause and
        // replaces the name. The call for id 8 inserts a new row. That leaves 2 rows with a
        // maximum operatorId of 8.
        db.autoInsertUpdate("operator", operator("7", "Jio"), "operatorId = ?", new String[]{"7"});
        db.autoInsertUpdate("operator", operator("7", "Jio 5G"), "operatorId = ?", new String[]{"7"});
        db.autoInsertUpdate("operator", operator("8", "Airtel"), "operatorId = ?", new String[]{"8"});
        assertEquals(2, db.getCount("operator", null));
        assertEquals(8, db.getMaxValue("operator", "operatorId", null));
        // Ordered by name, Airtel comes before Jio 5G. Reading Jio 5G rather than Jio proves that
        // the second call updated the row instead of adding a duplicate.
        Cursor cursor = db.findCursor("operator", "serviceName=?", new String[]{"Mobile"}, "order by operatorName");
        cursor.moveToFirst();
        assertEquals("Airtel", cursor.getString(cursor.getColumnIndex("operatorName")));
        cursor.moveToNext();
        assertEquals("Jio 5G", cursor.getString(cursor.getColumnIndex("operatorName")));
        cursor.close();
        // delete returns the number of rows removed, here 1, and isRecordExist then reports 0 for
        // the deleted id.
        assertEquals(1, db.delete("operator", "operatorId = ?", new String[]{"8"}));
        assertTrue(db.isRecordExist("operator", "operatorId = ?", new String[]{"8"}) == 0);
    }
}
