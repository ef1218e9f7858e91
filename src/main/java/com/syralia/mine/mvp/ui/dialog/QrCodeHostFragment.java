/*
 * Hosts the QR code screen inside a dialog. It inflates a frame layout and adds a MyQRCodeFragment
 * as a child fragment into its container, at most once per view hierarchy.
 */
package com.syralia.mine.mvp.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.syralia.mine.R;
import com.syralia.mine.mvp.ui.fragment.MyQRCodeFragment;

public class QrCodeHostFragment extends DialogFragment {

    /**
     * This flag starts false on every new instance. After the fragment is re-created, only the
     * container lookup below stops a second copy.
     */
    protected boolean contentLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the root's layout params are not resolved
        // against a container.
        return inflater.inflate(R.layout.base_fragment_framelayout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // add the QR code content only once
        if (!contentLoaded && getChildFragmentManager().findFragmentById(R.id.container) == null) {
            // This is reached only when both guards pass. The flag catches a repeated view
            // creation on this instance, and the lookup catches a child that the child fragment
            // manager already restored.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container, MyQRCodeFragment.newInstance());
            // commit runs later, so the flag is set right away, which blocks a second add before
            // the first transaction executes.
            transaction.commit();

            contentLoaded = true;
        }
    }
}
