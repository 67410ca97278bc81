/*
 * Content page that shows only what PageFragment renders.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class MyBKTKFragment extends PageFragment {
}
