/*
 * Receives press, release, drag, offset, position and selection events from a gesture, plus a
 * reset and an optional progress value.
 */
package org.normebex.ui.moment

/**
 * 动态手势控制器接口，负责处理手势事件
 */
interface MomentGestureController {
    fun onPress()
    fun onFinish()
    fun onRelease()
    fun onDragStart()
    fun onDragEnd()
    fun onOffsetChanged(x: Int, y: Float)
    fun onPositionChanged(x: Int, y: Float)
    fun onItemSelected(position: Int)
    fun reset()

    /*进入进度*/
    fun getProgress():Float?
}
