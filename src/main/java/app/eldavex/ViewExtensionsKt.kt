/*
 * Top-level Kotlin extension helpers for Android views: layout-param and size tweaks, tab text
 * styling, text-input decoration for login forms, and suspend helpers that wait for child views to
 * appear. Most functions act on the receiver at once. Others register listeners (layout change,
 * global layout, text watcher, focus, hierarchy change) and do their work later; several of these
 * remove themselves after the first callback. The form helpers chain together: applyFormInput may
 * call enforcePrefix, attachHintTextVisibility reuses or creates a side view through
 * getOrCreateSideTextView, and findViewHolderAt suspends twice through awaitChildren.
 */
package app.eldavex

import android.app.Activity
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import nl.wellaria.hdaustria.R
import app.resources.FontIconDrawable
import app.di.session.LoginFormUtils

import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Returns without change if the context is not an Activity, the window or decor view is missing,
 * or the decor view has no height yet (not laid out). Example: fraction 0.4 with a 2000 px decor
 * view gives 800 px, truncated toward zero by toInt.
 */
fun View.setHeightToWindowFraction(@FloatRange(from = 0.0, to = 1.0) fraction: Float) {
    val activity = context as? Activity ?: return
    val windowHeight = activity.window?.decorView?.height ?: return
    if (windowHeight == 0) return

    // Assigning layoutParams back, instead of only mutating them, makes the view request a new
    // layout with the new height.
    layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
        height = (fraction * windowHeight).toInt()
    }
}

/**
 * Only the first MaterialTextView child of the tab view is styled; if there is none, nothing
 * happens. The change is posted to the view's queue rather than applied immediately.
 */
fun TabLayout.Tab.setTabTextAppearance(@StyleRes appearance: Int) {
    val textView = view.children.filterIsInstance<MaterialTextView>().firstOrNull() ?: return
    textView.post { textView.setTextAppearanceCompat(appearance) }
}

fun TextView.setTextAppearanceCompat(@StyleRes appearance: Int) {
    // API 23+ has the single-argument overload; older levels need the context-taking one.
    if (Build.VERSION.SDK_INT >= 23) setTextAppearance(appearance)
    else setTextAppearance(context, appearance)
}

fun TextView.setTextOrHide(text: CharSequence?) {
    setText(text)
    // Whitespace-only text is still set but hides the view; GONE also frees its layout space.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

fun View.applyTransitionName(name: String?) {
    ViewCompat.setTransitionName(this, name)
}

val View.transitionNameCompat get() = ViewCompat.getTransitionName(this)

fun TabLayout.attachTabTextAppearance() {
    val tabSelectedTextAppearance = R.style.tab_layout_text_appearance_selected
    val tabUnselectedTextAppearance = R.style.tab_layout_text_appearance_unselected
    // The tab already selected at attach time gets the selected style once, because the listener
    // only reacts to later events.
    getTabAt(selectedTabPosition)?.setTabTextAppearance(tabSelectedTextAppearance)

    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.setTabTextAppearance(tabSelectedTextAppearance)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.setTabTextAppearance(tabUnselectedTextAppearance)
        }

        // Reselecting keeps the current appearance.
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    })
}

/**
 * On every layout change, sums the tab widths and switches to MODE_FIXED when the sum is below the
 * layout width and an equal share of that width is at least the widest tab. Example: tabs of 100,
 * 120 and 90 px in 600 px: 310 < 600 and 600/3 = 200 >= 120, so fixed. The mode is only ever set
 * to fixed here, and the listener stays registered.
 */
fun TabLayout.adjustTabLayoutMode() {
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (tabCount > 0) {
            var tabsWidthSum = 0
            var maxChildWidth = 0
            for (index in 0 until tabCount) {
                // Tab views are read as children of the layout's first child; a missing view
                // counts as 0 px.
                val tabView: View? = (getChildAt(0) as ViewGroup).getChildAt(index)
                val childWidth = tabView?.width ?: 0
                tabsWidthSum += childWidth
                maxChildWidth = Math.max(maxChildWidth, childWidth)
            }
            val tabLayoutWidth = measuredWidth

            // all tabs fit into the layout
            if (tabsWidthSum < tabLayoutWidth && tabLayoutWidth / tabCount >= maxChildWidth) {
                tabMode = TabLayout.MODE_FIXED
            }
        }
    }
}

