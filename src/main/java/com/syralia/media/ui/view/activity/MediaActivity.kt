package com.syralia.media.ui.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.syralia.base.view.LoadingDialog
import com.syralia.media.ui.host.LoadingHost
import com.syralia.media.ui.view.frag.MediaFrag

/**
 * Hosts a media fragment, handed the intent's extras as its arguments: the music picker (Navigator.openMedia).
 */
open class MediaActivity : AppCompatActivity(), LoadingHost {

    protected open fun createFragment(): Fragment = MediaFrag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, createFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Navigator starts the next screens from this activity, so their results go on to the fragment.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun showLoading(showText: Boolean) {
        LoadingDialog.showLoadingWithTextVisibility(this, false, showText)
    }

    override fun hideLoading() {
        LoadingDialog.dismissLoading()
    }
}
