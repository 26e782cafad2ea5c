/*
 * Holds one playback-quality sample: bitrate, playback speed, connection type and audio output
 * bitrate, mapped by Gson to the JSON keys br, ps, ct and aob. equals and hashCode compare all
 * four fields, so two samples with equal values are interchangeable in sets and maps.
 */
package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

public class PlaybackQuality {
    /**
     * The numeric fields start at -1, and that value stays when Gson reads JSON lacking the key.
     */
    @SerializedName("br")
    private long bitrate = -1;
    @SerializedName("ps")
    private int playbackSpeed = -1;
    @SerializedName("ct")
    private QosEvent.ConnectionType connectionType;
    @SerializedName("aob")
    private long audioOutputBitrate = -1;

    long getBitrate() {
        return bitrate;
    }

    long getAudioOutputBitrate() {
        return audioOutputBitrate;
    }

    public int getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PlaybackQuality.class != o.getClass()) return false;

        PlaybackQuality that = (PlaybackQuality) o;

        if (bitrate != that.bitrate) return false;
        if (playbackSpeed != that.playbackSpeed) return false;
        if (connectionType != that.connectionType) return false;
        return audioOutputBitrate == that.audioOutputBitrate;
    }

    @Override
    public int hashCode() {
        // Each long folds its high half onto its low half; a bitrate of 5000000 fits in 32 bits,
        // so it contributes 5000000.
        int result = (int) (bitrate ^ (bitrate >>> 32));
        result = 31 * result + playbackSpeed;
        result = 31 * result + (connectionType != null ? connectionType.hashCode() : 0);
        result = 31 * result + (int) (audioOutputBitrate ^ (audioOutputBitrate >>> 32));
        return result;
    }
}
