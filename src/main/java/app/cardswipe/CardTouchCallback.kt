package app.cardswipe

import androidx.recyclerview.widget.RecyclerView

// 相对于手动滑动事件回调，多了事件回调
interface CardTouchCallback : CardSwipeCallback {

    // 点击事件，这里的触摸事件已经处理结束
    fun onCardClick(
        viewHolder: RecyclerView.ViewHolder?, touchDX: Float, touchDY: Float
    )
}
