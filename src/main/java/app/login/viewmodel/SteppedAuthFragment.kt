/*
 * Fragment for a multi-step authentication flow (login, recovery or registration) whose steps
 * arrive from the view model and are rendered into a dynamic container. While the view is resumed,
 * it collects several view-model flows: form responses, the banner URL, web-page navigation and a
 * missing-info prompt. When a step is submitted, onProceed derives an analytics event name from
 * the event base, the render type, the authentication function and the submitted inputs, then
 * sends that event once. Injection in onViewCreated must run before anything reads viewModel,
 * because the view-model factory is read lazily from the injected field.
 */
package app.login.viewmodel

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import analytics2.addSentEvent
import analytics2.authFunctionPrefix
import analytics2.hasSentEvent
import app.eldavex.setMargins
import app.eldavex.setTextOrHide
import app.di.session.LoginFormUtils
import app.image.loadImageWithOptions
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.ui.getColorCompat
import app.asset.FragmentProvider
import app.asset.FragmentViewModelFactoryProvider
import app.asset.OwnerViewModelStoreProvider
import javax.inject.Inject
import loginform.BaseFormFragment
import nl.wellaria.hdaustria.R

class SteppedAuthFragment : BaseFormFragment {

    /**
     * Arguments-free constructor, which the framework needs to recreate the fragment; it passes no
     * event prefix.
     */
    constructor() : super(R.layout.stepped_authentication_page, null)

    constructor(function: AuthenticationFunction) : super(
        R.layout.stepped_authentication_page,
        function.authFunctionPrefix()
    ) {
        // Merges into any existing arguments so the function survives recreation; the same
        // arguments also reach the view-model factory provider.
        arguments = (arguments ?: Bundle()).apply {
            putSerializable("key_function", function)
        }
    }

