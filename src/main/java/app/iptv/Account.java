/*
 * Immutable value holding an account's status, expiry time and connection limits, with equals,
 * hashCode and toString based on all four fields. Both connection counts are kept as strings
 * rather than numbers.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Account {
    public final String activeConnections;
    public final String maxConnections;
    public final String status;
    public final long expDate;
    /**
     * The parameters come in the order status, expDate, maxConnections, activeConnections, which
     * differs from the order the fields are declared in. None of them is null-checked here.
     */
    public Account(String status, long expDate, String maxConnections, String activeConnections) {
        super();
        this.status = status;
        this.expDate = expDate;
        this.maxConnections = maxConnections;
        this.activeConnections = activeConnections;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Account)) {
            return false;
        }
        Account account = (Account) object;
        if (!Intrinsics.areEqual(this.status, account.status)) {
            return false;
        }
        if (this.expDate != account.expDate) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxConnections, account.maxConnections)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeConnections, account.activeConnections)) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        int statusHash = this.status.hashCode();
        long expDate = this.expDate;
        // The long expiry is folded into an int by XOR-ing its high and low halves, as
        // Long.hashCode does; for example, 0x100000001 gives 1 ^ 1 = 0. status and
        // activeConnections are dereferenced directly, so both must be non-null when hashing.
        return CommonUtils.hashCombine((statusHash * 31 + (int) (expDate ^ expDate >>> 32)) * 31, 31, this.maxConnections) + this.activeConnections.hashCode();
    }
    @Override
    public final String toString() {
        return "Account(status=" + this.status + ", expDate=" + this.expDate + ", maxConnections=" + this.maxConnections + ", activeConnections=" + this.activeConnections + ")";
    }
}
