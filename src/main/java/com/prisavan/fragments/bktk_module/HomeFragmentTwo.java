/*
 * Page using the home layout inherited from HomePageFragment, nothing more.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.HomePageFragment;

public class HomeFragmentTwo extends HomePageFragment {
}
