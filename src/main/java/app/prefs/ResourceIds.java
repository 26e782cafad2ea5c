/*
 * Exposes a single drawable resource id from the app's R class.
 */
package app.prefs;

import nl.wellaria.hdaustria.R;

public final class ResourceIds {
	
	public static final int resId = R.drawable.progress_generator_frame_anim;

}
