/*
 * Holds a copy-on-write listener list, so iterating never throws on concurrent additions, plus an
 * owner and a kind: 0 with enabled true for a LiveActivity.
 */
package app.ui.tasks;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

import pl.evrevik.app.ui.LiveActivity;

public final class ObserverList {
    public final CopyOnWriteArrayList listeners;
    public Function0 callback;
    public boolean enabled;
    public int kind;
    public Object owner;

    public ObserverList(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    public ObserverList(LiveActivity owner) {
        this(true);
        this.kind = 0;
        this.owner = owner;
    }
}
