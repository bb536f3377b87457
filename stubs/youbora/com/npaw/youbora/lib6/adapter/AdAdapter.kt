// Stand-in for the Youbora analytics library (served by no registry): the ad adapter base class.
package com.npaw.youbora.lib6.adapter

open class AdAdapter<PlayerT>(player: PlayerT) : PlayerAdapter<PlayerT>(player) {

    enum class AdPosition { PRE, MID, POST, UNKNOWN }

    open fun getPosition(): AdPosition = AdPosition.UNKNOWN

    open fun getAdProvider(): String? = null

    fun fireManifest() = report("manifest")

    fun fireAdBreakStop() = report("adBreakStop", mapOf("position" to getPosition().toString()))

    fun fireSkip() {
        report("skip")
        fireStop()
    }

    fun fireClick(url: String?) = report("click", mapOf("url" to url.orEmpty()))
}
