package app.norvator.tv.norvator.tvapi.library.collection

/**
 * An asset card that shows episode timeline markers: its whole item view takes the card height
 * (see AssetViewHolder.applyLayoutHeight).
 */
interface EpisodeMarkersController
