/*
 * Static helpers for turning an ItemSequence into a List.
 */
package app.iterate;

import app.collections.EmptyListHolder;
import app.lists.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableUtils extends BaseHelper {
    /**
     * Reads the sequence once. Zero items give the shared EmptyListHolder instance, one item gives
     * Lists.singleItemList, and two or more give a new ArrayList. Only the last case is known to
     * be a fresh mutable list. A one-shot source such as a kind 1 IterableSource yields an empty
     * list on a second call.
     */
    public static List toList(ItemSequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyListHolder.INSTANCE;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return Lists.singleItemList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
