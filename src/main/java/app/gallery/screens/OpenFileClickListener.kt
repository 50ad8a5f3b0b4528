/*
 * Click handler on the image screen that asks the main activity to open its file; the fragment
 * must be hosted by MainActivity.
 */
package app.gallery.screens

import android.view.View
import com.dordero.gallery.ImageFragment
import com.dordero.gallery.MainActivity
import java.io.File

class OpenFileClickListener(val fragment: ImageFragment, val file: File): View.OnClickListener {
    override fun onClick(view: View?) {
        (fragment.activity as MainActivity).openFile(file)
    }

}
