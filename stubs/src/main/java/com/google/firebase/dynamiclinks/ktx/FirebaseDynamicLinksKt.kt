// Stand-in for the Kotlin extensions of Firebase Dynamic Links (firebase-dynamic-links-ktx),
// which no registry serves here.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
