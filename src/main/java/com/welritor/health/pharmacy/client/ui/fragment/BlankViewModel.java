/*
 * An empty ViewModel with no state, which BlankFragment obtains per fragment.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.arch.lifecycle.ViewModel;

public class BlankViewModel extends ViewModel {
}
