/*
 * Lets callers obtain a read session, or a nullable write session.
 */
package app.db.core

import app.db.session.SqlSession

interface DatabaseProvider2 {
    fun readableSession(): SqlSession
    fun writableSession(): SqlSession?
}
