/*
 * Carries one quality-of-service session report as a Gson-mapped object whose fields serialize
 * under short JSON keys such as sst, psid and seq. PlaybackQuality also uses the nested
 * ConnectionType enum. playStartDelay is the only field with a getter.
 */
package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import qos.DeviceInfo;
import qos.Tags;

public class QosEvent {

    /**
     * Gson writes each constant as its SerializedName value, so WIFI appears as "WiFi" in JSON and
     * reading "WiFi" yields WIFI.
     */
    public enum ConnectionType {
        @SerializedName("WiFi") WIFI,
        @SerializedName("Cell") MOBILE,
        @SerializedName("Ethernet") ETHERNET
    }

    /**
     * The same mapping applies here, so VOD travels as "m" and RESTART as "q".
     */
    public enum AssetType {
        @SerializedName("m") VOD,
        @SerializedName("r") REPLAY,
        @SerializedName("v") PVR,
        @SerializedName("s") CHANNEL,
        @SerializedName("q") RESTART
    }

    @SerializedName("sst")
    private long sessionStartTime;
    @SerializedName("psid")
    private String playSessionId;
    @SerializedName("seq")
    private int sequenceNumber;
    @SerializedName("ds")
    private String dataSource;
    @SerializedName("url")
    private String url;
    @SerializedName("br")
    private long bitrate;
    @SerializedName("st")
    private long startTime;
    @SerializedName("ai")
    private String assetId;
    @SerializedName("at")
    private AssetType assetType;
    @SerializedName("vt")
    private int viewType;
    @SerializedName("com")
    private String company;
    @SerializedName("bn")
    private String bundleName;
    @SerializedName("ri")
    private String recordingId;
    @SerializedName("di")
    private DeviceInfo deviceInfo;
    @SerializedName("ct")
    private ConnectionType connectionType;
    @SerializedName("df")
    private int deliveryFormat;
    @SerializedName("rbt")
    private long rebufferTime;
    @SerializedName("rbr")
    private int rebufferCount;
    @SerializedName("erc")
    private int errorCount;
    @SerializedName("psd")
    private long playStartDelay;
    @SerializedName("tags")
    private Tags tags;
    /**
     * Starts as an empty list so it serializes as [] instead of being left out, since Gson skips
     * null fields by default.
     */
    @SerializedName("evs")
    private ArrayList<Object> events = new ArrayList<>();

    public long getPlayStartDelay() {
        return playStartDelay;
    }
}
