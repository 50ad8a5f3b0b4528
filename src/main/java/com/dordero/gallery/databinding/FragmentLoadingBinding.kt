/*
 * Wraps fragment_loading's root by casting it, so bind throws ClassCastException unless that root
 * is a FrameLayout.
 */
package com.dordero.gallery.databinding

import android.view.View
import android.widget.FrameLayout

/**
 * The root of fragment_loading.
 */
class FragmentLoadingBinding(val root: FrameLayout) {
    companion object {
        fun bind(view: View): FragmentLoadingBinding = FragmentLoadingBinding(view as FrameLayout)
    }
}
