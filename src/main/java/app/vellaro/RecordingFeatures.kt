package app.vellaro

/**
 * @return the kind of recording supported by this handler
 */
fun RecordingActionHandler<*, *>.recordingFeaturesOf(): RecordingKind {
    // Only NpvrManager maps to NPVR. Any other subclass yields NONE unless it is added here.
    return when (this) {
        is NpvrManager -> RecordingKind.NPVR
        else -> RecordingKind.NONE
    }
}
