/*
 * Screen that sends a friend-verification request with a typed reason to the user whose id comes
 * from the intent. The toolbar's right text sends the request, and the clear icon empties the
 * reason field. Each `sendVerifyUserId` emission opens a conversation with that id when it is
 * non-null.
 */
package com.syralia.contact.mvp.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.contact.R
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.router.navigation.RouteNavigator
import android.widget.TextView

@Route(path = "/Contact/FriendVerifyActivity")
class FriendVerifyActivity : BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    override fun getLayoutId(): Int {
        return R.layout.contact_activity_friend_verify
    }

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    private val viewModel by viewModels<ContactViewModel>()
    private lateinit var userId: String
    override fun initView(savedInstanceState: Bundle?) {
        // A missing "userId" extra becomes an empty string, so the `lateinit` field is set before
        // the click handler can read it.
        userId = intent.getStringExtra("userId").orEmpty()
        findViewById<com.syralia.base.view.ToolbarView>(R.id.toolbar).setRightTextClickListener {
            val reason = findViewById<TextView>(R.id.reasonEt).text.toString()
            viewModel.sendUserVerify(userId, reason)
        }
        findViewById<android.view.View>(R.id.clearIv).setOnClickListener {
            findViewById<TextView>(R.id.reasonEt).setText("")
        }
        viewModel.sendVerifyUserId.observe(this, { it: String? ->
            if (it != null) {
                RouteNavigator.openConversationWithUser(it)
            }
            // Runs for every emission, so a null id still closes the screen without opening a
            // conversation.
            finish()
        })
    }

}
