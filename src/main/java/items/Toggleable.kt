package items

/**
 * Items that carry separate enabled and selected flags.
 */
interface Toggleable {
    val isEnabled: Boolean
    val isSelected: Boolean
}
