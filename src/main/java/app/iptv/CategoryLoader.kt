/*
 * Fetches the category list and item list for one content type through XtreamClient and replaces the
 * matching pair of fields in ContentRepository.
 */
package app.iptv

/**
 * Ładuje z Xtream API kategorie i listę pozycji (LIVE, VOD albo SERIES) i zapisuje
 * wynik w ContentRepository.
 */
class CategoryLoader(private val type: StreamType) {

    suspend operator fun invoke(api: XtreamClient) {
        // Categories are assigned before items, so if the second call throws, the new categories
        // sit beside the previous item list.
        when (type) {
            StreamType.LIVE -> {
                ContentRepository.liveCategories = api.getLiveCategories()
                ContentRepository.liveStreams = api.getLiveStreams()
            }
            StreamType.VOD -> {
                ContentRepository.vodCategories = api.getVodCategories()
                ContentRepository.vodStreams = api.getVodStreams()
            }
            StreamType.SERIES -> {
                ContentRepository.seriesCategories = api.getSeriesCategories()
                ContentRepository.seriesStreams = api.getSeries()
            }
        }
    }
}
