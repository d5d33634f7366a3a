/*
 * Fetches the category list and item list for one content type through XtreamApi and replaces the
 * matching pair of fields in ContentRepository.
 */
package app.iptv

/**
 * Ładuje z Xtream API kategorie i listę pozycji (LIVE, VOD albo SERIES) i zapisuje
 * wynik w ContentRepository.
 */
class CategoryLoader(private val type: ContentType) {

    suspend operator fun invoke(api: XtreamApi) {
        // Categories are assigned before items, so if the second call throws, the new categories
        // sit beside the previous item list.
        when (type) {
            ContentType.LIVE -> {
                ContentRepository.liveCategories = api.getLiveCategories()
                ContentRepository.liveOrder = api.getLiveStreams()
            }
            ContentType.VOD -> {
                ContentRepository.vodCategories = api.getVodCategories()
                ContentRepository.vodOrder = api.getVodStreams()
            }
            ContentType.SERIES -> {
                ContentRepository.seriesCategories = api.getSeriesCategories()
                ContentRepository.seriesOrder = api.getSeries()
            }
        }
    }
}
