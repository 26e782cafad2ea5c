/*
 * Adds no behaviour of its own; it passes all four dependencies unchanged to
 * RemovedMemberViewModel.
 */
package app.livetv

import app.base.ui.RemovedMemberViewModel
import app.common.FeatureFlags
import app.common.Translator
import app.factory.MemberSelectionUseCase
import app.prefs.UserPrefs

class LiveTvPresenter(
    removedMemberUseCase: MemberSelectionUseCase,
    translator: Translator,
    permissionManager: FeatureFlags,
    sharedPrefs: UserPrefs
) : RemovedMemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs)
