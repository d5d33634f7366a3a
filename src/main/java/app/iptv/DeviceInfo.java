/*
 * Snapshot of a device registration: mac, key, status, expiry, a message, a portal address,
 * playlists, notices and a reminder day count. isActive treats the status strings active and trial
 * as usable. equals and hashCode cover all nine fields and call methods on them directly, so every
 * reference field must be non-null before comparing or hashing.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo {
    public final String key;
    public final String status;
    public final String message;
    public final long expiresAt;
    public final String mac;
    public final String portalUrl;
    public final ArrayList<Playlist> playlists;
    /**
     * Declared as Object but filled from the List<Notice> constructor argument. equals and
     * hashCode go through the list's own implementations.
     */
    public final Object notices;
    public final int remindDays;
    /**
     * Arguments map in order to mac, key, status, expiresAt, message, portalUrl, playlists,
     * notices and remindDays. Nothing is null-checked, and the playlist and notice objects are
     * stored as passed, not copied.
     */
    public DeviceInfo(String string, String string2, String string3, long l, String string4, String string5, ArrayList<Playlist> arrayList, List<Notice> list, int n) {
        super();
        this.mac = string;
        this.key = string2;
        this.status = string3;
        this.expiresAt = l;
        this.message = string4;
        this.portalUrl = string5;
        this.playlists = arrayList;
        this.notices = list;
        this.remindDays = n;
    }
    /**
     * The comparison is exact and case-sensitive: active or trial gives true, while Active, an
     * empty string or null gives false.
     */
    public final boolean isActive() {
        if (!Intrinsics.areEqual(this.status, "active")) {
            return Intrinsics.areEqual(this.status, "trial");
        }
        return true;
    }
    @Override
    public final boolean equals(Object object) {
        // Each field must match in the order mac, key, status, expiresAt, message, portalUrl,
        // playlists, notices, remindDays. The first mismatch falls through to false. A null field
        // in this instance throws instead of returning false.
        if (this != object) {
            if (object instanceof DeviceInfo) {
                Object deviceInfo = (DeviceInfo)object;
                if (this.mac.equals(((DeviceInfo)deviceInfo).mac)) {
                    if (this.key.equals(((DeviceInfo)deviceInfo).key)) {
                        if (this.status.equals(((DeviceInfo)deviceInfo).status)) {
                            if (this.expiresAt == ((DeviceInfo)deviceInfo).expiresAt) {
                                if (this.message.equals(((DeviceInfo)deviceInfo).message)) {
                                    if (this.portalUrl.equals(((DeviceInfo)deviceInfo).portalUrl)) {
                                        if (this.playlists.equals(((DeviceInfo)deviceInfo).playlists)) {
                                            if (this.notices.equals(((DeviceInfo)deviceInfo).notices)) {
                                                if (this.remindDays == ((DeviceInfo)deviceInfo).remindDays) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // The expiry is folded into an int with high-half XOR low-half, as Long.hashCode does,
        // before the message and portal address are mixed in.
        int n = CommonUtils.hashCombine(CommonUtils.hashCombine(this.mac.hashCode() * 31, 31, this.key), 31, this.status);
        long l = this.expiresAt;
        int n2 = CommonUtils.hashCombine(CommonUtils.hashCombine((n + (int) (l ^ l >>> 32)) * 31, 31, this.message), 31, this.portalUrl);
        return ((this.playlists.hashCode() + n2) * 31 + this.notices.hashCode()) * 31 + this.remindDays;
    }
    @Override
    public final String toString() {
        return "DeviceInfo(mac=" + this.mac + ", key=" + this.key + ", status=" + this.status + ", expiresAt=" + this.expiresAt + ", message=" + this.message + ", portalUrl=" + this.portalUrl + ", playlists=" + this.playlists + ", notices=" + this.notices + ", remindDays=" + this.remindDays + ")";
    }
}
