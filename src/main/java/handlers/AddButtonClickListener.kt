/*
 * Handles the camera screen's add button by asking AppWidgetManager to pin a PortraitAppWidget,
 * with no configuration extras and no callback.
 */
package handlers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import com.dordero.gallery.CameraFragment
import com.dordero.gallery.PortraitAppWidget

/**
 * Asks the launcher to pin a portrait widget.
 */
class AddButtonClickListener(private val fragment: CameraFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // requireContext throws if the fragment is detached at click time.
        val context = fragment.requireContext()
        AppWidgetManager.getInstance(context)
            .requestPinAppWidget(ComponentName(context, PortraitAppWidget::class.java), null, null)
    }
}