fun <T : EditText> T.addTextChangeListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Only the final text is forwarded, as a String; a null Editable is skipped.
            s?.run { block.invoke(toString()) }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    })
}

/**
 * GRID makes the item fill the parent width, LINEAR uses the given pixel width; both wrap their
 * height, and the else branch leaves the params as they are.
 */
fun View.applyAdapterLayoutParams(adapterType: AdapterType, width: Int) {
    layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
        when (adapterType) {
            AdapterType.GRID -> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            AdapterType.LINEAR -> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.width = width
            }
            AdapterType.HORIZONTAL -> TODO()
            else -> Unit
        }
    }
}

/**
 * Returns at once if a child already exists; otherwise suspends until the first child is added.
 * This replaces any hierarchy-change listener already set on the parent.
 */
suspend fun awaitChildren(parent: ViewGroup) {
    if (parent.childCount > 0) return
    suspendCoroutine<Unit> { continuation ->
        parent.setOnHierarchyChangeListener(
                object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parentView: View?, child: View?) {
                        // Clearing the listener before resuming keeps a second added child from
                        // resuming the continuation again, which would throw
                        // IllegalStateException.
                        parent.setOnHierarchyChangeListener(null)
                        continuation.resume(Unit)
                    }

                    override fun onChildViewRemoved(parentView: View?, child: View?) {
                    }
                })
    }
}

fun TextInputLayout.findHelperTextView(): TextView? {
    // Null when the layout holds no view with this id.
    return findViewById<TextView?>(R.id.textinput_helper_text)
}

fun TextInputLayout.setFieldError(error: String?) {
    // Setting an equal error again would toggle the error state and relayout for nothing. Null
    // disables the error state.
    if (this.error == error) return // don't touch layout if not needed

    val errorTextViewId = R.id.textinput_error

    isErrorEnabled = error != null
    this.error = error

    // remove the horizontal padding of the error container
    val errorView = findViewById<TextView>(errorTextViewId)
    // The error text's grandparent is the container whose left and right padding are zeroed; top
    // and bottom padding are kept.
    val holdingLayout = errorView?.parent?.parent as View?
    holdingLayout?.run { setPadding(0, paddingTop, 0, paddingBottom) }
}

fun TextView.setUnderlined() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun TextInputLayout.attachHintTextVisibility(hintText: CharSequence?, editText: EditText) {
    val anchorRes = R.id.text_input_start_icon
    val viewId = R.id.side_text_view
    val tintError = false

    // Reuses the side view if present, so repeated calls do not add duplicates.
    val textView = getOrCreateSideTextView(this, anchorRes, viewId, tintError)
    val sideDisplayWidth = resources.getDimensionPixelSize(R.dimen.side_text_width)

    textView.text = hintText
    // Right padding is set to the side_text_width dimension, keeping the other sides.
    textView.setPadding(
        textView.paddingLeft,
        textView.paddingTop,
        sideDisplayWidth,
        textView.paddingBottom
    )

    // the side text is shown only while the field is empty and not focused
    editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        val s = editText.text
        // The same rule is used in both listeners so the result does not depend on which event
        // fired last.
        textView.visibility = if (hasFocus || !s.isNullOrBlank()) View.GONE else View.VISIBLE
    }
    editText.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            val hasFocus = editText.hasFocus()
            textView.visibility = if (hasFocus || !s.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    })

}

/**
 * When the text no longer starts with the prefix, the whole content is replaced by the prefix and
 * the cursor moves to the end. Example: prefix "ab " and the user deletes back to "ab": the field
 * becomes "ab " again. Anything typed over the prefix is discarded.
 */
