/*
 * Adapts SQLiteOpenHelper to the session interface. Each call opens the readable or writable
 * database and wraps it, with the trigger map given at construction, in a new SqlSessionImpl, so
 * sessions share that map but not instances.
 */
package app.db.core

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import app.db.session.SqlSession
import app.db.session.SqlSessionImpl
import app.db.trigger.Trigger

abstract class CoreDbHelperBase(
    context: Context,
    databaseName: String,
    version: Int,
    private val triggerMap: Map<Trigger?, List<Runnable>>
) : SQLiteOpenHelper(context, databaseName, null, version), DatabaseProvider2 {
    override fun readableSession(): SqlSession {
        return SqlSessionImpl(super.getReadableDatabase(), triggerMap)
    }

    override fun writableSession(): SqlSession? {
        return SqlSessionImpl(
            super.getWritableDatabase(), triggerMap
        )
    }
}
