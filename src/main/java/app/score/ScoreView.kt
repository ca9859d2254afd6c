/*
 * Drives a five-option score row and an emoji hint view. It binds the buttons to slots 0 to 4,
 * forwards clicks to a ScoreListener, restyles single options, and plays press and reveal
 * animations. bindViews must run first, because the text and icon arrays start empty and every
 * styling call silently skips null slots.
 */
package app.score

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding3.EmojiScoreBinding
import app.binding3.ScoreButtonsBinding
import app.util7.ResourceUtils
import sg.bigo.fire.R

/**
 * 评分视图
 * 主要功能是评分视图的绑定以及动画的展示
 */
class ScoreView(
    val scoreBinding: ScoreButtonsBinding,
    val hintBinding: EmojiScoreBinding
) {

    /** 评分按钮选中图片资源 */
    private val selectedIcons = arrayOf(R.drawable.s1, R.drawable.rz, R.drawable.rv, R.drawable.rx, R.drawable.s3)

    /** 评分按钮未选中图片资源 */
    private val unselectedIcons = arrayOf(R.drawable.s0, R.drawable.ry, R.drawable.ru, R.drawable.rw, R.drawable.s2)

    /** 评分按钮文字资源 */
    private val scoreLabels = arrayOf(R.string.ra, R.string.r_, R.string.r6, R.string.r7, R.string.rb)

    /** 评分选项个数（这里的值就等于资源数组的长度） */
    private val scoreCount: Int = 5

    /** 评分按钮文字视图 */
    private val scoreTexts = arrayOfNulls<TextView>(scoreCount)

    /** 评分按钮图标视图 */
    private val scoreIcons = arrayOfNulls<ImageView>(scoreCount)

    /** 评分回调监听器 */
    private var listener: ScoreListener? = null

    /** 绑定视图以及添加默认的点击事件 */
    fun bindViews() {
        collectViews()
        setupClicks()
    }

    /** 关联评分按钮和文字视图 */
    private fun collectViews() {
        // Slot order follows the buttons from Six to Ten, so index 0 is btnScoreSix and index 4 is
        // btnScoreTen; setupClicks uses the same mapping.
        scoreTexts[0] = scoreBinding.btnScoreSix.tvScore
        scoreTexts[1] = scoreBinding.btnScoreSeven.tvScore
        scoreTexts[2] = scoreBinding.btnScoreEight.tvScore
        scoreTexts[3] = scoreBinding.btnScoreNine.tvScore
        scoreTexts[4] = scoreBinding.btnScoreTen.tvScore

        scoreIcons[0] = scoreBinding.btnScoreSix.ivScore
        scoreIcons[1] = scoreBinding.btnScoreSeven.ivScore
        scoreIcons[2] = scoreBinding.btnScoreEight.ivScore
        scoreIcons[3] = scoreBinding.btnScoreNine.ivScore
        scoreIcons[4] = scoreBinding.btnScoreTen.ivScore

        // 按钮初始化
        for (i in 0 until scoreCount) {
            scoreTexts[i]?.setText(scoreLabels[i])
            // Every option starts with its selected icon; deselectScore is what later switches one
            // to the unselected set.
            scoreIcons[i]?.setImageResource(selectedIcons[i])
        }
    }

    /** 添加默认评分事件 */
    private fun setupClicks() {
        // 提示按钮点击事件
        scoreBinding.btnCancel.setOnClickListener { notifyHintClick() }
        // 评分按钮点击事件
        scoreBinding.btnScoreSix.root.setOnClickListener { notifyScoreClick(0) }
        scoreBinding.btnScoreSeven.root.setOnClickListener { notifyScoreClick(1) }
        scoreBinding.btnScoreEight.root.setOnClickListener { notifyScoreClick(2) }
        scoreBinding.btnScoreNine.root.setOnClickListener { notifyScoreClick(3) }
        scoreBinding.btnScoreTen.root.setOnClickListener { notifyScoreClick(4) }
    }

    /** 提示按钮点击事件通知监听器 */
    private fun notifyHintClick() {
        listener?.onScoreConfirm()
    }

    /** 评分按钮点击事件通知监听器 */
    private fun notifyScoreClick(index: Int) {
        // Does nothing when no listener has been set; setListener replaces any earlier listener.
        listener?.onScoreSelected(index)
    }

    /** 设置监听器 */
    fun setListener(listener: ScoreListener) {
        this.listener = listener
    }

    /** 取消选择指定索引的评分项 */
    fun deselectScore(index: Int) {
        // index must lie in 0 to 4. Unlike animatePress, this method does not call isValidIndex,
        // so any other value throws on the array access.
        scoreIcons[index]?.setImageResource(unselectedIcons[index])
        // Deselected options use 13sp text in color gg, against 10sp text in color gh when
        // selected.
        scoreTexts[index]?.textSize = 13f
        scoreTexts[index]?.setTextColor(ResourceUtils.getColor(R.color.gg))
    }


    /** 选择指定索引的评分项 */
    fun selectScore(index: Int) {
        scoreIcons[index]?.setImageResource(selectedIcons[index])
        scoreTexts[index]?.textSize = 10f
        scoreTexts[index]?.setTextColor(ResourceUtils.getColor(R.color.gh))
    }

    /** 设置提示样式 */
    fun setHintStyle(isColor: Boolean) {
        // true gives color gg in bold; false gives color aa at normal weight.
        scoreBinding.btnCancel.setTextColor(ResourceUtils.getColor(if (isColor) R.color.gg else R.color.aa))
        scoreBinding.btnCancel.typeface = Typeface.defaultFromStyle(
            if (isColor) Typeface.BOLD else Typeface.NORMAL
        )
    }

    /** 检测当前索引是否有效 如果在资源数组范围的话则认为有效 */
    fun isValidIndex(index: Int): Boolean {
       // With scoreCount 5 the valid range is 0 to 4, so -1 and 5 both give false.
       return (index in 0..scoreCount - 1)
    }

    /** 按键动画的显示 */
    fun animatePress(index: Int, listener: Animator.AnimatorListener) {
        if (isValidIndex(index)) {
            // An invalid index plays nothing, so the listener's callbacks never fire in that case.
            animateButtonPress(scoreIcons[index], listener)
        }
    }

    /** 提示按钮动画的显示 */
    fun animateHint(listener: Animator.AnimatorListener) {
        animateButtonPress(scoreBinding.btnCancel, listener)
    }

    /** 展示提示的动画效果 */
    fun showHintAnimation(index: Int) {
        // The hint shows the option's unselected icon with its label; an invalid index leaves the
        // hint view untouched.
        if (isValidIndex(index)) animateReveal(
            hintBinding.root,
            hintBinding.imageEmoji,
            hintBinding.textScore,
            unselectedIcons[index],
            scoreLabels[index]
        )
    }

    private fun animateButtonPress(btn: View?, listener: Animator.AnimatorListener) {
        val set = AnimatorSet()
        // Seven values split the progress into six equal steps. Scale reaches 0.86 at one sixth
        // and is back to 1.0 at two sixths, then holds until the 600 ms set ends and notifies the
        // listener.
        val animX = ObjectAnimator.ofFloat(btn, "scaleX", 1.0f, 0.86f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f)
        val animY = ObjectAnimator.ofFloat(btn, "scaleY", 1.0f, 0.86f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f)
        set.play(animX).with(animY)
        set.addListener(listener)
        set.duration = 600
        set.start()
    }

    private fun animateReveal(root: View, imageView: ImageView?, textView: TextView?,
                              imageResId: Int, textResId: Int) {
        val set = AnimatorSet()
        // Scale rises to 1.12 and alpha to 1 in the first sixth of the progress and then hold.
        // Over the last sixth both return, so the hint ends faded out at alpha 0.
        val animX = ObjectAnimator.ofFloat(root, "scaleX", 1.0f, 1.12f, 1.12f, 1.12f, 1.12f, 1.12f, 1.0f)
        val animY = ObjectAnimator.ofFloat(root, "scaleY", 1.0f, 1.12f, 1.12f, 1.12f, 1.12f, 1.12f, 1.0f)
        val alpha = ObjectAnimator.ofFloat(root, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 0f)
        set.play(animX).with(animY).with(alpha)
        set.duration = 600
        set.addListener(object : AnimatorListenerAdapter() {
            // Content is swapped when the set starts, so the new emoji and label are already in
            // place as the view fades in from alpha 0.
            override fun onAnimationStart(animation: Animator) {
                textView?.setText(textResId)
                imageView?.setImageResource(imageResId)
            }
        })
        set.start()
    }

}
