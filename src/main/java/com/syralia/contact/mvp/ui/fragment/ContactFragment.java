package com.syralia.contact.mvp.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Empty placeholder fragment with no own behavior.
 */
public class ContactFragment extends Fragment {
}
