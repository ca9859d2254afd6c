/*
 * Binds the cell for an upload that failed. It shows the local file through a Uri made from the
 * item's path. Below it sits the tl text, made into a coloured link span whose ActionCallback
 * receives this adapter and the item. Both gesture handlers write the item's file path into a view
 * model LiveData, and they write nothing when the view model is null.
 */
package listener.longclick

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding3.UploadFailedBinding
import app.bitmap.BitmapUtils
import app.layout.LayoutSizes
import app.list.BindingViewHolder
import app.photowall.PhotoWallReport
import app.span.LinkSpan
import app.util7.ResourceUtils
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import sg.bigo.fire.R
import sg.bigo.fire.photowall.myphoto.MyPhotoViewModel

class MyPhotoTextAdapter(val viewModel: MyPhotoViewModel?) :
    ItemBinder<MyPhotoTextItem, BindingViewHolder<UploadFailedBinding>>() {
    override fun onBindViewHolder(
        holder: BindingViewHolder<UploadFailedBinding>,
        item: MyPhotoTextItem
    ) {
        holder.binding.root.layoutParams.height=LayoutSizes.getItemHeight()
        holder.binding.image.setImageURI(BitmapUtils.toUri(item.filePath))
        // Only the tl text is a link, and tapping it posts the file path to errorMessage.
        val spannableString = LinkSpan.apply(
            SpannableString(ResourceUtils.getString( R.string.tl)),
            ActionCallback(this, item),
            ResourceUtils.getColor( R.color.ho),
            true
        )

        // The span is copied into a builder, and the builder is set as the retry text.
        val linkStringBuilder = SpannableStringBuilder()
        linkStringBuilder.append(spannableString)
        holder.binding.uploadRetry.text = linkStringBuilder
        // LinkMovementMethod lets the TextView dispatch taps to the clickable spans in its text.
        // Without it the link would show but not respond.
        holder.binding.uploadRetry.movementMethod = LinkMovementMethod.getInstance()
        // A long press posts the same path to tipMessage and reports event 19.
        holder.binding.root.setOnLongClickListener { onTextLongClick(item) }
    }

    /**
     * errorMessage receives the raw file path, not a message string, so observers must read it as
     * a path.
     */
    fun onTextClick(item: MyPhotoTextItem) {
        viewModel?.errorMessage?.value = item.filePath
    }

     /**
      * Event 19 is reported even when the view model is null. Returning true consumes the press so
      * no click follows.
      */
     fun onTextLongClick(item: MyPhotoTextItem): Boolean {
        viewModel?.tipMessage?.value = item.filePath
        PhotoWallReport().PhotoWallEvent(19).report()
        return true
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<UploadFailedBinding> = UploadFailedBinding.inflate(inflater, parent, false).let { BindingViewHolder(it) }
}
