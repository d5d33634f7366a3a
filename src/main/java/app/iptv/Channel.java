/*
 * Immutable live-channel record holding id, number, name, logo, category, stream address, guide id
 * and archive settings. equals and hashCode compare every field, and toString prints them under
 * their own labels.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Channel {
    public final String categoryId;
    public final boolean hasArchive;
    public final String id;
    public final String logo;
    public final String name;
    public final String streamUrl;
    public final String tvgId;
    public final int num;
    public final int archiveDays;
    /**
     * Only id, name and streamUrl are required to be non-null. logo, categoryId and tvgId may be
     * null, and equals compares them null-safely. archiveDays is stored as given, even when
     * hasArchive is false.
     */
    public Channel(String id, int num, String name, String logo, String categoryId, String streamUrl, String tvgId, boolean hasArchive, int archiveDays) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(streamUrl, "url");
        this.id = id;
        this.num = num;
        this.name = name;
        this.logo = logo;
        this.categoryId = categoryId;
        this.streamUrl = streamUrl;
        this.tvgId = tvgId;
        this.hasArchive = hasArchive;
        this.archiveDays = archiveDays;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel)object;
        if (!Intrinsics.areEqual(this.id, channel.id)) {
            return false;
        }
        if (this.num != channel.num) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, channel.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, channel.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryId, channel.categoryId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamUrl, channel.streamUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tvgId, channel.tvgId)) {
            return false;
        }
        if (this.hasArchive != channel.hasArchive) {
            return false;
        }
        if (this.archiveDays != channel.archiveDays) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // The fields are chained with multiplier 31 in declaration order. The boolean contributes
        // 1231 or 1237, as Boolean.hashCode does, so two channels that differ only in hasArchive
        // hash differently.
        return (CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine((this.id.hashCode() * 31 + this.num) * 31, 31, this.name), 31, this.logo), 31, this.categoryId), 31, this.streamUrl), 31, this.tvgId) + (this.hasArchive ? 1231 : 1237)) * 31 + this.archiveDays;
    }
    @Override
    public final String toString() {
        // The labels differ from the field names: streamUrl prints as url, tvgId as epgId and
        // hasArchive as archive. Search logs by those labels.
        return "Channel(id=" + this.id + ", num=" + this.num + ", name=" + this.name + ", logo=" + this.logo + ", categoryId=" + this.categoryId + ", url=" + this.streamUrl + ", epgId=" + this.tvgId + ", archive=" + this.hasArchive + ", archiveDays=" + this.archiveDays + ")";
    }
}
