/*
 * Shows one 36dp round avatar per user id in a horizontal scroll view, then scrolls the row to its
 * end. changeAvatarLL stores the callbacks, sizes the scroll view, rebuilds every child and posts
 * the scroll and the onChanged count through a Handler. A long click asks onDelete for the new id
 * list and passes it back into changeAvatarLL, so each deletion rebuilds the whole row.
 * scrollPending is shared with ScrollToEndRunnable and decides which scroll style a build uses.
 */
package com.syralia.base.mvp.ui.component

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.syralia.base.R
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.DimensionUtils
import com.syralia.base.view.CircleImageView
import com.syralia.database.DatabaseManager

open class AvatarListController(
    var context: Context,
    var avatarLayout: LinearLayout,
    var scrollView: HorizontalScrollView
) {
    /**
     * Set only through changeAvatarLL, and every call invokes it 10 ms later, so the first call
     * must pass onChanged.
     */
    private lateinit var onChanged: (Int) -> Unit
    /**
     * Must be set before any avatar is long-clicked, because its returned list is what the row is
     * rebuilt from.
     */
    private lateinit var onDelete: (String) -> List<String>
    /**
     * Stays true until the first offset scroll runs. Until then a non-empty build waits 50 ms and
     * scrolls by a computed offset, and after that builds use fullScroll.
     */
    private var scrollPending = true

    open fun changeAvatarLL(
        ids: List<String>?,
        onDelete: ((String) -> List<String>)? = null,
        onChanged: ((Int) -> Unit)? = null
    ) {
        // Null arguments keep the callbacks stored earlier, which is how the long-click rebuild
        // reuses them.
        onChanged?.let { this.onChanged = it }
        onDelete?.let { this.onDelete = it }

        // Adjust ScrollView width based on the size of the list
        scrollView.layoutParams = scrollView.layoutParams.apply {
            // Elvis binds tighter than in. A null list or up to 5 ids gives wrap content, while 6
            // or more fix the width at 190dp so the row scrolls.
            width = if (ids?.size ?: 0 in 0..5) ViewGroup.LayoutParams.WRAP_CONTENT else DimensionUtils.dpToPx(190)
        }

        // Clear existing views
        avatarLayout.removeAllViews()

        // Add new avatar views
        ids?.forEach { userId ->
            val avatar = CircleImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    DimensionUtils.dpToPx(36),
                    DimensionUtils.dpToPx(36)
                ).apply {
                    leftMargin = DimensionUtils.dpToPx(1)
                    rightMargin = DimensionUtils.dpToPx(1)
                    gravity = Gravity.CENTER_VERTICAL
                }
                setBackgroundColor(Color.TRANSPARENT)
                // Each avatar is looked up by id and loaded with default_avatar as the fallback
                // drawable.
                val user = DatabaseManager.getInstance().getUser(userId)
                ImageLoader.loadAvatar(context, user.avatar, R.drawable.default_avatar, this)

                // Long click listener for avatar
                setOnLongClickListener(AvatarLongClickListener(userId, this@AvatarListController, ids))
            }
            avatarLayout.addView(avatar)
        }

        // Scroll to the right after views are added
        ids?.takeIf { it.isNotEmpty() }?.let { idsList ->
            val scrollAmount = idsList.size * DimensionUtils.dpToPx(37)
            // The offset is 37dp per id, so 4 ids scroll to the pixel value of 148dp, run 50 ms
            // later.
            if (scrollPending) Handler().postDelayed(ScrollToEndRunnable(scrollAmount, this, ids), 50)
            else Handler().post { scrollView.fullScroll(View.FOCUS_RIGHT) }
        }


        // Notify that changes are done
        Handler().postDelayed({ this.onChanged(ids?.size ?: 0) }, 10)
    }

    // Runnable class for scrolling to the end of the scrollView
    class ScrollToEndRunnable(
        private val offset: Int,
        private val controller: AvatarListController,
        private val avatars: List<String>?
    ) : Runnable {
        override fun run() {
            controller.scrollView.scrollTo(offset, 0)
            controller.scrollPending = false
        }
    }
    // Long Click listener for avatars
    class AvatarLongClickListener(
        private val userId: String,
        private val controller: AvatarListController,
        private val avatars: List<String>?
    ) : View.OnLongClickListener {
        /**
         * Rebuilds from the list that onDelete returns without passing new callbacks, so the
         * stored ones stay. Returning true consumes the click.
         */
        override fun onLongClick(view: View): Boolean {
            // Calls the onDelete callback with the user ID
            controller.changeAvatarLL(controller.onDelete(userId))
            return true
        }
    }

}
