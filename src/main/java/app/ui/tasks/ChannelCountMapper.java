package app.ui.tasks;

import java.util.Iterator;
import java.util.List;

import app.iptv.Channel;
import kotlin.collections.Grouping;

/* Groups channels by their category id, for counting the channels of each category. */
public final class ChannelCountMapper implements Grouping<Channel, String> {
    public final List<Channel> channels;

    public ChannelCountMapper(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public Iterator<Channel> sourceIterator() {
        return channels.iterator();
    }

    @Override
    public String keyOf(Channel element) {
        return element.categoryId;
    }
}
