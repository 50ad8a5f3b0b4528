/*
 * Full-screen loading dialog that the user cannot dismiss. It inflates its layout through view
 * binding and stretches its window to fill the screen once started.
 */
package app.gallery.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.dordero.gallery.R
import com.dordero.gallery.databinding.FragmentLoadingBinding

class LoadingDialogFragment : DialogFragment() {
	/**
	 * Non-null only between onCreateView and onDestroyView; it is cleared so the destroyed view is
	 * not held.
	 */
	private var binding: FragmentLoadingBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View? {
		val root = inflater.inflate(R.layout.fragment_loading, container, false)

		binding = FragmentLoadingBinding.bind(root)

		// Back presses and outside touches do not close it, so only code can dismiss it.
		isCancelable = false

		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onStart() {
		super.onStart()

		// The size is set in onStart, after the dialog and its window have been created.
		dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.MATCH_PARENT)
	}

}
