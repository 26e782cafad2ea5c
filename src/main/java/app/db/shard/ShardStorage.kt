/*
 * Maps Shard records to and from rows of the shard table for the generic DbStorage base. The id,
 * type, timestamp and ttl go into columns of the same names, while the data map is stored as a
 * blob through BlobSerializer, so writing and reading must use the same serializer.
 */
package app.db.shard

import android.content.ContentValues
import android.database.Cursor
import app.database.DbStorage
import app.db.core.CoreDbHelper
import app.serialization.BlobSerializer
import app.threading.ConcurrentHandlerHolder
import com.zenvoto.core.util.serialization.SerializationException

open class ShardStorage(
    coreDbHelper: CoreDbHelper,
    concurrentHandlerHolder: ConcurrentHandlerHolder
) : DbStorage<Shard>("shard", coreDbHelper, concurrentHandlerHolder) {
    override fun toContentValues(item: Shard): ContentValues {
        val values = ContentValues()
        values.put("shard_id", item.shardId)
        values.put("type", item.type)
        values.put("data", BlobSerializer.serializableToBlob(item.data))
        values.put("timestamp", item.timestamp)
        values.put("ttl", item.ttl)
        return values
    }

    override fun fromCursor(cursor: Cursor): Shard {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must include all five columns.
        val shardId = cursor.getString(cursor.getColumnIndexOrThrow("shard_id"))
        val type = cursor.getString(cursor.getColumnIndexOrThrow("type"))
        // Unreadable or non-map data falls back to an empty map
        val data: Map<Any, Any> = try {
            // Because of type erasure, this cast checks only that the result is a Map, not its key
            // or value types.
            BlobSerializer.blobToSerializable(
                cursor.getBlob(cursor.getColumnIndexOrThrow("data"))
            ) as Map<Any, Any>
        } catch (ignored: SerializationException) {
            HashMap()
        } catch (ignored: ClassCastException) {
            HashMap()
        }
        val timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
        val ttl = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"))
        return Shard(shardId, type, data, timestamp, ttl)
    }
}
