package app.di

import nl.wellaria.hdaustria.R

/** The view ids under the name the views' callers use: the same ids as [R.id]. */
typealias ViewIds = R.id
