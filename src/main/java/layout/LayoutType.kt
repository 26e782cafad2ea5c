package layout

/** How a list lays out its posters: the image orientation and whether it is a row or a grid. */
enum class LayoutType {
    PORTRAIT_LINEAR,
    PORTRAIT_GRID,
    LANDSCAPE_LINEAR,
}
