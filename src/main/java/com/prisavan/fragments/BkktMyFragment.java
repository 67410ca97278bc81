/*
 * Content page that shows only what PageFragment renders.
 */
package com.prisavan.fragments;

public class BkktMyFragment extends PageFragment {
}
