/*
 * Immutable description of an available update: version code, name, release notes, whether it is
 * forced, and a download URL. equals, hashCode and toString all cover every one of the five
 * fields.
 */
package app.update;

import app.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateInfo {
    public final int code;
    public final String name;
    public final String notes;
    public final boolean force;
    public final String url;

    public UpdateInfo(int code, String name, String notes, boolean force, String url) {
        this.code = code;
        this.name = name;
        this.notes = notes;
        this.force = force;
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // Fields are checked in the order code, name, notes, force, url, and the first difference
        // returns false.
        if (this.code != updateInfo.code) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, updateInfo.name)) {
            return false;
        }
        if (Intrinsics.areEqual(this.notes, updateInfo.notes)) {
            return this.force == updateInfo.force && Intrinsics.areEqual(this.url, updateInfo.url);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain with 1231/1237 as the Boolean hash values; name, notes and url
        // must be non-null here. Example with code 1, force false and strings hashing to 0: 31,
        // 961, 29791, +1237 gives 31028, times 31 gives 961868.
        return this.url.hashCode() + ((CommonUtils.hashCombine(CommonUtils.hashCombine(this.code * 31, 31, this.name), 31, notes) + (force ? 1231 : 1237)) * 31);
    }

    @Override
    public final String toString() {
        // Builds text such as Info(code=3, name=…, notes=…, force=false, url=…).
        StringBuilder builder = CommonUtils.newBuilderWith(code, "Info(code=", ", name=");
        builder.append(name);
        builder.append(", notes=");
        builder.append(notes);
        builder.append(", force=");
        builder.append(force);
        builder.append(", url=");
        return CommonUtils.appendPair(builder, url, ")");
    }
}
