/*
 * Builds the account screen. It gets a LoginViewModel with the Account function, collects its
 * proceedResponse flow while resumed and fills fixed SettingsItemView rows from each non-null
 * account. Name, mobile, email and password rows show text directly, while smartcard and
 * subscription rows show a coloured "label: value". Rows whose field is changeable open
 * AccountChangeFragment on the back stack. When that editor reports field_updated_key through the
 * parent fragment manager, the view model reloads the account, which is collected again and
 * rebinds the rows.
 */
package account2

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.account.AccountBody
import app.norvator.tv.norvator.model.account.AccountField
import app.norvator.tv.norvator.model.extensions.applySpan
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.di.session.BaseFragment
import app.asset.FragmentProvider
import app.asset.FragmentViewModelFactoryProvider
import app.asset.OwnerViewModelStoreProvider
import app.asset.setStatusBarColor
import app.login.viewmodel.LoginViewModel
import app.login.viewmodel.LoginViewModelFactory
import app.base.ui.BackPressHandler
import screenutils.DateUtils2
import androidx.core.content.ContextCompat.getColor
import app.ui.getThemeDrawable
import app.ui.spaceDouble
import nl.wellaria.hdaustria.R
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class AccountFragment : BaseFragment<LoginViewModel>(R.layout.fragment_account),
    BackPressHandler {

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    /**
     * The factory is read through a lambda, so the lateinit viewModelFactory is only needed when
     * viewModel is first used; the bundle passes AuthenticationFunction.Account under
     * "key_function".
     */
    override val viewModel: LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        OwnerViewModelStoreProvider(FragmentProvider(this)),
        FragmentViewModelFactoryProvider(
                { viewModelFactory },
                this,
                bundleOf("key_function" to AuthenticationFunction.Account)
        )
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection has to come before anything here reads viewModel, otherwise building it would
        // hit the uninitialised lateinit factory.
        ExApplication.appComponent.inject(this)
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColor(R.color.barBackground)
        view.findViewById<ImageView>(R.id.toolbar_icon).setOnClickListener { goBack(this,it) }
        // translateArgs is suspending, so the toolbar title is set inside a coroutine of the
        // fragment's lifecycleScope.
        lifecycleScope.launch {
            val title = view.findViewById<TextView>(R.id.toolbar_title)
            title.text = viewModel.translateArgs("sg.ui.account")
        }
        val content = view.findViewById<LinearLayout>(nl.wellaria.hdaustria.R.id.content)
        observeAccount(content)

        // Reload the account once a field has been edited
        parentFragmentManager.setFragmentResultListener(
            "update_field_request",
            this
        ) { _, result ->
            if (result.getBoolean("field_updated_key")) {
                // Selecting the Account function again makes the view model emit a fresh state,
                // which observeAccount collects and rebinds.
                viewModel.onAuthenticationFunctionChanged(AuthenticationFunction.Account)
            }
        }
    }

    private fun observeAccount(content: LinearLayout) {
        val flow = viewModel.proceedResponse
        // Collection pauses when the view is not resumed and is cancelled with the view lifecycle.
        // States with a null account are skipped, so the rows keep their last binding.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            flow.collect { state ->
                state.account?.let {
                    bindFields(content, it)
                }
            }
        }
    }

    private suspend fun bindFields(content: LinearLayout, account: AccountBody) {
        // Only the top padding changes, and it is set to the same value each time, so repeated
        // binds do not add up.
        content.setPadding(content.paddingLeft, content.context.spaceDouble, content.paddingRight, content.paddingBottom)
        val errorColour = getColor(content.context,R.color.secondaryText)
        // Each block runs only for a non-null field. The name falls back to the screen title and
        // then to "", and an empty title hides the row.
        account.name?.let { field ->
            val view = content.findViewById<SettingsItemView>(R.id.name)
            setupRow(view, field.key.takeIf { field.changeable == true }, field.value.takeNotBlank ?: viewModel.getScreenTitle() ?: "", editProfileFieldType="account_name")
        }
        account.mobile?.let { field ->
            val view = content.findViewById<SettingsItemView>(R.id.mobile)
            setupRow(view, field.key.takeIf { field.changeable == true }, field.value, "account_phone")
        }
        account.email?.let { field ->
            val view = content.findViewById<SettingsItemView>(R.id.email)
            setupRow(view, field.key.takeIf { field.changeable == true }, field.value, "account_mail")
        }
        account.password?.let { field ->
            val view = content.findViewById<SettingsItemView>(R.id.pasword)
            // The password row shows its translated label, never its value. A null label gives a
            // null title, which hides the row.
            val title = field.label?.let { viewModel.translateArgs(it) }
            setupRow(view, field.key.takeIf { field.changeable == true }, title,"account_password")
        }
        account.smartcard?.let { field ->
            bindField(
                field,
                R.id.smartcard,
                content, errorColour
            )
        }
        account.subscriptionStart?.let { field ->
            bindField(
                field,
                R.id.subscription_start,
                content, errorColour
            )
        }
        account.subscriptionEnd?.let { field ->
            bindField(
                field,
                R.id.subscription_end,
                content, errorColour
            )
        }
    }


    /**
     * A key is kept only when changeable is exactly true, so a null or false value makes the row
     * read-only. A missing label or value hides the row.
     */
    private suspend fun bindField(field: AccountField, id: Int, container: LinearLayout, errorColour: Int) {
        val view = container.findViewById<SettingsItemView>(id)
        val key = field.key.takeIf { field.changeable == true }
        val label = field.label
        val value = field.value
        if (label == null || value == null) {
            setupRow(view, key, null, editProfileFieldType = null)
        } else {
            // Shows "label: value" with the value part coloured
            val title = viewModel.translateArgs(label)
            val formattedValue = String.format("%s: %s", title, formatFieldValue(value, field.valueType))
            // For example, the label "Smartcard" with the value "123" gives "Smartcard: 123", with
            // "123" coloured. Both formatFieldValue calls get the same inputs, so the span text
            // matches the value part.
            val updatedValue = formattedValue.applySpan(formatFieldValue(value, field.valueType), ForegroundColorSpan(errorColour))

            setupRow(view, key, updatedValue, editProfileFieldType = null)
        }
    }

    /**
     * Only the type "date" is converted, by parsing the value to milliseconds and printing it in
     * the full date format. A null or other type returns the string unchanged.
     */
    private fun formatFieldValue(value: String, contentType: String?): String {
        return when (contentType) {
            "date" -> DateUtils2.formatDate(Date(value.timeInMillis()), DateUtils2.getFullDateFormat())
            else -> value
        }
    }


    private fun setupRow(fieldView: SettingsItemView,fieldKey:String?, title: CharSequence?,
                         editProfileFieldType:String?) {
        // A null or blank title hides the row. The click setup below still runs.
        fieldView.visibility = if (title?.isBlank() == true || title == null) View.GONE else View.VISIBLE
        fieldView.setTitle(title)
        // Only changeable fields are clickable and open the editor
        if (fieldKey != null) {
            // Changeable rows get the theme's selectable background for touch feedback.
            fieldView.background = fieldView.context.getThemeDrawable(nl.wellaria.hdaustria.R.attr.selectableItemBackground)
            fieldView.setOnClickListener { openFieldEditor(editProfileFieldType,this,fieldKey,it) }
        } else {
            fieldView.setChevronDrawable(null)
        }
    }

    private fun openFieldEditor(fieldName: String?, fragment: AccountFragment, fieldKey: String?, it: View?) {
        // An event named "my_" plus the field type is sent only when a type is given, so smartcard
        // and subscription rows send none.
        fieldName?.let { fragment.viewModel.sendEvent("my_$fieldName") }
        // Adding to the back stack lets back return here. The result listener is registered with
        // this fragment as owner, so it receives the editor's result once this fragment is started
        // again.
        fragment.parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, AccountChangeFragment(changeKey = fieldKey.orEmpty(), eventBase = fieldName))
            .addToBackStack(null)
            .commit()
    }

    private fun goBack(accountFragment: AccountFragment,view : View?) {
        // The toolbar icon pops the top back stack entry of the parent fragment manager.
        accountFragment.parentFragmentManager.popBackStack()
    }

    override fun handleBackPress(): Boolean {
        // Back presses use the default handling from BackPressHandler.
        return super<BackPressHandler>.handleBackPress()
    }
}
