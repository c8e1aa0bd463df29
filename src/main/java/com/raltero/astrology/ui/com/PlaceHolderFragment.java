package com.raltero.astrology.ui.com;

import android.support.v4.app.Fragment;

/**
 * Fragment with no layout or behaviour of its own.
 */
public class PlaceHolderFragment extends Fragment {

}
