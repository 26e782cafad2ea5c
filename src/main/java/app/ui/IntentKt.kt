package app.ui

import android.content.Intent
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction

private const val KEY_DEEP_LINK_ACTION = "key_deep_link_action"

/**
 * Sets deep link action to [Intent]
 */
fun Intent.putDeepLinkAction(deepLinkAction: DeepLinkAction?): Intent {
    return putExtra(KEY_DEEP_LINK_ACTION, deepLinkAction)
}

/**
 * Clears deep link action
 */
fun Intent.clearDeepLinkAction(): Intent {
    // This stores a null extra rather than removing the key; getDeepLinkAction then returns null.
    return putDeepLinkAction(null)
}

/**
 * Gets deep link action
 */
fun Intent.getDeepLinkAction(): DeepLinkAction? {
    // The safe cast yields null both for a missing key and for a value of another type.
    return getSerializableExtra(KEY_DEEP_LINK_ACTION) as? DeepLinkAction
}