    /**
     * Scoped to this fragment's own store; the factory lambda reads the lateinit viewModelFactory
     * only on first access of viewModel.
     */
    override val viewModel: LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        OwnerViewModelStoreProvider(FragmentProvider(this)),
        FragmentViewModelFactoryProvider({ viewModelFactory }, this, arguments)
    )

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    /**
     * The suffix is checked in order, so an Otp render type wins over any function. Recover with
     * no password inputs gives base+"_start" plus forgot_pass_type when inputType is set. Recover
     * with two password inputs gives base+"_password". Register with numeric-only inputs gives
     * "_mobile". Login with username and password gives base+"login". Every other combination
     * sends nothing.
     */
    override fun onProceed(type: RenderType?, formInputs: List<FormInput>) {
        super.onProceed(type, formInputs)
        val function = viewModel.authenticationFunction
        val params = hashMapOf<String, String>()
        // Without an event base, no event is sent, although super.onProceed has already run.
        val base = eventBase ?: return
        val suffix = when {
            type == RenderType.Otp -> "_otp"
            function == AuthenticationFunction.Login && LoginFormUtils.hasUsernameAndPassword(formInputs) -> "login"
            function == AuthenticationFunction.Recover -> {
                when (LoginFormUtils.countPasswordInputs(formInputs)) {
                    START_PASSWORD_INPUT_COUNT -> {
                        viewModel.inputType?.let {
                            params["forgot_pass_type"] = it
                        }
                        "_start"
                    }

                    PASSWORD_PASSWORD_INPUT_COUNT -> "_password"
                    else -> return
                }
            }

            function == AuthenticationFunction.Register -> {
                when {
                    LoginFormUtils.isNumericOnly(formInputs) -> "_mobile"
                    LoginFormUtils.hasEmailAndCheckbox(formInputs) -> "_register"
                    LoginFormUtils.countPasswordInputs(formInputs) == PASSWORD_PASSWORD_INPUT_COUNT -> "_password"
                    else -> return
                }
            }

            else -> return
        }
        val event = base + suffix
        // Each event name is sent at most once, as far as hasSentEvent reports.
        if (!hasSentEvent(event)) {
            viewModel.sendEvent(event, params)
            addSentEvent(event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must precede super and every viewModel access, since viewModelFactory is lateinit.
        ExApplication.getAppComponent().inject(this)
        super.onViewCreated(view, savedInstanceState)

        val banner = view.findViewById<ImageView>(R.id.banner)
        val toolbar = view.findViewById<View>(R.id.toolbar)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)

        // Only the toolbar takes the top inset; the insets are returned consumed.
        toolbar.setOnApplyWindowInsetsListener { v, insets ->
            v.updatePadding(top = insets.systemWindowInsetTop)
            insets.consumeSystemWindowInsets()
        }

        view.findViewById<ImageView>(R.id.back).setOnClickListener { requireActivity().onBackPressed() }

        setupToolbarScrollFade(toolbar, scrollView)
        // The card is optional; centering is set up only when the layout contains it.
        view.findViewById<View>(R.id.card)?.let { card ->
            setupCardCentering(toolbar, card, scrollView)
        }
        observeUrlNavigation()
        collectBanner(banner)
        val title = view.findViewById<TextView>(nl.wellaria.hdaustria.R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        val container = view.findViewById<LinearLayout>(R.id.dynamic_content)
        bindHeader(title, subtitle, container)
        observeMissingInfo()

        // The result comes from the bottom sheet shown in observeMissingInfo; only SUBMIT logs the
        // event and calls submitInput(true).
        parentFragmentManager.setFragmentResultListener("logAction", this) { _, result ->
            if (result.getSerializable("logActionResponse") == LoginActionsBottomSheet.LogAction.SUBMIT) {
                viewModel.sendEvent("create_account_register")
                viewModel.submitInput(true)
            }
        }
    }

    protected fun bindHeader(
        title: TextView,
        subtitle: TextView,
        container: LinearLayout,
    ) {
        // Collection pauses while the view is not resumed. Each response replaces all dynamic
        // views and clears earlier validation state before the header and inputs are rendered.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.proceedResponse.collect { response ->
                container.removeAllViews()
                clearValidationState()

                title.setTextOrHide(
                    response.label?.let { viewModel.translateArgsSuspend(it) }
                )
                subtitle.setTextOrHide(
                    response.descriptionLabel?.let { viewModel.translateArgsSuspend(it) }
                )
                renderAuthResponse(container, response)
            }
        }
    }

    private fun collectBanner(view: ImageView) {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.banner.collect { url ->
                view.loadImageWithOptions(url)
            }
        }
    }

    private fun observeMissingInfo() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Every emission logs an event and shows a new register prompt sheet; its answer
            // returns through the "logAction" listener.
            viewModel.showSmartCardInfo.collect {
                viewModel.sendEvent("create_account_register_missing_info")
                LoginActionsBottomSheet(
                    LoginActionsBottomSheet.DialogModel.RegisterPrompt
                ).show(parentFragmentManager, null)
            }
        }
    }

    private fun observeUrlNavigation() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Opens the URL in a separate activity; when shouldCloseFragment is set, this fragment
            // is also popped from the parent back stack.
            viewModel.webPageUrl.collect { data ->
                WebPageActivity.start(requireActivity(), data.url)
                if (data.shouldCloseFragment) {
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    // The toolbar background fades in while the content scrolls up to the toolbar's height.
    private fun setupToolbarScrollFade(toolbar: View, scrollView: NestedScrollView) {
        val ctx = requireContext()
        val startColor = ctx.getColorCompat(R.color.barBackground)
        val drawable = ColorDrawable(startColor).apply { alpha = 0 }
        toolbar.background = drawable

        // Re-read on every scroll so later toolbar layout changes apply. Example: a height of 100
        // and scrollY 50 give alpha 127; any scrollY of 100 or more gives 255.
        var toolbarHeight = 0
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            toolbarHeight = toolbar.height
            drawable.alpha = (scrollY.coerceAtMost(toolbarHeight).toFloat() / toolbarHeight * 255).toInt()
        })
    }

    // Keeps the card vertically centered below the toolbar, with at least the configured margin.
    private fun setupCardCentering(toolbar: View, card: View, scrollView: NestedScrollView) {
        val ctx = requireContext()
        val verticalMargin = ctx.resources.getDimensionPixelSize(R.dimen.stepped_auth_card_vertical_margin)
        // Example: scroll view 1000, card 600, toolbar 100 give freeSpace 300 and vMargin
        // max(margin, 150). That makes top 250 and bottom 150 when the configured margin is below
        // 150. A card taller than the free space makes freeSpace negative, so the configured
        // margin applies.
        val centerCard: (View) -> Unit = { _ ->
            val freeSpace = scrollView.height - (card.height + toolbar.height)
            val vMargin = maxOf(verticalMargin, freeSpace / 2)
            // Set only when they change: new margins lay the card out again, which calls this again.
            val margins = card.layoutParams as ViewGroup.MarginLayoutParams
            if (margins.topMargin != toolbar.height + vMargin || margins.bottomMargin != vMargin)
            card.setMargins(top = toolbar.height + vMargin, bottom = vMargin)
        }
        val toolbarListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> centerCard(v) }

        // The listener is added now if the view is already attached, added again on each attach,
        // and removed on detach.
        if (toolbar.isAttachedToWindow) toolbar.addOnLayoutChangeListener(toolbarListener)
        toolbar.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = toolbar.addOnLayoutChangeListener(toolbarListener)
            override fun onViewDetachedFromWindow(v: View) = toolbar.removeOnLayoutChangeListener(toolbarListener)
        })

        // The scroll view's own size changes also re-run centering, because free space depends on
        // its height.
        val scrollListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> centerCard(v) }
        if (scrollView.isAttachedToWindow) scrollView.addOnLayoutChangeListener(scrollListener)
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = scrollView.addOnLayoutChangeListener(scrollListener)
            override fun onViewDetachedFromWindow(v: View) = scrollView.removeOnLayoutChangeListener(scrollListener)
        })

        // The bottom inset becomes the scroll view's bottom margin, and the insets pass on
        // unconsumed.
        scrollView.setOnApplyWindowInsetsListener { v, insets ->
            v.setMargins(bottom = insets.systemWindowInsetBottom)
            insets
        }
    }

    companion object {
        /**
         * Recover steps are told apart by password-input count: zero marks the start step and two
         * marks the password step, a count Register also uses.
         */
        private const val START_PASSWORD_INPUT_COUNT = 0
        private const val PASSWORD_PASSWORD_INPUT_COUNT = 2
    }
}
