package app.iptv;

/* One guide programme; times in ms. */
public final class EpgEvent {
    public final String title;
    public final String desc;
    public final long start;
    public final long stop;
    public final boolean hasArchive;
    public EpgEvent(String title, String desc, long start, long stop, boolean hasArchive) {
        this.title = title;
        this.desc = desc;
        this.start = start;
        this.stop = stop;
        this.hasArchive = hasArchive;
    }
    /* On air at the given time. */
    public final boolean isLive(long now) {
        return now >= this.start && now < this.stop;
    }
}
