/*
 * Page using the home layout inherited from HomePageFragment, nothing more.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.HomePageFragment;

public class FindFragment extends HomePageFragment {
}
