// Stand-in for a search screen from outside code that the shipped build merged ViewClickListener
// with; no screen of this app has a search. It holds only the two members that listener uses.
package app.clicks

import android.widget.EditText
import androidx.fragment.app.Fragment

/**
 * A fragment with a nullable search field and a refreshState hook that does nothing unless
 * overridden.
 */
open class SearchFragment : Fragment() {
    var searchInput: EditText? = null

    open fun refreshState() {}
}
