/*
 * Content page that shows only what PageFragment renders.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseTowFragment extends PageFragment {
}
