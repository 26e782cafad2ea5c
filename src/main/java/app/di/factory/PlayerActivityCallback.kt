/*
 * Contract for receiving the PlayerActivity instance an implementer should bind to.
 */
package app.di.factory

import app.norvator.tv.norvator.player.ui.PlayerActivity

interface PlayerActivityCallback {
    fun bindActivity(playerActivity: PlayerActivity)
}
