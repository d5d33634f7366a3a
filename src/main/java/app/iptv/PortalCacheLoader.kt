/*
 * Each loader fetches the catalog through ContentRepository.loadCatalog and overwrites one section's
 * category list with the values of an id map. It also replaces that section's order field with one
 * sequence from the same result.
 */
package app.iptv

object PortalCacheLoader {

    suspend fun loadLiveCategories() {
        val catalog = ContentRepository.loadCatalog()
        ContentRepository.liveCategories = catalog.liveCategoryMap.values.toList()
        ContentRepository.liveStreams      = catalog.liveStreams
    }

    suspend fun loadVodCategories() {
        val catalog = ContentRepository.loadCatalog()
        ContentRepository.vodCategories = catalog.vodCategoryMap.values.toList()
        ContentRepository.vodStreams      = catalog.vodStreams
    }

    suspend fun loadSeriesCategories() {
        val catalog = ContentRepository.loadCatalog()
        ContentRepository.seriesCategories = catalog.seriesCategoryMap.values.toList()
        ContentRepository.seriesStreams      = catalog.seriesStreams
    }
}
