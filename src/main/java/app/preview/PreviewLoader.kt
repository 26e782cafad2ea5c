package app.preview

/**
 * Loads the preview image of a seek bar position; the seek bar's loadPreview hands over to
 * onPositionChanged.
 */
interface PreviewLoader : com.github.rubensousa.previewseekbar.PreviewLoader {
    fun onPositionChanged(currentPosition: Long, max: Long)

    override fun loadPreview(currentPosition: Long, max: Long) = onPositionChanged(currentPosition, max)
}
