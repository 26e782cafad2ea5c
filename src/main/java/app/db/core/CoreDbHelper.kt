/*
 * Opens the core database at schema version 5 and builds it by replaying numbered schema steps, so
 * a fresh install runs the same statements as an upgrade from version zero.
 */
package app.db.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.db.session.SqlSchema
import app.db.trigger.Trigger

open class CoreDbHelper(
    context: Context,
    triggerMap: Map<Trigger?, List<Runnable>>
) : CoreDbHelperBase(context, "ZenvotoCore.db", 5,
    triggerMap) {
    override fun onCreate(db: SQLiteDatabase) {
        // Treating a new database as version 0 applies every step; the 5 here must match the
        // version passed to the base constructor.
        onUpgrade(db, 0, 5)
    }

    // Runs the schema statements of every version step from oldVersion up to newVersion
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (i in oldVersion until newVersion) {
            // Upgrading from 3 to 5 runs statements[3] then statements[4] in order.
            for (sql in SqlSchema.statements[i]) {
                db.execSQL(sql)
            }
        }
    }

    companion object
}
