/*
 * Screen that adds nothing to the shared BaseActivity behaviour.
 */
package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

public class ChooseLoginModeActivity extends BaseActivity {
}
