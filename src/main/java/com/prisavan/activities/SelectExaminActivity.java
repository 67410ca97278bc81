/*
 * Screen that adds nothing to the shared BaseActivity behaviour.
 */
package com.prisavan.activities;

public class SelectExaminActivity extends BaseActivity {
}
