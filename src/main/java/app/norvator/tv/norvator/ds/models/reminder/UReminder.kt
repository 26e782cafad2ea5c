package app.norvator.tv.norvator.ds.models.reminder

object UReminder {
    /** The action of the broadcast sent when the reminders changed. */
    const val REMINDER_FILTER = "app.norvator.tv.norvator.REMINDERS_CHANGED"
}
