package app.ui2

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.data
import app.cast2.CastState
import app.ui.cast.ConnectingIconAnimator
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import app.common.MemberApi
import app.common.Translator
import app.config.FeatureConfig
import app.di.zenvoto.ZenvotoMessageHandler
import app.eldavex.centerImageHorizontally
import app.eldavex.setMargins
import app.resources.fontDrawable
import app.image.PercentWidthTransformation
import app.eldavex.loadImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.factory.MembershipState
import nl.wellaria.hdaustria.R
import app.prefs.UserPrefs
import util.createScope
import util.currentJob

class MenuIconController(
	private val scope: CoroutineScope,
	private val memberDataAccess: MemberApi,
	private val sharedPrefs: UserPrefs,
	private val areMembersEnabled: MembershipState,
	private val castState: LiveData<CastState?>,
	private val translator: Translator,
	private val flavorConstants: FeatureConfig,
	private val zenvotoHelper: ZenvotoMessageHandler,
	private val _badgeEvent: MutableStateFlow<Int>
) {
	private val badgeDrawableMap = HashMap<String, BadgeDrawable>()

	init {
		scope.launch {
			_badgeEvent
				.collect {
					badgeDrawableMap.values.forEach { badge ->
						badge.isVisible = it > 0
						badge.number = it
					}
				}
		}
	}
	

	private suspend fun fetchMemberIconUrl(id: String): String? {
        return memberDataAccess.listMembers().data?.find { it.id == id }?.icon?.url
    }

    private suspend fun bindMemberIcon(
        view: ImageView,
        asBackground: Boolean,
        tint: ColorStateList?,
        id: String
    ) {

        val iconUrl = fetchMemberIconUrl(id)
        if (asBackground) {
            view.setBackgroundResource(R.drawable.bg_member_menu_item)
            view.background?.setTintList(tint)
        } else {
            view.centerImageHorizontally(view.context.resources.getDimensionPixelSize(R.dimen.toolbar_avatar_size))
        }

        view.loadImage(iconUrl) {
            transform(
                *Array(if (asBackground) 3 else 2) {
                    when (it) {
                        0 -> FitCenter()
                        1 -> CircleCrop()
                        else -> PercentWidthTransformation(0.98f)
                    }
                }
            )
        }
    }

	private val castIconAnimator = ConnectingIconAnimator()

	suspend fun showInboxBadge(id: String, view: ImageView, badgeViewsParent: FrameLayout?) {
		val number = zenvotoHelper.getUnreadCount()
		
		if (badgeViewsParent == null || number < 1) return

			view.viewTreeObserver.addOnGlobalLayoutListener(object :
				ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					val badgeDrawable = BadgeDrawable.create(view.context)
					badgeDrawable.number = number
					badgeDrawable.maxCharacterCount = 2
					badgeDrawable.verticalOffset = 25
					badgeDrawable.badgeTextColor = ContextCompat.getColor(view.context, R.color.titleColor)
					val horizontalLimit = if (number > 9) 35 else 25
					badgeDrawable.horizontalOffset = horizontalLimit
					badgeDrawable.backgroundColor = ContextCompat.getColor(view.context, R.color.badge_color_red)
					
					// Save the badge drawable
					badgeDrawableMap[id] = badgeDrawable
					
					if (number < 1) badgeDrawable.isVisible = false
					BadgeUtils.attachBadgeDrawable(badgeDrawable, view, badgeViewsParent)

					if (number > 9) view.setMargins(right = 5) // Extra room for two-digit badges
					view.viewTreeObserver.removeOnGlobalLayoutListener(this)
				}
			})
	}

	/**
	 * Loads the icon for the specified component. When a member is selected, the member's icon is shown instead.
	 */
	suspend fun observeComponentIcon(
		view: ImageView,
		component: NavigationComponent,
		asBackground: Boolean = false,
		tint: ColorStateList? = null,
		badgeViewsParent: FrameLayout? = null
	) {
		areMembersEnabled.areMembersEnabled
			.transformLatest {
				emitAll(sharedPrefs.subscribe { getSelectedMemberId() })
			}
			.collect { currentMemberId ->
				// "-1" means no member is selected
				if (currentMemberId == "-1") {
					component.icon?.let {
						view.loadIcon(it, tint)
					}
				} else {
					bindMemberIcon(view, asBackground, tint, currentMemberId)
				}

				if (component.topComponents.any { it.location == ComponentLocation.MIDDLE && it.id == "inbox" }) {
					showInboxBadge(component.idAndLocation, view, badgeViewsParent)
				}
			}
	}

	suspend fun bindNavigationComponent(
		view: ImageView,
		component: NavigationComponent,
		tint: ColorStateList? = null,
		badgeViewsParent: FrameLayout? = null
	) {
		if (component.id == "inbox") {
			component.icon?.let {
				view.loadIcon(it, tint)
			}
			showInboxBadge(component.idAndLocation, view, badgeViewsParent)
			return
		}

		when (component.mainComponent.type) {
			ComponentType.CAST -> {
				view.tag = ComponentType.CAST
				bindCastIcon(view, tint)
			}

			else -> {
				component.icon?.let {
					view.loadIcon(it, tint)
				}
			}
		}
	}

	fun ImageView.loadIcon(iconCode: String, tint: ColorStateList?) {
		val iconDrawable = context.fontDrawable(iconCode) { colorStateList = tint }
		setImageDrawable(iconDrawable)
	}

	suspend fun bindCastIcon(view: ImageView, tint: ColorStateList? = null) {
		ShowcaseTips.buildTip("chromecast", translator, flavorConstants, view).show()
		castIconAnimator.setIconListener = { icon ->
			view.visibility = if (icon == null) View.GONE else View.VISIBLE
			if (icon != null) view.loadIcon(icon, tint)
		}
		val flow = castState.asFlow().onEach {
			it?.let { state -> castIconAnimator.onStateChanged(state) }
		}
		flow.launchIn(createScope())
		currentJob().invokeOnCompletion {
			castIconAnimator.setIconListener = null
		}
	}

	companion object
}
