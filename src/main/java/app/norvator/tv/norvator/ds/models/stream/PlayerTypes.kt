package app.norvator.tv.norvator.ds.models.stream

/** Where playback happens: in the app's ExoPlayer or on a Chromecast. */
enum class PlayerTypes { EXO2, CHROMECAST }
