/*
 * Manages a list of members and the icons they can pick, through a remote MemberApi. On creation,
 * one coroutine loads icons, then members, then the selected member id, then checks consent, in
 * that order. Member states go into a StateFlow that MemberModelFlow maps into adapter models.
 * Icons already used by a member are removed from filteredMemberIcons each time members reload.
 * Saves and deletes reload the list and report failures as translated text on errorHandler or as
 * app message events, while mode holds bit flags read by isChooseMode and isManageMode.
 */
package members

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.asset.AnalyticsHolder
import app.asset.ConsentEvent
import app.asset.NonNullLiveData
import app.base.ui.RemovedMemberViewModel
import app.common.FeatureFlags
import app.common.MemberApi
import app.common.Translator
import app.factory.MemberSelectionUseCase
import app.vellaro.BooleanLiveData
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.ds.models.stats.errors.ErrorParser
import app.norvator.tv.norvator.ds.models.stats.errors.UHttpError
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.members.MemberListUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import retrofit2.HttpException

class MemberViewModel(
    removedMemberUseCase: MemberSelectionUseCase,
    translator: Translator,
    permissionManager: FeatureFlags,
    sharedPrefs: UserPrefs,
    private val members: MemberApi,
    private val provisionRepository: ConsentManager,
) : RemovedMemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    /**
     * Kept after loading so that every later loadMembers can filter the icons again without
     * fetching them.
     */
    private var avatarsResult: Result<List<MemberIcon>>? = null

    private var memberToEdit: Member? = null
    /**
     * Has no replay or buffer, so emit suspends until current collectors take the id, and an id
     * emitted with no collector is dropped.
     */
    private val memberEditResultEvent = MutableSharedFlow<String>()

    // Bit flags, changed by setChooseFlag and setModeFromAction
    val mode = NonNullLiveData(0)
    /**
     * Receives translated error text from handleHttpException and postErrorMessage.
     */
    val errorHandler = MutableLiveData<String>()
    val memberEditResult: Flow<String> = memberEditResultEvent
    private var _isInitialAvatar: Boolean = true
    val isInitialAvatar get() = _isInitialAvatar

    private val _appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    val appMessageEvent: Flow<AppMessageEvent> = _appMessageEvent

    // Members
    private val membersViewState = MutableStateFlow<ViewState<List<Member>>>(ViewState.Empty())
    /**
     * Each collector gets its own mapping of membersViewState, starting with its current value,
     * because it is a StateFlow.
     */
    val memberModelViewState: Flow<ViewState<MemberAdapterModel>> =
        MemberModelFlow(membersViewState, sharedPrefs, translator)

    // Profile avatar(s)
    private val _chosenAvatar = MutableStateFlow<MemberIcon?>(null)
    /**
     * Nulls are filtered out, so clearChosenAvatar sends nothing to collectors, and they keep the
     * last avatar they saw.
     */
    val chosenAvatar: Flow<MemberIcon> = _chosenAvatar.asStateFlow().filterNotNull()
    private val selectedMemberLiveData = MutableLiveData<String>()

    private val _filteredMemberIcons = MediatorLiveData<ViewState<List<MemberIcon>>>()
    val filteredMemberIcons: LiveData<ViewState<List<MemberIcon>>> get() = _filteredMemberIcons

    /**
     * Fires after a successful delete of the member that was selected when deleteMember was
     * called.
     */
    val reloginTrigger: io.reactivex.subjects.PublishSubject<Unit> = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val _consent = BooleanLiveData<Unit>()
    val consent: LiveData<Unit> = _consent

    val tracker get() = AnalyticsHolder.analytics

    init {
        viewModelScope.launch {
            loadAvatars()
            loadMembers()
            // Posted only after both loads finish, and postValue applies later on the main thread,
            // so until then the value is null and deleteMember sees no selected member.
            selectedMemberLiveData.postValue(sharedPrefs.getAsync { getSelectedMemberId() })
            checkConsent()
        }
    }

    private suspend fun loadAvatars() {
        avatarsResult = members.listMemberIcons()
        // At startup the member state is still Empty, so this posts the full icon list, and
        // loadMembers narrows it afterwards.
        updateFilteredIcons(avatarsResult, membersViewState.value)
    }

    private fun checkConsent() {
        viewModelScope.launch {
            if (permissionManager.isEnabled() && provisionRepository.needsConsentPrompt()) {
                _consent.postValue(Unit)
            }
        }
    }

    /**
     * Only a non-null list from unwrapResult updates the state, the filtered icons and tracking.
     */
    private suspend fun loadMembers(fromEdit: Boolean = false) {
        members.listMembers().unwrapResult(membersViewState)?.let { updated ->
            val populated = ViewState.Populated(updated)
            membersViewState.value = populated
            updateFilteredIcons(avatarsResult, populated)

            // saveMember passes true only for new members, so this runs when a create makes the
            // list exactly five long.
            if (fromEdit && updated.size == 5) {
                tracker.trackPlaybackEnd()
            }
        }
    }

    fun enableProvisioning() {
        viewModelScope.launch {
            provisionRepository.setOptInState(true)
        }
    }

    fun disableProvisioning() {
        viewModelScope.launch {
            provisionRepository.setOptInState(false)
        }
    }

    /**
     * Returns at once whether the member is the selected one, before the removal, which runs in a
     * coroutine, has finished.
     */
    fun deleteMember(member: Member): Boolean {
        val currentMemberSelected = selectedMemberLiveData.value == member.id
        tracker.trackProfileOpen()
        viewModelScope.launch {
            when (val result = members.removeMember(member.id)) {
                is SuccessResult -> {
                    // The list reloads before the relogin signal is sent.
                    loadMembers()

                    // Start login process if deleting selected member
                    if (currentMemberSelected) {
                        reloginTrigger.onNext(Unit)
                    }
                }
                is ErrorResult -> {
                    // HTTP failures with an error body become a message, and the stack trace is
                    // printed for every ErrorResult.
                    val throwable = result.throwable
                    if (throwable is HttpException) {
                        handleHttpException(throwable)
                    }
                    throwable.printStackTrace()
                }
                is NorvatorErrorResult -> {
                    Log.e("MembersViewModel", result.error.message)
                }
            }
        }
        return currentMemberSelected
    }

    fun saveMember(member: Member) {
        viewModelScope.launch {
            // A blank id marks a member that is not stored yet, as from getMemberToEditOrNew, so
            // it is created instead of updated.
            val isNewMember = member.id.isBlank()
            val result = if (isNewMember) members.createMember(member) else members.updateMember(member)
            when (result) {
                is SuccessResult -> {
                    // The id is emitted before the reload, so collectors get it while the old list
                    // is still shown.
                    memberEditResultEvent.emit((result.data as Member).id)
                    loadMembers(isNewMember)
                }
                is ErrorResult -> {
                    val throwable = result.throwable
                    if (throwable is HttpException) {
                        handleHttpException(throwable)
                    }
                    throwable.printStackTrace()
                }
                is NorvatorErrorResult -> {
                    // A NorvatorErrorResult without a label shows no message at all.
                    result.error.label?.let {
                        postErrorMessage(it, result.error.userCode)
                        postAppMessage(result)
                    }
                }
            }
        }
    }

    fun trackFirstTimeAction(action: ConsentEvent) {
        tracker.trackOptionSelect("first time", action.eventName)
    }

    fun setChosenAvatar(chosenAvatar: MemberIcon) {
        viewModelScope.launch {
            _chosenAvatar.value = chosenAvatar
        }
    }

    fun chooseAvatar(icon: MemberIcon) {
        // Only acts while no avatar is chosen or the chosen one has an empty URL, so an existing
        // avatar is never replaced here.
        if (_chosenAvatar.value == null || _chosenAvatar.value?.url.isNullOrEmpty()) {
            if (icon.url.isNotBlank()) {
                setChosenAvatar(icon)
            } else {
                (_filteredMemberIcons.value as? ViewState.Populated<List<MemberIcon>>)?.let { iconItems ->
                    val f = iconItems.data[0]
                    viewModelScope.launch {
                        _chosenAvatar.value = f
                    }
                }
            }
        }
    }

    fun setChooseFlag(value: Boolean) {
        // Sets or clears bit 1 and keeps the other bits: mode 5 with false gives 4, and mode 4
        // with true gives 5.
        var m = mode.value
        if (value) {
            m = m or 1
        } else if ((m and 1) == 1) {
            m = m xor 1
        }
        mode.postValue(m)
    }

    fun setIsInitialAvatar(value: Boolean) {
        this._isInitialAvatar = value
    }

    fun setMemberToEdit(member: Member?) {
        memberToEdit = member
    }

    fun setModeFromAction(action: String?) {
        // Replaces the whole mode instead of merging with it: the choose action gives 2, the edit
        // action gives 1 or 4, which is 5, and an unknown or null action leaves mode unchanged.
        val m: Int = when (action) {
            "ACTION_CHOOSE_MEMBER_FORCED" -> addChooseFlag(0)
            "ACTION_MANAGE_MEMBERS_EDIT_MODE_FORCED" -> addEditFlag(1)
            else -> return // we don't know that action, bail
        }
        mode.postValue(m)
    }

    fun clearChosenAvatar() {
        viewModelScope.launch {
            _chosenAvatar.value = null
        }
    }

    private fun postAppMessage(result: NorvatorErrorResult<*>) {
        viewModelScope.launch {
            _appMessageEvent.emit(AppMessageEvent(result.error.userCode, result.error.message))
        }
    }

    /**
     * Needs both an icon result and a member state; error results are posted as error states
     * whatever the member state is.
     */
    private fun updateFilteredIcons(result: Result<List<MemberIcon>>?, state: ViewState<List<Member>>?) {
        if (result != null && state != null) {
            if (result is SuccessResult && state is ViewState.Populated) {
                // Icons are compared by equality, so an icon equal to any member's icon is left
                // out.
                val membersAvatarSet = state.data.map { m -> m.icon }
                val list = result.data.filter { a ->
                    !membersAvatarSet.contains(a)
                }
                _filteredMemberIcons.postValue(ViewState.Populated(list))
            } else if (result is SuccessResult) {
                _filteredMemberIcons.postValue(ViewState.Populated(result.data))
            }

            if (result is ErrorResult<*>) {
                _filteredMemberIcons.postValue(ViewState.ThrowableError(result.throwable))
            } else if (result is NorvatorErrorResult<*>) {
                _filteredMemberIcons.postValue(ViewState.NorvatorError(result.error))
            }
        }
    }

    /**
     * Uses the translated label when it is not blank, and otherwise the parser's Message.
     */
    private fun getErrorMessage(parser: ErrorParser): String? {
        return parser.label?.takeIf {
            it.isNotBlank()
        }?.let { l ->
            translator.translateFormat(l)
        } ?: parser.Message
    }

    private fun postErrorMessage(label: String, userCode: String) {
        errorHandler.postValue(translator.translateFormatted(label, userCode))
    }

    private fun handleHttpException(e: HttpException) {
        // Nothing is posted when the response has no error body.
        e.response()?.errorBody()?.let {
            errorHandler.postValue(getErrorMessage(UHttpError.getHttpError(e)))
        }
    }

    // Members
    class MemberModelFlow(
        private val source: Flow<ViewState<List<Member>>>,
        private val sharedPrefs: UserPrefs,
        private val translator: Translator
    ) : Flow<ViewState<MemberAdapterModel>> {

        override suspend fun collect(collector: FlowCollector<ViewState<MemberAdapterModel>>) {
            // A fresh mapper wraps each collector, so mappers are not shared between collections.
            source.collect(MemberModelMapper(collector, sharedPrefs, translator))
        }

        class MemberModelMapper(
            private val collector: FlowCollector<ViewState<MemberAdapterModel>>, // Will be executed in the flow context of the collect call
            private val sharedPrefs: UserPrefs,
            private val translator: Translator
        ) : FlowCollector<ViewState<List<Member>>> {
            override suspend fun emit(value: ViewState<List<Member>>) {
                // States other than Populated are copied into new instances of the adapter-model
                // type, because the type parameter changes, and any unlisted state becomes Empty.
                val otherValue = when (value) {
                    is ViewState.Empty -> ViewState.Empty()
                    is ViewState.Loading -> ViewState.Loading()
                    is ViewState.NoResults -> ViewState.NoResults()
                    is ViewState.NorvatorError -> ViewState.NorvatorError(value.norvatorError)
                    is ViewState.ThrowableError -> ViewState.ThrowableError(value.throwable)
                    is ViewState.Populated -> {
                        // The selected id and member preferences are read on each emission, so
                        // they reflect prefs at that moment.
                        val memberItemList = MemberListUtils.createAdapterModel(
                            value.data,
                            sharedPrefs.getSelectedMemberId(),
                            sharedPrefs.getMembersPreference(),
                            translator
                        )
                        ViewState.Populated(memberItemList)
                    }
                    else -> ViewState.Empty()
                }
                collector.emit(otherValue)
            }
        }
    }

    fun getMemberToEditOrNew(): Member {
        // The fallback has an empty id, which makes saveMember call createMember.
        return memberToEdit?.clone() ?: Member("", "", "", false, MemberIcon(""))
    }

    /**
     * True when bit 2 is set, as in mode 2 from the choose action.
     */
    fun isChooseMode() = (mode.value and 2) == 2

    /**
     * Needs bit 1 set and bit 4 clear: mode 1 gives true, and mode 5, from the edit action, masks
     * to 5 and gives false.
     */
    fun isManageMode() = (mode.value and 5) == 1

    private fun addChooseFlag(i: Int) = i or 2

    private fun addEditFlag(i: Int) = i or 4

    companion object
}
