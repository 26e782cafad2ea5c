package app.resources

/**
 * The icon font the player's font icons (glyph codes such as "e94c") are drawn from.
 */
object FontIcon
