package com.welritor.android.ui.base;

import android.support.v4.app.Fragment;

/**
 * Common base of the library's fragments.
 */
public abstract class BaseFragment extends Fragment {
}
