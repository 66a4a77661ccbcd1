/*
 * A ViewPager whose touch handling can be switched off through setIntercept. The touch-down x
 * recorded in dispatchTouchEvent lets onTouchEvent leave rightward drags on the first page
 * unconsumed.
 */
package org.normebex.ui.myviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MainViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Read by onInterceptTouchEvent and onTouchEvent. When false, the pager stops intercepting its
     * children's touches and swallows its own events without paging.
     */
    private  var touchEnabled=true
    private var lastTouchX  = 0f;

    fun  setIntercept(enabled:Boolean){
        touchEnabled=enabled
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action== MotionEvent.ACTION_DOWN){
            lastTouchX=ev.x

        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if(touchEnabled) {
            try {
                super.onInterceptTouchEvent(ev)
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }

        }else{
            false
        }
    }
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Swiping right on the first page is not consumed
        if(this.currentItem == 0 && ev.action == MotionEvent.ACTION_MOVE && ev.x-lastTouchX>0f ) return  false
        if(touchEnabled) {
            try {
                super.onTouchEvent(ev)
            }catch (e:Exception){}
            return true
        }else{
            return true
        }
    }



}
