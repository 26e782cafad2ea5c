/*
 * Builds a bottom sheet that lists TV services from SmartviewViewModel and drives connection and
 * install through one action button. Nothing is inflated until the items LiveData delivers a
 * non-empty list. Then initialize inflates the views, sets up the RecyclerView, slides the layout
 * into the activity's content view and asks for a refresh. After that, item clicks go to
 * setSelectedIndex, and statusLiveData marks the selected row CHECKED and relabels the button from
 * appState. Sheet drags fade the header against the content, and sheet state is saved and restored
 * through SmartViewSavedState.
 */
package smartview

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager

import app.activity.BaseActivity
import app.callbacks.ValueCallback
import app.common.Translator
import app.di.ViewIds
import app.resources.applyTint
import app.smartview.SmartviewManager.ApplicationState
import app.smartview.SmartviewViewModel
import app.smartview.appState
import app.smartview.items
import app.smartview.itemsLiveData
import app.smartview.statusLiveData
import app.norvator.tv.norvator.ExApplication

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton

import javax.inject.Inject

import nl.wellaria.hdaustria.R

import tv.norvator.norvator_components.CheckableImageView
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.TintMode

/** Bottom sheet layout to view and manage Samsung SmartTV-functionality */
class SmartViewLayout(activity: FragmentActivity, private val smartViewSingleton: SmartviewViewModel)
    : FrameLayout(activity) {

    /**
     * Filled by the inject call in init; setDescriptionTexts and updateActionButton use it, so
     * injection must happen before initialize runs.
     */
    @Inject
    lateinit var translator: Translator

    init {
        ExApplication.component().inject(this)
        // The observer follows the activity's lifecycle and is the only caller of initialize, so
        // the layout stays empty until items arrive.
        smartViewSingleton.itemsLiveData.observe(activity, Observer {
            onDevicesChanged(this, activity, it)
        })
    }

    /**
     * Order matters: setupRecyclerView and attachToActivity look up views that inflateViews
     * creates, and refreshItems runs only after the adapter is set.
     */
    private fun initialize(activity: FragmentActivity) {
        inflateViews(activity)
        setupRecyclerView(activity)
        attachToActivity(activity)
        smartViewSingleton.refreshItems()
    }

    /**
     * The coordinator lookup tells whether the views are already inflated. A null list is ignored,
     * the first non-empty list initializes the layout, and later non-empty lists refresh the
     * adapter. An empty list does nothing, not even a refresh.
     */
    private fun onDevicesChanged(layout: SmartViewLayout, activity: FragmentActivity, list: List<SmartTvItemVM>?) {
        when {
            list == null -> return
            layout.findViewById<CoordinatorLayout>(ViewIds.coordinator) == null && list.isNotEmpty() -> layout.initialize(activity)
            list.isNotEmpty() -> layout.findViewById<RecyclerView>(ViewIds.tvRecyclerView).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The id is set before the check, so it equals the id that marks an earlier sheet; if content
     * already holds a view with that id, nothing is added. The transition begins before addView so
     * the insertion slides in from the bottom over 400 ms.
     */
    private fun attachToActivity(activity: Activity) {
        id = 54321
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        if (contentView.findViewById<View>(54321) != null) return
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        beginSlideTransition(contentView)
        contentView.addView(this)
        (activity as? BaseActivity)?.observeActivity(4)?.subscribe { detachView(contentView, this, it) }
    }

    /**
     * Runs when the observable from BaseActivity.observeActivity emits; only the view group and
     * the layout are used. For an activity that is not a BaseActivity, nothing subscribes and the
     * layout stays in content.
     */
    private fun detachView(viewGroup: ViewGroup, layout: SmartViewLayout, activity: Activity) {
        viewGroup.removeView(layout)
    }

    private fun beginSlideTransition(viewGroup: ViewGroup) {
        TransitionManager.beginDelayedTransition(
                viewGroup, Slide(Gravity.BOTTOM)
                .setInterpolator(FastOutSlowInInterpolator()).setDuration(400)
        )
    }

    /**
     * The adapter gets smartViewSingleton.items itself, so state set in onSelectionChanged reaches
     * the rows after a notify call.
     */
    private fun setupRecyclerView(owner: LifecycleOwner) {
        findViewById<RecyclerView>(ViewIds.tvRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.tvRecyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(ViewIds.tvRecyclerView).adapter = SmartTvAdapter(
                smartViewSingleton.items, ValueCallback { onItemClicked(this,it) }
        )
        observeSelectedItem(owner)
    }

    /**
     * The button is relabeled at once from the current appState; statusLiveData relabels it again
     * whenever its value changes.
     */
    private fun onItemClicked(layout: SmartViewLayout, integer: Int) {
        layout.smartViewSingleton.setSelectedIndex(integer)
        layout.updateActionButton(layout.smartViewSingleton.appState)
    }

    /**
     * slideOffset runs from 0 when collapsed to 1 when expanded, and goes negative toward hidden.
     * For example, 0.3 checks the expand icon, fades the header and close icon to 0.7 and shows
     * the content at 0.3. Exactly 1 hides the close icon, and negative offsets only update the
     * icon.
     */
    private fun updateSheetOffset(offset: Float) {
        val iconView = findViewById<CheckableImageView>(ViewIds.expandIcon)
        iconView.isChecked = offset < .5

        if (offset >= 0f && offset < 1f) {
            updateContentAlpha(offset)
            findViewById<FontImageView>(ViewIds.closeIcon).visibility = View.VISIBLE
        } else if (offset == 1f) {
            findViewById<FontImageView>(ViewIds.closeIcon).visibility = View.GONE
        }
    }

    /**
     * Zero duration applies the alphas at once so they keep pace with the drag; the header and
     * close icon fade opposite to the content.
     */
    private fun updateContentAlpha(offset: Float) {
        findViewById<NestedScrollView>(ViewIds.contentScroll).visibility = View.VISIBLE
        findViewById<FontImageView>(ViewIds.closeIcon).animate().alpha((1 - offset) * 1f).setDuration(0).start()
        findViewById<FrameLayout>(ViewIds.collapsedHeader).animate().alpha((1 - offset) * 1f).setDuration(0).start()
        findViewById<NestedScrollView>(ViewIds.contentScroll).animate().alpha(offset * 1f).setDuration(0).start()
    }

    /**
     * The behavior is taken from the inflated bottomSheet view, so it exists only after inflate.
     * Both icon click handlers and the slide callback share this one instance.
     */
    private fun inflateViews(activity: FragmentActivity) {
        LayoutInflater.from(activity).inflate(R.layout.smart_tv_view, this, true)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(ViewIds.bottomSheet))
        setDescriptionTexts()
        updateExpandIcon()
        setupActionButton()
        setIconClicks(sheetBehavior)
        setBottomSheetCallback(sheetBehavior)
        adjustSheetSize()
    }

    /**
     * Sets the sheet height to the display's y size minus double_content_margin; for example, 1920
     * px minus 64 px gives 1856. Tablets also get a fixed width from smart_view_tablet_width.
     */
    private fun adjustSheetSize() {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.y - resources.getDimension(R.dimen.double_content_margin)
        findViewById<FrameLayout>(ViewIds.bottomSheet).layoutParams.height = width.toInt()
        if (resources.getBoolean(R.bool.is_tablet)) {
            findViewById<FrameLayout>(ViewIds.bottomSheet).layoutParams.width = resources.getDimension(R.dimen.smart_view_tablet_width).toInt()
        }
    }

    /**
     * The button wraps its content only on non-tablet devices outside portrait orientation;
     * everywhere else it fills the width.
     */
    private fun setupActionButton() {
        val actionButton = findViewById<MaterialButton>(ViewIds.actionButton)
        val lp = actionButton.layoutParams
        lp.width =
                if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT && !resources.getBoolean(R.bool.is_tablet)) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
        updateActionButton(smartViewSingleton.appState)
        actionButton.setOnClickListener { onActionClick(this, it) }
    }

    private fun onActionClick(layout: SmartViewLayout, view: View) {
        layout.smartViewSingleton.install()
    }

    private fun setDescriptionTexts() {
        findViewById<TextView>(ViewIds.descriptionText).text = translator.translateFormat("sg.ui.smartview.desc")
        findViewById<TextView>(ViewIds.tipText).text = translator.translateFormat("sg.ui.tip.favourite_shows")
        findViewById<TextView>(ViewIds.greetingText).text = translator.translateFormat("sg.ui.smartview.hi.message", resources.getString(R.string.app_name))
    }

    private fun updateExpandIcon() {
        findViewById<CheckableImageView>(ViewIds.expandIcon).setImageResource(R.drawable.asl_checkable_expandcollapse)
    }

    /**
     * Hiding also sets the sheet view GONE, and onSaveInstanceState reads that as the hidden flag.
     * Each full expansion calls checkInstalled.
     */
    private fun setBottomSheetCallback(sheetBehavior: BottomSheetBehavior<FrameLayout>) {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = updateSheetOffset(slideOffset)
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> view.visibility = GONE
                    BottomSheetBehavior.STATE_EXPANDED -> smartViewSingleton.checkInstalled()
                }
            }
        })
    }

    private fun setIconClicks(sheetBehavior: BottomSheetBehavior<FrameLayout>) {
        findViewById<CheckableImageView>(ViewIds.expandIcon)
                .setOnClickListener { view -> onIconClick(this, sheetBehavior, view) }
        findViewById<FontImageView>(ViewIds.closeIcon)
                .setOnClickListener { view -> onCloseClick(this, sheetBehavior, view) }
    }

    private fun onIconClick(layout: SmartViewLayout, bottomSheetBehavior: BottomSheetBehavior<FrameLayout>, view: View) {
        layout.toggleSheet(bottomSheetBehavior)
    }

    private fun onCloseClick(layout: SmartViewLayout, bottomSheetBehavior: BottomSheetBehavior<FrameLayout>, view: View) {
        layout.hideSheet(bottomSheetBehavior)
        layout.smartViewSingleton.dismiss()
    }

    /**
     * Observes with the owner given to setupRecyclerView, the activity, so updates stop with its
     * lifecycle.
     */
    private fun observeSelectedItem(owner: LifecycleOwner) {
        smartViewSingleton.statusLiveData.observe(owner) {
            onSelectionChanged(this, it)
        }
    }

    /**
     * Every non-null value relabels the button first. Then -3 redraws all rows, -2 changes nothing
     * more, and any other value is used as an item index. For example, with 2, items[2] becomes
     * CHECKED and only row 2 rebinds, which starts its icon animation.
     */
    private fun onSelectionChanged(layout: SmartViewLayout, it: Int?) {
        if (it == null) return
        layout.updateActionButton(layout.smartViewSingleton.appState)
        when(it) {
            -3 -> layout.findViewById<RecyclerView>(ViewIds.tvRecyclerView).adapter?.notifyDataSetChanged()
            -2 -> return
            else -> {
                layout.smartViewSingleton.items[it].state = SmartTvAdapter.ItemState.CHECKED
                layout.findViewById<RecyclerView>(ViewIds.tvRecyclerView).adapter?.notifyItemChanged(it)
            }
        }
    }

    /**
     * Any state other than collapsed, including expanded or dragging, collapses the sheet.
     */
    private fun toggleSheet(sheetBehavior: BottomSheetBehavior<FrameLayout>) {
        sheetBehavior.state =
                if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    BottomSheetBehavior.STATE_EXPANDED
                } else {
                    BottomSheetBehavior.STATE_COLLAPSED
                }
    }

    /**
     * isHideable is set first because the behavior does not enter STATE_HIDDEN while it is not
     * hideable.
     */
    private fun hideSheet(sheetBehavior: BottomSheetBehavior<FrameLayout>) {
        sheetBehavior.isHideable = true
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The background's color filter is cleared on every call before the state picks the label, and
     * only ERROR tints it red. The button is enabled only for INSTALLED and NOT_INSTALLED, the
     * states in which a click calls install.
     */
    private fun updateActionButton(appState: ApplicationState) {
        val button: Button = findViewById<MaterialButton>(ViewIds.actionButton)
        button.background.clearColorFilter()
        when (appState) {
            ApplicationState.DEFAULT -> {
                button.isEnabled = false
                button.text = translator.translateFormat("sg.ui.devices.smart_tv.select")
            }
            ApplicationState.RUNNING -> {
                button.isEnabled = false
                button.text = translator.translateFormat("sg.ui.smartview.running", button.resources.getString(R.string.app_name))
            }
            ApplicationState.CONNECTING -> {
                button.isEnabled = false
                button.text = translator.translateFormat("sg.ui.smartview.connecting")
            }
            ApplicationState.INSTALLED -> {
                button.isEnabled = true
                button.text = translator.translateFormat("sg.ui.smartview.open", button.resources.getString(R.string.app_name))
            }
            ApplicationState.NOT_INSTALLED -> {
                button.isEnabled = true
                button.text = translator.translateFormat(
                        "sg.ui.smartview.install.desc", button.resources.getString(R.string.app_name)
                )
            }
            ApplicationState.INSTALLING -> {
                button.isEnabled = false
                button.text = translator.translateFormat("sg.ui.smartview.install.step")
            }
            ApplicationState.ERROR -> {
                button.isEnabled = false
                button.text = translator.translateFormat("sg.ui.smartview.error")
                button.background.applyTint(ContextCompat.getColor(button.context, android.R.color.holo_red_dark), TintMode.SRC_ATOP)
            }
        }
    }


    /**
     * A SmartViewSavedState is unwrapped so the base class gets its own superState, then
     * restoreState reapplies the sheet. Any other state goes to the base class unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if(state is SmartViewSavedState) {
            super.onRestoreInstanceState(state.superState)
            // this handles restoring sheet state
            restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Before the first non-empty list the sheet is not inflated, so only the base state is saved.
     * Otherwise the behavior's state is stored, and a GONE sheet records hidden = true. A missing
     * base state falls back to an empty Bundle.
     */
    override fun onSaveInstanceState(): Parcelable {
        if (findViewById<FrameLayout>(ViewIds.bottomSheet) == null) {
            return super.onSaveInstanceState()!!
        }
        // this handles preserving sheet state
        val parcelable = SmartViewSavedState(super.onSaveInstanceState() ?: Bundle())
        parcelable.sheetState = BottomSheetBehavior.from(findViewById<FrameLayout>(ViewIds.bottomSheet)).state
        if (findViewById<FrameLayout>(ViewIds.bottomSheet).visibility == GONE) parcelable.hidden = true
        return parcelable
    }

    /**
     * Expanded is checked first and wins over hidden. For expanded, the views are set the way
     * updateSheetOffset leaves them at offset 1. For hidden, the steps of hideSheet are repeated
     * and the sheet is also set GONE.
     */
    private fun restoreState(savedState : SmartViewSavedState) {
        if (savedState.sheetState == BottomSheetBehavior.STATE_EXPANDED) {
            // force the layout to follow expanded sheet behaviour
            findViewById<NestedScrollView>(ViewIds.contentScroll).visibility = VISIBLE
            findViewById<FrameLayout>(ViewIds.collapsedHeader).alpha = 0f
            findViewById<CheckableImageView>(ViewIds.expandIcon).isChecked = false
            findViewById<FontImageView>(ViewIds.closeIcon).visibility = GONE
        } else if(savedState.hidden) {
            val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(ViewIds.bottomSheet))
            sheetBehavior.isHideable = true
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            findViewById<FrameLayout>(ViewIds.bottomSheet).visibility = GONE
        }
    }


    /**
     * Only asks the view model to connect; it neither rebuilds nor reattaches the layout.
     */
    fun refresh() = smartViewSingleton.connect()


    /**
     * UID equals the literal id that attachToActivity sets and checks.
     */
    companion object {
        const val UID = 54321
    }
}
