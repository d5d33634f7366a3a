/*
 * Each loader fetches the EPG through ContentRepository.loadEpg and overwrites one section's
 * category list with the values of an id map. It also replaces that section's order field with one
 * sequence from the same result.
 */
package app.iptv

object PortalCacheLoader {

    suspend fun loadLiveCategories() {
        val e = ContentRepository.loadEpg()
        ContentRepository.liveCategories = e.liveCategoryMap.values.toList()
        ContentRepository.liveOrder      = e.liveStreams
    }

    suspend fun loadVodCategories() {
        val e = ContentRepository.loadEpg()
        ContentRepository.vodCategories = e.vodCategoryMap.values.toList()
        ContentRepository.vodOrder      = e.vodStreams
    }

    suspend fun loadSeriesCategories() {
        val e = ContentRepository.loadEpg()
        ContentRepository.seriesCategories = e.seriesCategoryMap.values.toList()
        ContentRepository.seriesOrder      = e.seriesStreams
    }
}
