/*
 * Content page that shows only what PageFragment renders.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class MineFragment extends PageFragment {
}
