/*
 * Wires login-flow fragments to their view model. Once the view exists, it collects the view
 * model's flows for progress, messages, authentication results, retries and device removal, each
 * only while the view lifecycle is resumed. Progress emissions drive a single modal dialog, and
 * messages become snackbars or dialogs. Authentication results either pop this fragment and
 * publish a boolean fragment result, or restart the splash screen for a new login. A
 * device-removal event opens a removal screen, and its string result comes back through the parent
 * fragment manager to the view model.
 */
package app.di.session

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import app.asset.hideKeyboard
import app.devices.RemoveDeviceFragment
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.ui.getScreenName
import app.ui.showProgressDialog
import kotlinx.coroutines.flow.collect
import login.viewmodel.LoginViewModel
import nl.wellaria.hdaustria.R

/**
 * Subclasses supply the view model, and overrides of onViewCreated must call super so that all
 * collectors and the result listener get registered.
 */
abstract class BaseFragment<T : LoginViewModel>(layoutId: Int) : Fragment(layoutId) {

    /**
     * Holds at most one shown progress dialog; it is dismissed on every progress emission and
     * again when the view is destroyed.
     */
    private var progressDialog: AlertDialog? = null

    protected abstract val viewModel: T

    private fun clearProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun observeProgress() {
        // The scope belongs to the view lifecycle, so collection pauses below resumed and ends
        // when the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.showProgress.collect { visible ->
                clearProgressDialog()
                // Because the old dialog is dismissed first, true followed by true replaces the
                // dialog instead of stacking a second one, and false leaves none.
                if (visible) {
                    progressDialog = requireContext().showProgressDialog()
                }
            }
        }
    }

    private fun observeMessages() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Each message hides the keyboard and then shows a snackbar on this fragment's view.
            viewModel.notification.collect { message ->
                requireActivity().hideKeyboard(requireView())
                DialogsFactory.showSnackbar(requireView(), message)
            }
        }

        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.notificationOSD.collect { pair ->
                requireActivity().hideKeyboard(requireView())
                // A null title or message is shown as an empty string.
                DialogsFactory.showDialog(requireActivity(), title = pair.first.orEmpty(), message = pair.second.orEmpty())
            }
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.appMessageEvent.collect {
                // These events show nothing and are only reported to analytics with their status
                // code and message.
                viewModel.analytics.trackPageView(requireContext().getScreenName(), it.statusCode, it.message)
            }
        }
    }

    private fun observeAuthAndRetry() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.finishEvent.collect { result ->
                when (result) {
                    is AuthenticationFinishResult.Error -> {
                        // Error and success both pop the back stack first and then publish false
                        // or true.
                        parentFragmentManager.popBackStack()
                        sendLoginResult(false)
                    }
                    is AuthenticationFinishResult.Success -> {
                        parentFragmentManager.popBackStack()
                        sendLoginResult(true)
                    }
                    is AuthenticationFinishResult.LogOut -> {
                        requireActivity().run {
                            // A local function, so it can be passed as the onPositive reference;
                            // it finishes the activity and then starts the splash screen in login
                            // mode.
                            fun action() {
                                finish()
                                with(SplashActivity) { start(AuthenticationFunction.Login) }
                            }
                            // A missing messageKey yields an empty dialog message.
                            DialogsFactory.showDialog(
                                this, false, "",
                                result.messageKey?.let { viewModel.translateFormat(it) } ?: "",
                                onPositive = ::action
                            )
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.retryEvent.collect { retryInfo ->
                requireActivity().run {
                    DialogsFactory.showRetryDialog(this, retryInfo.message, retryInfo.retryAction)
                }
            }
        }
    }

    private fun observeRemoveDevice() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Each event puts a new RemoveDeviceFragment into fragment_container and adds the
            // transaction to the back stack.
            viewModel.removeDeviceEvent.collect { devices ->
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        RemoveDeviceFragment(devices)
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeProgress()
        observeMessages()
        observeAuthAndRetry()
        observeRemoveDevice()

        // Registered with this fragment as lifecycle owner; a bundle without "result_key" is
        // ignored.
        parentFragmentManager.setFragmentResultListener("req_remove_device", this) { _, bundle ->
            bundle.getString("result_key")?.let { viewModel.removeDeviceAndLogIn(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps a shown progress dialog from outliving the view.
        clearProgressDialog()
    }

    /**
     * Publishes the login result as a fragment result.
     */
    protected open fun sendLoginResult(result: Boolean) {
        // Listeners for "key_login_request_code" read the boolean under "key_login_result";
        // subclasses may override this method.
        setFragmentResult(
            "key_login_request_code",
            bundleOf("key_login_result" to result)
        )
    }
}
