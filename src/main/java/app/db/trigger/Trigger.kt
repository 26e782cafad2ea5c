/*
 * Value object naming a database trigger by table, timing and event. Two triggers are equal
 * exactly when all three fields match, and hashCode uses the same fields so equal triggers hash
 * alike.
 */
package app.db.trigger

class Trigger(
    private val tableName: String,
    private val triggerType: TriggerType,
    private val triggerEvent: TriggerEvent
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Trigger

        if (tableName != other.tableName) return false
        if (triggerType != other.triggerType) return false
        if (triggerEvent != other.triggerEvent) return false

        return true
    }

    /**
     * Folds the three fields with the usual multiplier 31, so the field order affects the result;
     * it must keep matching the fields compared in equals.
     */
    override fun hashCode(): Int {
        var result = tableName.hashCode()
        result = 31 * result + triggerType.hashCode()
        result = 31 * result + triggerEvent.hashCode()
        return result
    }
}
