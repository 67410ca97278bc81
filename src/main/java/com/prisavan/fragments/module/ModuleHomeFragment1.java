/*
 * Page using the home layout inherited from HomePageFragment, nothing more.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.HomePageFragment;

public class ModuleHomeFragment1 extends HomePageFragment {
}
