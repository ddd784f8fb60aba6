package com.welvarex.victoglobal;

import android.support.v4.app.Fragment;

/**
 * Type of CustomPagerAdapter's dateFragment field, which nothing sets or shows; it has no view.
 */
public class DateFragment extends Fragment {
}
