/*
 * Binds the publish-card banner. Its button dispatches a deep link to the card publishing screen.
 * Two SVGA animations play while the banner is attached to a window and are released when it is
 * detached. If the face animation fails to load, the static face view is shown again and both
 * animations are released.
 */
package social.card.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.util7.AppContext
import binding.BannerBinding
import friendslist.FriendsFooterItem
import com.drakeet.multitype.ItemViewBinder
import asset.AssetPath
import sg.bigo.fire.R
import svga.SvgaLoader
import svga.SvgaLoader.SvgaAnimationCallbackAdapter

class PublishCardAdapter : ItemViewBinder<FriendsFooterItem, BindingViewHolder<BannerBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<BannerBinding> {
        val binding = BannerBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun getItemId(item: FriendsFooterItem): Long {
        // 发布名片
        return 2
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<BannerBinding>,
        item: FriendsFooterItem,
    ) {
        // 跳转发布名片页面
        holder.binding.btnPublish.setOnClickListener {
            openPublishSocialCard()
        }

        // The animations follow window attachment, not binding, so they start when the banner
        // enters a window and stop when it leaves.
        holder.binding.bannerRoot.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                playFaceSvga(holder)
                playPublishSvga(holder)
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopSvga(holder)
            }
        })
    }

    companion object {
        val layoutId: Int = R.layout.fcard_social_item_find_us_banner
    }

    private fun openPublishSocialCard() {
        // If there is no top activity, the tap does nothing. The link is built from the fire
        // scheme and the publishSocialCard authority.
        AppContext.getTopActivity()?.let { activity ->
            DeepLinkHelper.dispatch(activity,
                Uri.Builder().scheme("fire").authority("publishSocialCard").build().toString(), null)
        }
    }

    private fun playFaceSvga(holder: BindingViewHolder<BannerBinding>) {
        // The static face is hidden before loading so it does not show under the animation. Only
        // the face failure path makes it visible again.
        holder.binding.face.visibility = View.GONE
        SvgaLoader.load(holder.binding.faceSvga, AssetPath.path("svga_social_card_face.svga"), null,
            animationCallback = object: SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    holder.binding.face.visibility = View.VISIBLE
                    stopSvga(holder)
                }
            })
    }

    private fun playPublishSvga(holder: BindingViewHolder<BannerBinding>) {
        // On failure only the animations are released. This path has no fallback view to restore,
        // unlike the face animation.
        SvgaLoader.load(holder.binding.btnPublishSvga, AssetPath.path("svga_social_card_publish_btn.svga"), null,
            animationCallback = object: SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    stopSvga(holder)
                }
            })
    }

    /**
     * Both animation views are released together, so a failure in either animation also stops the
     * other one.
     */
    private fun stopSvga(holder: BindingViewHolder<BannerBinding>) {
        SvgaLoader.release(holder.binding.faceSvga)
        SvgaLoader.release(holder.binding.btnPublishSvga)
    }
}
