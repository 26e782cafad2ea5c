package usage

/** How much mobile data playback may use; [value] is what the preference stores. */
enum class UsageLevel(val value: Int) { LOW(0), AVERAGE(1), BETTER(2), BEST(3) }
