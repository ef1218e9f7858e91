/*
 * Shows the fixed fragment_empty layout, inflated without attaching it to the container;
 * onDestroyView only defers to the superclass.
 */
package com.syralia.messager.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syralia.messager.R

class EmptyFragment : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
