/*
 * Category record with an id, a display name and a mutable item count. equals, hashCode and
 * toString are based on all three.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Category {
    public final String id;
    public final String name;
    /**
     * count is not final, yet equals and hashCode use it. Change it only while the Category is not
     * a key in a hash-based collection, or use withCount to get a new instance.
     */
    public int count;
    public Category(String id, String name, int count) {
        super();
        this.id = id;
        this.name = name;
        this.count = count;
    }
    /**
     * Returns a new Category with the same id and name and the given count, leaving the original
     * untouched. It fails at once if id or name is null.
     */
    public static Category withCount(Category category, int count) {
        String id = category.id;
        String name = category.name;
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        return new Category(id, name, count);
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Category)) {
            return false;
        }
        Category category = (Category)object;
        if (!Intrinsics.areEqual(this.id, category.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, category.name)) {
            return false;
        }
        if (this.count != category.count) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        return CommonUtils.hashCombine(this.id.hashCode() * 31, 31, this.name) + this.count;
    }
    @Override
    public final String toString() {
        int count = this.count;
        return "Category(id=" + this.id + ", name=" + this.name + ", count=" + count + ")";
    }
}
