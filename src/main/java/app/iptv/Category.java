package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Category {
    public final String id;
    public final String name;
    public int count;
    public Category(String string, String string2, int n) {
        super();
        this.id = string;
        this.name = string2;
        this.count = n;
    }
    public static Category withCount(Category category, int n) {
        String string = category.id;
        String string2 = category.name;
        Intrinsics.checkNotNullParameter((Object)string, "id");
        Intrinsics.checkNotNullParameter(string2, "name");
        return new Category(string, string2, n);
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Category)) {
            return false;
        }
        Object category = (Category)object;
        if (!Intrinsics.areEqual(this.id, ((Category)category).id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, ((Category)category).name)) {
            return false;
        }
        if (this.count != ((Category)category).count) {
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
        int n = this.count;
        return "Category(id=" + this.id + ", name=" + this.name + ", count=" + n + ")";
    }
}
