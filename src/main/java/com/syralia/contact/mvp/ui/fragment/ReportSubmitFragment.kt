/*
 * Runs the report submission screen: a three-column grid of picked pictures, a picture counter, a
 * reason field limited to 200 characters with a live counter, and a submit button. The grid list
 * always ends with the string "add" while fewer than 9 pictures are held. Tapping it opens the
 * album, and deleting or submitting goes through the hosting ReportActivity. The activity passes
 * picked pictures back through addPictures. addPictures uses mAdapter, so it may only be called
 * after onActivityCreated has set it up.
 */
package com.syralia.contact.mvp.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.syralia.base.util.StatusBarUtil
import com.syralia.base.view.ToastUtils
import com.syralia.contact.R
import com.syralia.contact.mvp.model.ReportViewModel
import com.syralia.contact.mvp.ui.activity.ReportActivity
import com.syralia.contact.mvp.ui.adapter.ReportPictureListAdapter
import com.syralia.router.navigation.RouteNavigator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ReportSubmitFragment : Fragment() {

    private val viewModel: ReportViewModel by activityViewModels()
    /**
     * Set in onActivityCreated. Its data holds picture entries followed by at most one "add"
     * placeholder.
     */
    private lateinit var mAdapter: ReportPictureListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.contact_fragment_report, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setStatusBarLightMode(requireActivity(), false)

        requireView().findViewById<RecyclerView>(R.id.pictureListRv).layoutManager = GridLayoutManager(context, 3)
        mAdapter = ReportPictureListAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.pictureListRv).adapter = mAdapter

        requireView().findViewById<TextView>(R.id.pictureCountTv).text = getString(R.string.picture_count, 0)

        // the trailing "add" item is the placeholder that opens the picture picker
        mAdapter.addData("add")

        mAdapter.listener = object : ReportPictureListAdapter.OnPictureActionListener {

            override fun onAddPictureClick() {
                val bundle = Bundle()
                // itemCount includes the placeholder, so the picker gets the free slots. With 3
                // pictures plus "add", 9 - 4 + 1 = 6.
                bundle.putInt("count", 9 - mAdapter.itemCount + 1)
                bundle.putBoolean("noOriginal", true)
                bundle.putBoolean("onlyPicture", true)
                RouteNavigator.openAlbumWithOptions(activity, 1121, bundle)
            }

            override fun onDeletePictureClick(position: Int) {
                mAdapter.remove(position)

                // The placeholder is not counted as a picture.
                val filterList = mAdapter.data.filter { it != "add" }

                requireView().findViewById<TextView>(R.id.pictureCountTv).text = getString(R.string.picture_count, filterList.size)

                val activity = activity as ReportActivity
                // The activity's media entry is removed by the same adapter index.
                activity.removeMedia(position)

                // When the list was full (9 pictures, no placeholder) or is now empty, the last
                // item is not "add", so the placeholder is appended again.
                if (mAdapter.itemCount > 0) {
                    val last = mAdapter.data[mAdapter.itemCount - 1]
                    if ("add" == last) {
                        return
                    }
                }

                mAdapter.addData("add")
            }
        }

        requireView().findViewById<View>(R.id.reportBt).setOnClickListener {
            // An item count of one or less means only the placeholder is left, so there are no
            // pictures to report.
            if (mAdapter.itemCount <= 1) {
                ToastUtils.show(R.string.least_one_picture)
                return@setOnClickListener
            }

            val activity = activity as ReportActivity
            activity.submitReport(requireView().findViewById<TextView>(R.id.reasonEt).text.toString(), mAdapter.data)
        }

        // The length cap matches the "/200" counter below.
        requireView().findViewById<TextView>(R.id.reasonEt).filters = arrayOf(InputFilter.LengthFilter(200))
        requireView().findViewById<TextView>(R.id.reasonEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {

                // Locale.US keeps the digits ASCII whatever the device locale is.
                requireView().findViewById<TextView>(R.id.inputCountTv).text = String.format(java.util.Locale.US, "%d/200", editable?.length ?: 0)
            }
        })
    }

    /**
     * New pictures are inserted at the front, so the placeholder stays last. With 8 pictures plus
     * "add", adding 1 makes 10 items. The last one, the placeholder, is then dropped, leaving 9
     * pictures.
     */
    fun addPictures(data: List<String>) {
        mAdapter.addData(0, data)

        // at most 9 pictures: drop the "add" placeholder once the list is full
        if (mAdapter.itemCount > 9) {
            mAdapter.remove(mAdapter.itemCount - 1)
        }

        val filterList = mAdapter.data.filter { it != "add" }

        requireView().findViewById<TextView>(R.id.pictureCountTv).text = getString(R.string.picture_count, filterList.size)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
