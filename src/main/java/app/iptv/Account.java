package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Account {
    public final String activeConnections;
    public final String maxConnections;
    public final String status;
    public final long expDate;
    public Account(String string, long l, String string2, String string3) {
        super();
        this.status = string;
        this.expDate = l;
        this.maxConnections = string2;
        this.activeConnections = string3;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Account)) {
            return false;
        }
        Object account = (Account) object;
        if (!Intrinsics.areEqual(this.status, ((Account) account).status)) {
            return false;
        }
        if (this.expDate != ((Account) account).expDate) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxConnections, ((Account) account).maxConnections)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeConnections, ((Account) account).activeConnections)) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        int n = this.status.hashCode();
        long l = this.expDate;
        return CommonUtils.hashCombine((n * 31 + (int) (l ^ l >>> 32)) * 31, 31, this.maxConnections) + this.activeConnections.hashCode();
    }
    @Override
    public final String toString() {
        return "Account(status=" + this.status + ", expDate=" + this.expDate + ", maxConnections=" + this.maxConnections + ", activeConnections=" + this.activeConnections + ")";
    }
}
