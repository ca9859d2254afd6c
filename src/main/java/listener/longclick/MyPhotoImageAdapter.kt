/*
 * Binds an uploaded photo's cell. It shows the picture from the photo's URL, the like count, the
 * formatted average score and rank text with a mark count. Ranks 1 to 3 also get a badge. A tap
 * posts the item to the view model's itemEvent. A long press posts its PhotoInfo to photoInfo and
 * reports photo-wall event 19. With a null view model, neither gesture posts anything, but the
 * long press still reports.
 */
package listener.longclick

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import app.binding3.RankItemBinding
import app.layout.LayoutSizes
import app.list.BindingViewHolder
import app.photowall.PhotoWallReport
import app.photowall4.PhotoWallUtil
import app.util7.ResourceUtils
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import sg.bigo.fire.R
import sg.bigo.fire.photowall.myphoto.MyPhotoViewModel

class MyPhotoImageAdapter(val viewModel: MyPhotoViewModel?) :
    ItemBinder<MyPhotoImageItem, BindingViewHolder<RankItemBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<RankItemBinding>, item: MyPhotoImageItem) {
        holder.binding.root.layoutParams.height = LayoutSizes.getItemHeight()
        val photo = item.photoInfo
        holder.binding.image.setImageSource(4)
        holder.binding.image.setImageUrl(photo.baseInfo.photoUrl)
        holder.binding.likeNum.text = "${photo.likeNum}"
        // A null avgScore is formatted as 0.0.
        holder.binding.score.text = PhotoWallUtil.formatScore(photo.avgScore?.toDouble() ?: 0.0)
        // Rank 0 hides the mark count and shows the s1 text. Ranks 1 to 10000 format ry with the
        // number, so rank 37 gives ry with 37. Any other value, including negatives and anything
        // above 10000, formats ry with the rp text instead.
        when (photo.rank) {
            0L -> {
                holder.binding.markNums.visibility = View.GONE
                holder.binding.rank.text = ResourceUtils.getString( R.string.s1)
            }
            in 1..10000 -> {
                holder.binding.markNums.visibility = View.VISIBLE
                holder.binding.markNums.text =
                    ResourceUtils.getFormattedString( R.string.s0, photo.markNum)
                holder.binding.rank.text =
                    ResourceUtils.getFormattedString( R.string.ry, photo.rank)
            }
            else -> {
                holder.binding.markNums.visibility = View.VISIBLE
                holder.binding.markNums.text =
                    ResourceUtils.getFormattedString( R.string.s0, photo.markNum)
                holder.binding.rank.text =
                    ResourceUtils.getFormattedString( R.string.ry, ResourceUtils.getString( R.string.rp))
            }
        }

        @DrawableRes val rankIconId = getRankBadgeRes(photo.rank)
        // 0 is getRankBadgeRes's value for no badge, so the icon is hidden rather than given an
        // empty background.
        if (rankIconId == 0) {
            holder.binding.rankIcon.visibility = View.GONE
        } else {
            holder.binding.rankIcon.visibility = View.VISIBLE
            holder.binding.rankIcon.background = ResourceUtils.getDrawable( rankIconId)
        }
        // Listeners are set again on every bind so a recycled cell acts on the item it now shows,
        // not the earlier one.
        holder.binding.root.setOnClickListener { onPhotoClick(item) }
        holder.binding.root.setOnLongClickListener { onPhotoLongClick(item) }

    }

    private fun onPhotoClick(item: MyPhotoImageItem) {
        viewModel?.itemEvent?.value = item
    }

    /**
     * Returning true consumes the long press, so the click listener does not also fire. The event
     * is reported even when the view model is null.
     */
    fun onPhotoLongClick(item: MyPhotoImageItem): Boolean {
        viewModel?.photoInfo?.value = item.photoInfo
        PhotoWallReport().PhotoWallEvent(19).report()
        return true
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<RankItemBinding> = RankItemBinding.inflate(inflater, parent, false)
        .let { BindingViewHolder(it) }

    /**
     * Ranks 1, 2 and 3 map to t0, t1 and t2. Every other rank, including 0, yields 0.
     */
    @DrawableRes
    fun getRankBadgeRes(rank: Long) = when (rank) {
        1L -> R.drawable.t0
        2L -> R.drawable.t1
        3L -> R.drawable.t2
        else -> 0
    }
}
