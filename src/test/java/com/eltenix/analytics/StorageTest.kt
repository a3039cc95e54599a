/*
 * Tests the SQLite storage layer under Robolectric. The first test builds a version 4 database
 * file by hand at the helper's own path, then opens it through DatabaseHelper so that its upgrade
 * runs. It checks the added tables, the new deviceIdentifiers column, the dropped users index, a
 * surviving row and the final version. The second test writes rows through Storage and reads them
 * back typed by SelectParameter. It also covers combined conditions, reusing a value that was
 * read, update, single-string lookup, a comparison delete and boolean columns.
 */
package com.eltenix.analytics

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.storage.sqlite.BooleanColumnType
import com.eltenix.analytics.internal.storage.sqlite.ComparisonOperator
import com.eltenix.analytics.internal.storage.sqlite.DatabaseHelper
import com.eltenix.analytics.internal.storage.sqlite.LongOrNullColumnType
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import com.eltenix.analytics.internal.storage.sqlite.StringColumnType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun schemaIsCreatedAndAnOldDatabaseUpgraded() {
        // A version 4 database whose users table carries an index and whose deviceIdentifiers lacks the timestamp
        val path = context.getDatabasePath(DatabaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE projects (_id INTEGER PRIMARY KEY AUTOINCREMENT, applicationKey TEXT NOT NULL UNIQUE)")
            db.execSQL("CREATE TABLE users (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\nprojectId INTEGER NOT NULL,\nlevel INTEGER DEFAULT 1 NOT NULL,\nsessionId INTEGER,\nuserId TEXT,\npreviousUserId TEXT,\nlastForegroundTime INTEGER,\nlastBackgroundTime INTEGER,\nisDefaultUser INTEGER,\nisResourceAggregationEnable INTEGER)")
            db.execSQL("CREATE INDEX users_user ON users (userId)")
            db.execSQL("INSERT INTO users (projectId, userId) VALUES (1, 'kept')")
            db.execSQL("CREATE TABLE deviceIdentifiers (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectId INTEGER NOT NULL, deviceIdentifier TEXT, previousDeviceIdentifier TEXT, eltenixId INTEGER, crossPlatformEltenixId INTEGER, uuid TEXT)")
            // Setting version 4 and closing before DatabaseHelper opens the same file makes
            // SQLiteOpenHelper see an older version and call onUpgrade from 4, not onCreate.
            db.version = 4
        }
        // Getting the writable database is the call that opens the file and runs the upgrade.
        val db = DatabaseHelper(context).writableDatabase
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertTrue(tables.containsAll(listOf("events", "reports", "subscriptions", "abTestProject", "abTestExperiments", "abTestExperimentsState")))
        // SELECT * on an empty table still reports its column names, so this checks the schema
        // without needing a row.
        assertTrue(db.rawQuery("SELECT * FROM deviceIdentifiers", null).use { it.columnNames.contains("eltenixIdTimestamp") })
        assertFalse(db.rawQuery("PRAGMA INDEX_LIST('users')", null).use { it.moveToFirst() })
        // The row inserted before the upgrade is still there, so the users table kept its data
        // through the upgrade.
        assertEquals("kept", db.rawQuery("SELECT userId FROM users", null).use { it.moveToFirst(); it.getString(0) })
        assertEquals(DatabaseHelper.DATABASE_VERSION, db.version)
    }

    @Test
    fun rowsAreWrittenReadByTypeAndSelectedBySeveralConditions() {
        val storage = Storage(DatabaseHelper(context))
        val events = storage.contract.events
        storage.insert(events, listOf(column("userId", 1L), column("code", "ce"), column("eventJson", "a")))
        storage.insert(events, listOf(column("userId", 2L), column("code", "ce"), column("eventJson", "b")))
        storage.insert(events, listOf(column("userId", 2L), column("code", "tr"), column("eventJson", "c")))
        val columns = listOf(SelectParameter("eventJson", StringColumnType), SelectParameter("userId", LongOrNullColumnType))
        // Both conditions must hold. Of the rows a(1, ce), b(2, ce) and c(2, tr), only b has code
        // "ce" and userId 2.
        val rows = storage.select(events, columns, listOf(column("code", "ce"), column("userId", 2L)))
        assertEquals(listOf(SqlValue.StringValue("b")), rows.map { it.findValue("eventJson") })
        // userId was requested as LongOrNullColumnType, so it comes back wrapped as
        // LongOrNullValue. single() also asserts that exactly one row matched.
        assertEquals(SqlValue.LongOrNullValue(2L), rows.single().findValue("userId"))
        // a value read back selects by it again
        val sameUser = storage.select(events, columns, listOf(rows.single().data[1]))
        assertEquals(listOf("b", "c"), sameUser.map { (it.findValue("eventJson") as SqlValue.StringValue).string })

        // Sets code to "rf" only on the row whose eventJson is "c", which string() then reads
        // back.
        storage.update(events, listOf(column("code", "rf")), listOf(column("eventJson", "c")))
        assertEquals("rf", storage.string(events, "code", listOf(column("eventJson", "c"))))
        // With LessOrEqual the condition becomes _id <= 2, which removes a and b, the first two
        // rows inserted. The returned count is 2.
        assertEquals(2, storage.delete(events, listOf(column("_id", 2L)), ComparisonOperator.LessOrEqual))
        // With no conditions, select returns every remaining row, which leaves only c.
        assertEquals(listOf("c"), storage.select(events, columns).map { (it.findValue("eventJson") as SqlValue.StringValue).string })

        val projects = storage.contract.projects
        // A Boolean is stored here and read back through BooleanColumnType as BooleanValue(false).
        // The same false value also works as a where condition.
        storage.insert(projects, listOf(column("applicationKey", "k"), column("trackingAvailable", false)))
        val tracking = storage.select(projects, listOf(SelectParameter("trackingAvailable", BooleanColumnType)), listOf(column("trackingAvailable", false)))
        assertEquals(SqlValue.BooleanValue(false), tracking.single().findValue("trackingAvailable"))
    }
}
