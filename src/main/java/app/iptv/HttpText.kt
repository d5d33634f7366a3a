/*
 * HttpSource.fetchText is written in Java in the form the Kotlin compiler gives a suspend function
 * (a Continuation as last parameter); this object lets Kotlin call it as the suspend function it is.
 */
package app.iptv

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object HttpText {
    suspend fun fetchText(url: String): String = suspendCoroutineUninterceptedOrReturn { cont -> HttpSource.fetchText(url, cont) }
}
