/*
 * Forwards each java.util.logging record straight to AndroidLog, with the logger name as tag, so
 * close and flush have nothing held to release.
 */
package net.ralmero

import java.util.logging.Handler
import java.util.logging.LogRecord

internal object AndroidLogHandler : Handler() {
  override fun publish(record: LogRecord) {
    AndroidLog
      .log(
        tag = record.loggerName,
        level = AndroidLogLevel.AndroidLevel(record),
        message = record.message,
        t = record.thrown,
      )
  }

  override fun close() {
  }

  override fun flush() {
  }
}
