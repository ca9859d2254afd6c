/*
 * A bottom dialog that offers picking from the album, taking a photo, or cancelling, and reports
 * the pick to a ResultListener. The CHOOSE_TYPE argument decides which of the two choices are
 * shown. Each choice reports its result, clears the listener and dismisses. onDismiss reports
 * CANCEL only while the listener is still set, so a listener gets at most one result.
 */
package sg.bigo.fire.imageselectservice.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.photo.PhotoDialogBinding
import sg.bigo.fire.component.BottomWrapDialogFragment
import sg.bigo.fire.imageselectservice.FromAlbumOrTakePhotoResult
import sg.bigo.fire.imageselectservice.ResultListener

class FromAlbumOrTakePhotoDialogFragment : BottomWrapDialogFragment() {

    /**
     * Cleared to null after it reports, so a later onDismiss cannot send it a second result.
     */
    var listener: ResultListener? = null
    private var _binding: PhotoDialogBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    var chooseType = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PhotoDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key fall back to CHOOSE_ALL. For example, "2" hides the
        // take-photo option. A value outside the three constants matches no branch, so both views
        // keep the visibility from the layout.
        chooseType = arguments?.getString(CHOOSE_TYPE,CHOOSE_ALL)?: CHOOSE_ALL
        when(chooseType) {
            CHOOSE_ALL -> {
                binding.tvSelectFromAlbum.visibility = View.VISIBLE
                binding.tvTakePhoto.visibility = View.VISIBLE
            }
            CHOOSE_TAKE_PHOTO_ONLY -> {
                binding.tvSelectFromAlbum.visibility = View.GONE
                binding.tvTakePhoto.visibility = View.VISIBLE
            }
            CHOOSE_ALBUM_ONLY -> {
                binding.tvSelectFromAlbum.visibility = View.VISIBLE
                binding.tvTakePhoto.visibility = View.GONE
            }
        }
        binding.tvSelectFromAlbum.setOnClickListener {
            listener?.onResult(FromAlbumOrTakePhotoResult.FROM_ALBUM)
            // Clearing the listener before dismiss() stops onDismiss from also reporting CANCEL.
            listener = null
            dismiss()
        }
        binding.tvTakePhoto.setOnClickListener {
            listener?.onResult(FromAlbumOrTakePhotoResult.TAKE_PHOTO)
            listener = null
            dismiss()
        }
        // Cancel does not report anything itself. The dismiss leads to onDismiss, which reports
        // CANCEL.
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including the cancel button and the replacement done in show,
        // and reports CANCEL while a listener is still set.
        listener?.onResult(FromAlbumOrTakePhotoResult.CANCEL)
        listener = null
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces any listener already assigned: it becomes the host context if that implements
        // ResultListener, and null otherwise.
        listener = context as? ResultListener
    }

    fun show(manager: FragmentManager) {
        (manager.findFragmentByTag(TAG) as? FromAlbumOrTakePhotoDialogFragment)?.dismissAllowingStateLoss()
        show(manager, TAG)
    }

    companion object {
        const val TAG = "FromAlbumOrTakePhotoDialogFragment"
        const val CHOOSE_TYPE = "CHOOSE_TYPE"
        /**
         * These values are passed as strings in the arguments under CHOOSE_TYPE.
         */
        const val CHOOSE_ALL = "0"
        const val CHOOSE_TAKE_PHOTO_ONLY = "1"
        const val CHOOSE_ALBUM_ONLY = "2"
    }
}
