package app.gallery.screens

import java.io.File
import java.io.FileFilter
import java.util.Locale

class ImageFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Uppercasing with Locale.ROOT keeps the result independent of the device locale.
        with(file) { return g3.f_2.x(g3.f_2.B(this).uppercase(Locale.ROOT), b1.a_2.G) }
    }
}
