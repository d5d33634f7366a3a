/*
 * Holds a notice's id, title, body and creation text as an immutable value; ItemMapper kind 1
 * renders its title and body for display.
 */
package app.iptv;

import app.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Notice {
    public final String id;
    public final String title;
    public final String body;
    public final String created;

    public Notice(String id, String title, String body, String created) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.created = created;
    }

    /**
     * Two notices are equal only when all four fields are equal, and hashCode combines the same
     * fields, so equal notices hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Notice)) {
            return false;
        }
        Notice notice = (Notice) obj;
        if (!Intrinsics.areEqual(this.id, notice.id) || !Intrinsics.areEqual(this.title, notice.title) || !Intrinsics.areEqual(this.body, notice.body) || !Intrinsics.areEqual(this.created, notice.created)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds id, title and body with multiplier 31, then adds the hash of created.
        int hash = CommonUtils.hashCombine(CommonUtils.hashCombine(this.id.hashCode() * 31, 31, this.title), 31, this.body);
        return this.created.hashCode() + hash;
    }

    @Override
    public String toString() {
        return "Notice(id=" + this.id + ", title=" + this.title + ", body=" + this.body + ", created=" + this.created + ")";
    }
}
