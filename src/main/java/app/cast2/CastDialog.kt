/*
 * A popup that lists cast devices in a RecyclerView, with a stop-casting button, sized as
 * fractions of the screen. The constructor links the controller and adapter callbacks, inflates
 * the layout and watches the controller's device list. Each list update refreshes the rows and
 * resizes the window. showAt turns discovery on, shows the popup centred, syncs the selection and
 * dims what is behind it. Every dismissal turns discovery off again. detach removes the callbacks
 * and the adapter.
 */
package app.cast2

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.asset.AnalyticsHolder
import app.common.Translator
import app.ui.getFloat
import app.ui.getScreenName
import app.ui.setIfChanged
import app.ui2.SeparatorItemDecoration
import analytics2.AnalyticsTracker
import com.google.android.material.button.MaterialButton
import nl.wellaria.hdaustria.R

class CastDialog(private val context: Context,
    private val windowManager: WindowManager,
    private val castDeviceController: CastDeviceController,
    layoutInflater: LayoutInflater,
    viewLifecycleOwner: LifecycleOwner,
    translator: Translator
) : PopupWindow(context) {

    private val dialogView: View
    private val recyclerView: RecyclerView
    private val disconnectButton: MaterialButton
    private var resources: Resources = context.resources
    private val adapter = CastDeviceAdapter()
    /**
     * "0" means nothing is selected. The setter acts only on a real change. For example, setting
     * "5" pushes "5" to the controller, whose observer calls onIdSelected("5"); this sets the same
     * value again and stops at the equality check.
     */
    var selectedId: String = "0"
        set(value) {
            if (value != field) {
                field = value
                castDeviceController.selectedId.setIfChanged(value)
                adapter.notifyDataSetChanged()
            }
        }
    private val tracker: AnalyticsTracker
        get() = AnalyticsHolder.analytics


    private val castDeviceControllerCallback = object : CastDeviceController.Callback {
        override fun onIdSelected(s: String) {
            selectedId = s
        }

        override fun onDisconnected() {
            disconnect()
        }

        override fun onDeviceSelected() {
            disconnectButton.visibility = View.VISIBLE
        }
    }
    private val adapterCallback = object : CastDeviceAdapter.Callback {
        override val selectedId: String
            get() = this@CastDialog.selectedId

        // Tapping a device other than the selected one tracks the tap, selects its route and
        // closes the popup. Tapping the selected device disconnects instead.
        override fun onDeviceClicked(chromecastDevice: CastDevice<MediaRouter.RouteInfo>) {
            val selectedId = chromecastDevice.id.id
            if (this@CastDialog.selectedId != selectedId) {
                tracker.trackCast(chromecastDevice.type.analyticsName, context.getScreenName())
                castDeviceController.selectRoute(chromecastDevice.id)
                this@CastDialog.dismiss()
            } else {
                disconnect()
            }
        }
    }

    private fun addDividerDecoration(view: RecyclerView) {
        ContextCompat.getDrawable(context, R.drawable.divider_horizontal)?.let {
            val decorator = SeparatorItemDecoration(it).apply {
                // Registers device rows as the holder class for the separator decoration.
                getAppliedViewHolders().add(CastRouteViewHolder::class.java)
                setLeftMargin(resources.getDimensionPixelSize(R.dimen.dialog_divider_start_margin))
            }
            view.addItemDecoration(decorator)
        }
    }

    private fun applyDimming() {
        // The popup's root view only has window layout params once it is shown, so this runs after
        // showAtLocation.
        val updateVisibleLayoutParams = contentView.rootView.layoutParams as WindowManager.LayoutParams
        updateVisibleLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        updateVisibleLayoutParams.dimAmount = ResourcesCompat.getFloat(resources, R.dimen.dialog_dim_percentage)
        windowManager.updateViewLayout(contentView.rootView, updateVisibleLayoutParams)
    }

    private fun hasSelection(): Boolean {
        return selectedId != "0"
    }

    private fun updateDevices(castDevices: List<CastDevice<MediaRouter.RouteInfo>>) {
        adapter.setDevices(castDevices)
        updateSize()
    }

    private fun updateSize() {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // Width is the screen width times a fraction from resources; for example, 1080 px × 0.5
        // gives 540.
        width = (size.x * resources.getFloat(R.dimen.dialog_width_percentage)).toInt()
        val maxHeight = (size.y * resources.getFloat(R.dimen.dialog_height_percentage)).toInt()
        // OR-ing the mode with the size builds an exact width measure spec. A height spec of 0 is
        // UNSPECIFIED, so the list measures its full content height.
        recyclerView.measure(width or View.MeasureSpec.EXACTLY, 0)
        // Adds one average row of extra height. For example, 300 px over 3 items gives 300 + 100 =
        // 400. coerceAtLeast(1) avoids dividing by zero when the list is empty.
        val contentHeight = recyclerView.measuredHeight + recyclerView.measuredHeight / adapter.itemCount.coerceAtLeast(1);
        disconnectButton.measure(View.MeasureSpec.EXACTLY or width, 0)
        // The button's height counts only when something is selected, and the total is capped at
        // the maximum height. For example, a 400 px list with a 120 px button and an 800 px cap
        // gives 520.
        height = maxHeight.coerceAtMost(contentHeight + if (hasSelection()) disconnectButton.measuredHeight else 0)
        // A window that is already open needs its params updated directly. Otherwise, the new
        // width and height apply on the next show.
        if (isShowing) {
            val params = contentView.rootView.layoutParams as WindowManager.LayoutParams
            params.width = width
            params.height = height
            windowManager.updateViewLayout(contentView.rootView, params)
        }
    }

    private fun initView() {
        setContentView(dialogView)
        isFocusable = true
        // Elevation is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = context.resources.getDimension(R.dimen.dialogElevation)
        }
        updateSize()
        isOutsideTouchable = true
        // Outside touches arrive as ACTION_OUTSIDE because isOutsideTouchable is set, and they
        // close the popup.
        setTouchInterceptor(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@OnTouchListener true
            }
            return@OnTouchListener false
        })
    }

    /**
     * Every way of closing the popup ends here, so discovery is always turned off.
     */
    override fun dismiss() {
        castDeviceController.setActive(false)
        super.dismiss()
    }

    init {
        castDeviceController.callback = castDeviceControllerCallback
        // Property initialisers above, including the adapter and both callbacks, run before this
        // block. The views must be found before initView, because updateSize measures them.
        dialogView = layoutInflater.inflate(R.layout.cast_dialog, null)
        recyclerView = dialogView.findViewById(R.id.recycler_view)
        disconnectButton = dialogView.findViewById(R.id.disconnect_button)
        disconnectButton.text = translator.translateFormat("sg.ui.castmenu.stop_casting")
        disconnectButton.setOnClickListener {
            disconnect()
        }
        recyclerView.adapter = adapter
        adapter.callback = adapterCallback
        addDividerDecoration(recyclerView)
        initView()

        // Tied to the owner's lifecycle, so updates arrive only while it is active and stop when
        // it is destroyed.
        castDeviceController.castDevices.observe(viewLifecycleOwner, Observer(this::updateDevices))
    }

    fun detach() {
        castDeviceController.callback = null
        recyclerView.adapter = null
        adapter.callback = null
    }

    /**
     * Later size calculations use the new resources, and the window is resized straight away.
     */
    fun setResources(resources: Resources) {
        this.resources = resources
        updateSize()
    }

    fun disconnect() {
        // Setting "0" first pushes the cleared selection to the controller, before casting stops
        // and the popup closes.
        selectedId = "0"
        castDeviceController.stopCasting()
        dismiss()
    }

    fun showAt(parent: View) {
        castDeviceController.setActive(true)
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        // Reads the controller's current id after showing; no value counts as "0", and then the
        // button is hidden.
        selectedId = castDeviceController.selectedId.value ?: "0"
        disconnectButton.visibility = if (hasSelection()) View.VISIBLE else View.GONE
        applyDimming()
        // The cast assumes the content view sits inside a FrameLayout.
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        val margin = resources.getDimensionPixelSize(R.dimen.spaceDouble)
        params.setMargins(margin, margin, margin, margin)
        contentView.layoutParams  = params
        tracker.trackPageLoad(parent.context.getScreenName())
    }
}
