/*
 * Registers Koin factories for IPlayer, so each injection builds a new player:
 * BitmovinImplementation by default, VOPlayerImplementation under the "vo" qualifier.
 */
package com.normevik.di

import com.normevik.players.BitmovinImplementation
import com.normevik.players.IPlayer
import com.normevik.players.VOPlayerImplementation
import org.koin.core.qualifier.named
import org.koin.dsl.module

val playerModule = module {
    factory<IPlayer> { BitmovinImplementation() }
    factory<IPlayer>(named("vo")) { VOPlayerImplementation() }
}
