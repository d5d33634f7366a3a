/*
 * Three stream kinds, each carrying its lowercase string form in value.
 */
package app.iptv;

public enum StreamType {
    LIVE("live"),
    VOD("vod"),
    SERIES("series");

    public final String value;

    StreamType(String value) {
        this.value = value;
    }
}
