/*
 * Drives the member list: updateFromModel stores the members, the member limit and the texts from
 * a MemberAdapterModel, then calls rebuildItems, which turns them into DiffItems of three view
 * types (0 header, 1 member, 2 text entry). The callback's isEditMode and isSettingsMode decide
 * which rows appear and which text the last row carries. Changes reach the rows through DiffUtil
 * payloads or a full refresh, and every row is bound with the callback. The companion sizes member
 * and text rows from the parent's width and its first item decoration, so on tablets with more
 * rows than fit the last one shows cut in half.
 */
package app.members

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewIds
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import items.DiffCallback as AdapterDataDiffUtil
import items.BindableViewHolder
import items.DiffItem
import kotlin.math.ceil
import nl.wellaria.hdaustria.R

class MemberListAdapter(val callback: MemberListCallback) :
    RecyclerView.Adapter<BindableViewHolder<*, *>>() {
    private val items = ArrayList<DiffItem<Any>>()
    val members = ArrayList<Member>()
    /**
     * -1 until updateFromModel runs; no member count is below it, so in edit mode outside settings
     * the text entry stays hidden until the model sets a limit.
     */
    private var maxMembersCount = -1

    private var addMemberText = ""
    private var editMembersText = ""
    private var defMemberName = ""
    private var whoIsWatchingText = ""
    /**
     * When set, and neither edit nor settings mode is on, the members go through
     * moveSelectedToFront with this id before rows are built.
     */
    private var selectedMemberId: String? = null

    /**
     * isSettingsMode is a val of the callback, so reading it once on first use stays valid for the
     * adapter's life.
     */
    private val calculateItemWidth: Boolean by lazy { callback.isSettingsMode }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    // counts member and add-member entries
    fun countMemberItems() =
        items.count { it.viewType == 1 || it.viewType == 2 }

    /**
     * The cast relies on each holder having been made in onCreateViewHolder for the viewType of
     * the item now at this position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindableViewHolder<*, *>, position: Int) {
        (holder as BindableViewHolder<DiffItem<Any>, MemberListCallback>).bind(
            items[position],
            callback
        )
    }

    /**
     * Receives the payloads from the DiffUtil dispatch in rebuildItems; anything that isn't a
     * Bundle is dropped before binding.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: BindableViewHolder<*, *>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (holder as BindableViewHolder<DiffItem<Any>, MemberListCallback>).bindPayloads(
            items[position], callback, payloads
        )
    }

    /**
     * Only member and text rows get the width transformation; the header keeps its own layout
     * size.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, *> =
        when (viewType) {
            0 -> MemberHeaderViewHolder.create(parent)

            1 -> MemberItemViewHolder.create(
                parent,
                calculateItemWidth,
                transformation
            )

            2 -> StringItemViewHolder.create(
                parent,
                calculateItemWidth,
                transformation
            )

            else -> throw IllegalArgumentException("Received unsupported itemViewType: $viewType")
        }

    /**
     * Gives the row a fixed width and makes the avatar a square of that width; when
     * measureItemWidth returns WRAP_CONTENT, that value goes into the row and both avatar sides
     * alike.
     */
    private val transformation: (View, ViewGroup) -> View = { view, parent ->
        val width = measureItemWidth(view, parent)
        val marginParams = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = marginParams
        // set MemberAvatar size as well
        val memberAvatar =
            view.findViewById<MemberAvatar>(ViewIds.member_avatar)
        memberAvatar.layoutParams.width = width
        memberAvatar.layoutParams.height = width
        view
    }

    /**
     * Creates a new list of items from the current members.
     */
    fun rebuildItems(editModeChanged: Boolean) {
        val newItems = ArrayList<DiffItem<Any>>()
        // Inside its own initializer the name members still means the property; outside picker
        // mode the local is that same list, in the picker it may be reordered.
        val members = when {
            ! callback.isEditMode && ! callback.isSettingsMode -> {
                // add header
                newItems.add(
                    DiffItem(
                        viewType = 0,
                        data = whoIsWatchingText
                    )
                )
                // With a null selected id the members are used in model order.
                selectedMemberId?.let { members.moveSelectedToFront(it) } ?: members
            }
            else -> {
                members
            }
        }

        // Member "0" gets the model's default name when it has a label or its name is still the
        // raw key; this writes into the shared Member object, so the property list sees it too.
        members.forEach { member ->
            if (member.id == "0" && (member.label != null || member.name == "sg.ui.member.default.name")) {
                member.name = defMemberName
            }

            // Member ids must be decimal integers, as toInt throws NumberFormatException
            // otherwise; the Int id lets DiffUtil match a member across rebuilds.
            newItems.add(
                DiffItem(
                    viewType = 1,
                    data = member,
                    id = member.id.toInt(),
                    diffFinder = MemberItemViewHolder.diffFinder()
                )
            )
        }

        // In edit mode outside settings the text row is added only below the limit and reads
        // addMemberText, e.g. limit 5 shows it with 4 members and drops it with 5; in settings or
        // the picker it always shows and reads editMembersText.
        if (callback.isSettingsMode || ! callback.isEditMode || this.members.size < maxMembersCount) {
            newItems.add(
                DiffItem(
                    viewType = 2,
                    data = if (callback.isEditMode && ! callback.isSettingsMode) addMemberText else editMembersText,
                    diffFinder = StringItemViewHolder.diffFinder()
                )
            )
        }

        // The diff runs only when the old list has more than two rows, so the first fill skips it;
        // it must compare before items is replaced below.
        if (items.size > 2) {
            val diffResult: DiffUtil.DiffResult =
                DiffUtil.calculateDiff(AdapterDataDiffUtil(items, newItems, editModeChanged))
            diffResult.dispatchUpdatesTo(this)
        }
        items.clear()
        items.addAll(newItems)
        // updateFromModel passes false, so after a model update every row is rebound even when a
        // diff was dispatched.
        if (! editModeChanged) {
            // full refresh unless only the edit mode changed
            notifyDataSetChanged()
        }
    }

    /**
     * The member list is replaced, not merged.
     */
    fun updateFromModel(model: MemberAdapterModel) {
        members.clear()
        members.addAll(model.members)
        maxMembersCount = model.maxMemberCount
        addMemberText = model.addMemberText
        defMemberName = model.defaultMemberName
        editMembersText = model.editMemberText
        whoIsWatchingText = model.whoIsWatchingText
        selectedMemberId = model.selectedMemberId

        rebuildItems(false)
    }

    /**
     * rebuildItems reads isEditMode, so the owner sets it before calling rebuildItems(true).
     */
    abstract class MemberListCallback(val isSettingsMode: Boolean = false) {
        var isEditMode: Boolean = false
        abstract fun onMemberClick(memberId: String)
        abstract fun onChooseClick()
        abstract fun onAddMemberClick()

        /**
         * Starts as "0", the same id rebuildItems treats as the default member.
         */
        var currentSelectedMemberId: String = "0"

        abstract fun onEditMemberClick(
            member: Member,
            item: View,
            deleteMarker: View
        )

        // The clicks of the rows under the names the view holders call them by: a member picked,
        // the text entry outside edit mode (start editing) and in edit mode (add a member), and
        // a member tapped in edit mode.
        fun onMemberSelected(memberId: String) = onMemberClick(memberId)
        fun onAddMember() = onChooseClick()
        fun onEditRequested() = onAddMemberClick()
        fun onMemberItemClicked(member: Member, item: View, deleteMarker: View) = onEditMemberClick(member, item, deleteMarker)
    }

    companion object {
        private const val VISIBLE_ITEMS_ON_PHONES = 3.5f

        /**
         * Returns WRAP_CONTENT unless the parent is a RecyclerView with at least one item
         * decoration; that decoration's left offset for this view, taken with a fresh State, is
         * the spacing.
         */
        fun measureItemWidth(itemView: View, parent: ViewGroup): Int {
            val availableWidth = parent.measuredWidth - parent.paddingLeft
            val recyclerView = parent as? RecyclerView ?: return ViewGroup.LayoutParams.WRAP_CONTENT
            if (recyclerView.itemDecorationCount <= 0) {
                return ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val outRect = Rect()
            recyclerView.getItemDecorationAt(0)
                .getItemOffsets(outRect, itemView, recyclerView, RecyclerView.State())
            return if (parent.context.resources.getBoolean(R.bool.is_tablet)) {
                calculateWidthForTablet(availableWidth, recyclerView, outRect.left)
            } else {
                calculateWidthForPhone(availableWidth, outRect.left)
            }
        }

        /**
         * E.g. width 1100, desired 200, spacing 20: 1100 / 220 gives 5 per screen; with more than
         * 5 rows the width becomes (1100 - 6 * 20) / 5.5 = 178. The count compared includes header
         * and text rows.
         */
        private fun calculateWidthForTablet(
            availableWidth: Int,
            recyclerView: RecyclerView,
            spacing: Int
        ): Int {
            val desiredWidth: Int =
                recyclerView.context.resources.getDimensionPixelSize(R.dimen.cardMembersSmallSize)

            val itemsPerScreen = availableWidth / (desiredWidth + spacing)

            // adapter!! assumes the RecyclerView already holds its adapter, as it does while
            // creating this adapter's holders.
            return if (itemsPerScreen < recyclerView.adapter!!.itemCount) {
                // make last member a partial view
                ((availableWidth - (itemsPerScreen + 1) * spacing) / (itemsPerScreen + 0.5f)).toInt()
            } else {
                desiredWidth
            }
        }

        /**
         * ceil(3.5) takes off 4 margins, e.g. 1080 wide with margin 16 gives (1080 - 64) / 3.5 =
         * 290.
         */
        private fun calculateWidthForPhone(availableWidth: Int, margin: Int): Int {
            val whole = ceil(VISIBLE_ITEMS_ON_PHONES.toDouble())
            val availableWidthWithoutSpaces = availableWidth - whole * margin

            return (availableWidthWithoutSpaces / VISIBLE_ITEMS_ON_PHONES).toInt()
        }
    }
}

/** A partial bind: the payloads of the diff are the bundles the item's diffFinder made. */
private fun <T, C> BindableViewHolder<T, C>.bindPayloads(item: T, state: C, payloads: List<Any>) =
    bind(item, state, payloads.filterIsInstance<Bundle>())
