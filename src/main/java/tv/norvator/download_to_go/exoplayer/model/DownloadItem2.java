package tv.norvator.download_to_go.exoplayer.model;

import com.google.android.exoplayer2.MediaItem;

/**
 * A stored download with the media item that plays it. A Java class, so that its getters read
 * both as properties and as calls; it also stands as OfflineDownload, DownloadEntry and
 * PlayableDownload (import aliases).
 */
public class DownloadItem2 {
    private final DownloadItem downloadItem;
    private final MediaItem mediaItem;

    public DownloadItem2(DownloadItem downloadItem, MediaItem mediaItem) {
        this.downloadItem = downloadItem;
        this.mediaItem = mediaItem;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public DownloadItem getItem() {
        return downloadItem;
    }

    public DownloadItem item() {
        return downloadItem;
    }

    public DownloadItem getDownload() {
        return downloadItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** The media item to play (the download request). */
    public MediaItem getRequest() {
        return mediaItem;
    }

    public AssetDaoData asset() {
        return downloadItem.getAsset();
    }
}