fun TextInputLayout.enforcePrefix(prefix: CharSequence) {
    val editText = this.editText ?: return
    editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (!s.toString().startsWith(prefix)) {
                // setText re-triggers this watcher, but the new text starts with the prefix, so
                // the recursion stops after one round.
                editText.setText(prefix)
                Selection.setSelection(editText.text, editText.text.length)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })

}

/**
 * tintError picks the error style. An existing view with viewId in the parent's hierarchy is
 * returned unchanged, without restyling.
 */
private fun getOrCreateSideTextView(
    parent: TextInputLayout,
    anchorRes: Int,
    viewId: Int,
    tintError: Boolean
): TextView {
    val style = if (tintError) {
        R.style.side_text_appearance_error
    } else {
        R.style.side_text_appearance
    }
    // if the side view was added before - return it
    parent.findViewById<TextView?>(viewId)?.let {
        return it
    }
    return TextView(parent.context).apply {
        id = viewId
        setTextAppearanceCompat(style)
        gravity = Gravity.CENTER

        // Full height of its container, own text width.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams = params

        val anchor = parent.findViewById<TextView>(anchorRes)
        (anchor.parent as? ViewGroup?)?.run {
            // added as the first child of the anchor's container
            addView(this@apply, 0)
        }
    }
}

/**
 * Waits until the ViewPager2 has a child, reads that child as its RecyclerView, then waits until
 * that RecyclerView has a child. index counts attached child views, not adapter positions. The
 * cast to T is unchecked because of erasure, so a holder of another type is not turned into null
 * here.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T : RecyclerView.ViewHolder> ViewPager2.findViewHolderAt(index: Int): T? {
    awaitChildren(this)
    val recyclerView = getChildAt(0) as? RecyclerView ?: return null
    awaitChildren(recyclerView)
    val childAtView: View = recyclerView.getChildAt(index) ?: return null
    return recyclerView.getChildViewHolder(childAtView) as? T
}

fun ViewGroup.inflateLayout(layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as root gives the inflated view this group's LayoutParams; with attachToRoot
    // true, inflate returns this group instead of the inflated view.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun TextView.enableLinkMovement() {
    // Makes ClickableSpans in the text respond to taps.
    movementMethod = LinkMovementMethod()
}

fun LinearLayout.removeViewAndHideIfEmpty(view: View) {
    removeView(view)
    // Keeps the container hidden once its last child is gone.
    if (childCount == 0) visibility = View.GONE
}

fun LinearLayout.addViewAndShow(view: View) {
    addView(view)
    visibility = View.VISIBLE
}

/**
 * Pads all four sides by half the difference between the view width and contentWidth. Example:
 * width 300, contentWidth 100 gives 100 px padding. If no valid width exists yet, the work waits
 * for the next layout change.
 */
fun ImageView.centerImageHorizontally(contentWidth: Int) {
    if (ViewCompat.isLaidOut(this).not() || isLayoutRequested) {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first so the padding is applied once, not on every later layout.
                view.removeOnLayoutChangeListener(this)
                val offset = (width - contentWidth) / 2
                setPaddingAll(offset)
            }
        })
    } else {
        val offset = (width - contentWidth) / 2
        setPaddingAll(offset)
    }
}

fun View.setPaddingAll(offset: Int) {
    setPadding(offset, offset, offset, offset)
}

/**
 * Only non-null arguments change a margin. The params must be MarginLayoutParams, or the cast
 * throws ClassCastException.
 */
fun View.setMargins(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        left?.run { leftMargin = this }
        top?.run { topMargin = this }
        right?.run { rightMargin = this }
        bottom?.run { bottomMargin = this }
    }.run {
        layoutParams = this
    }
}

fun View.setSize(
        width: Int? = null,
        height: Int? = null
) {
    // Null arguments leave that dimension unchanged; reassigning requests a relayout.
    val params = layoutParams as ViewGroup.LayoutParams
    width?.let { params.width = it }
    height?.let { params.height = it }
    layoutParams = params
}

