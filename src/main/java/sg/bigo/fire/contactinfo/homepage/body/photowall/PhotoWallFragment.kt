/*
 * Fragment that reads two optional string arguments when created and shows a frame container
 * layout as its view. newInstance puts both strings into the arguments bundle, onCreate copies
 * them into fields, and onCreateView inflates the binding and keeps it in a field.
 */
package sg.bigo.fire.contactinfo.homepage.body.photowall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding6.FrameContainerBinding

class PhotoWallFragment : Fragment() {

  private var param1: String? = null
  private var param2: String? = null
  private var binding: FrameContainerBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments are null when the fragment is built without newInstance, and both fields then stay
    // null.
    arguments?.let {
      param1 = it.getString(ARG_PARAM1)
      param2 = it.getString(ARG_PARAM2)
    }
  }

  companion object {

    @JvmStatic
    fun newInstance(param1: String, param2: String) = PhotoWallFragment().apply {
      arguments = Bundle().apply {
        putString(ARG_PARAM1, param1)
        putString(ARG_PARAM2, param2)
      }
    }

    private const val ARG_PARAM1 = "param1"
    private const val ARG_PARAM2 = "param2"
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // Inflates with no parent container, and stores the binding in the field before returning its
    // root.
    return FrameContainerBinding.inflate(inflater).apply { binding = this }.root
  }
}
