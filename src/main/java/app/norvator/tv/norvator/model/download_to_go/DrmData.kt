package app.norvator.tv.norvator.model.download_to_go

/** An offline licence: its key set and how long it is valid. */
class DrmData(val keySet: ByteArray, val licenseDurationInSec: Long)