fun TextView.setTopDrawable(drawable: Drawable) {
    // Compound drawables are ordered left, top, right, bottom; the other three are kept.
    setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            drawable,
            compoundDrawables[2],
            compoundDrawables[3]
    )
}

/**
 * Sets text, input type and password masking from the form type. On API 26+ autofill hints are set
 * only when one is returned, and importance is raised whenever the view has hints, including
 * earlier ones.
 */
fun EditText.updateFormInput(form: FormInput, text: CharSequence?) {
    setText(text)
    inputType = LoginFormUtils.getInputType(form)
    transformationMethod = when (form.type) {
        FormType.Password -> PasswordTransformationMethod()
        else -> null
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        LoginFormUtils.getAutofillHint(form)?.let { setAutofillHints(it) }
        if (autofillHints != null) {
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
        }
    }
}

fun TextInputLayout.applyFormInput(form: FormInput) {
    // Helper text container gets top padding only; its other sides become 0.
    val helperContainer = findHelperTextView()?.parent?.parent as? View
    helperContainer?.setPadding(0, resources.getDimensionPixelSize(R.dimen.padding), 0, 0)
    when (form.type) {
        FormType.Password -> {
            endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            // Password fields get the toggle icon with a custom black-tinted font icon; other
            // fields get a clear-text icon.
            val builder = FontIconDrawable.Builder(context, "e97b", "e99c")
            builder.colorStateList = ContextCompat.getColorStateList(context, R.color.black)
            endIconDrawable = builder.build()
        }
        else -> {
            endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        }
    }
    form.prefix?.run {
        // A space is appended, so the enforced prefix is the form prefix plus one space.
        enforcePrefix("$this ")
    }
}

/**
 * Values are treated as milliseconds and shown in whole seconds. Duration comes from the stop
 * marker, else the asset, else 0. Example: 125500 ms gives max 125; position 61999 gives 61. A
 * finished marker fills the bar.
 */
fun ProgressBar.setStopMarkerProgress(stopMarker: ShortStopMarker?, asset: ShortAsset?) {
    this.max = ((stopMarker?.nonZeroDuration ?: asset?.durationMillis ?: 0L) / 1000).toInt()
    this.progress = when {
        stopMarker?.finished ?: false -> this.max
        else -> (stopMarker?.position?.toInt() ?: 0) / 1000
    }
}

/**
 * Replaces the params with plain ViewGroup.LayoutParams, dropping any margins; returns the view
 * for chaining.
 */
fun View.applyMatchParent(): View {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    return this
}

fun View.applyMatchWidthWrapHeight(): View {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return this
}

/**
 * Removes itself before running the block, so it runs once even if the block causes another
 * layout.
 */
fun View.runOnNextGlobalLayout(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block.invoke()
        }
    })
}

fun View.setWindowInsetsListener(listener: OnApplyWindowInsetsListener) {
    ViewCompat.setOnApplyWindowInsetsListener(this, listener)
}

/**
 * A centered overlay (both positions MIDDLE) takes half the parent's width and height, e.g.
 * 800x450 gives 400x225; otherwise the given sizes are used. If the parent has no valid size yet,
 * sizing waits for its next layout change.
 */
fun View.applyOverlaySize(
    overlay: AssetOverlay,
    parentView: View,
    overlayWidth: Int,
    overlayHeight: Int
) {
    val p = this.layoutParams as ViewGroup.LayoutParams
    fun setWidthHeight() {
        if (overlay.verticalPosition == AssetOverlayVerticalPosition.MIDDLE && overlay.horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE) {
            p.width = parentView.width / 2
        } else {
            p.width = overlayWidth
        }

        if (overlay.verticalPosition == AssetOverlayVerticalPosition.MIDDLE && overlay.horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE) {
            p.height = parentView.height / 2
        } else {
            p.height = overlayHeight
        }
    }
    if (ViewCompat.isLaidOut(parentView).not() || parentView.isLayoutRequested) {
        parentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                setWidthHeight()
            }
        })
    } else {
        setWidthHeight()
    }
    this.layoutParams = p
}
