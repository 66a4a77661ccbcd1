/*
 * Draws a row of page indicators for a GridViewPager: a grey 5dp dot for each page other than the
 * current one, spaced 18dp apart, and a blue 12dp rounded bar for the current page. Each draw
 * reads the page count and current page from the attached pager. setPageOffset supplies the scroll
 * position and fraction that stretch the bar toward the neighbouring page. Each setter
 * invalidates, so the view redraws on the next frame.
 */
package org.normebex.ui.components.ChatAttachView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

public class BottomPagesView extends View {
    /**
     * onDraw overwrites this with the pager's current item whenever a pager is set, so setPage
     * only takes effect when there is no pager.
     */
    private int page;
    private float positionOffset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect;
    private int position;
    private GridViewPager viewPager;

    public BottomPagesView(Context context) {
        super(context);
        rect = new RectF();
    }

    public BottomPagesView(Context context,AttributeSet attrs) {
        super(context,attrs);
        rect = new RectF();
    }

    public void setPage(int page) {
        this.page = page;
        invalidate();
    }

    public void setPageOffset(int position, float positionOffset) {
        this.positionOffset = positionOffset;
        this.position = position;
        invalidate();
    }
    
    public void setViewPager(GridViewPager viewPager){
        this.viewPager=viewPager;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xffbbbbbb);
        if(viewPager!=null){
            page=viewPager.getCurrentItem();
        }
        // Without a pager no dots are drawn, but the current-page bar below is still drawn at page
        // * 18dp.
        int count = viewPager==null?0:viewPager.getPages();
        for (int a = 0; a < count; a++) {
            if (a!=page){
                rect.set(AndroidUtilities.dp(18)*a, 0, AndroidUtilities.dp(18 )*a + AndroidUtilities.dp(5) , +AndroidUtilities.dp(5));
                canvas.drawRoundRect(rect, AndroidUtilities.dp(2.5f), AndroidUtilities.dp(2.5f), paint);
            }
        }
        paint.setColor(0xff007ee5);
        int curPage=page;
        // The current page's bar starts at page * 18dp and is 12dp wide.
        int pagePos=curPage*AndroidUtilities.dp(18);
        // the current page indicator stretches towards the page being scrolled to
        if (positionOffset != 0) {
            // Scrolling forward grows the right edge by up to 18dp; at density 1 with page 2 and
            // offset 0.5, the bar spans 36 to 57 pixels.
            if (position >= page) {
                rect.set(pagePos, 0, pagePos+AndroidUtilities.dp(12)+AndroidUtilities.dp(18 ) * positionOffset , +AndroidUtilities.dp(5));
            } else {
                // Scrolling back moves the left edge from 18dp before pagePos at offset 0 to pagePos
                // at offset 1.
                rect.set(pagePos - AndroidUtilities.dp(18) * (1 - positionOffset), 0, pagePos+AndroidUtilities.dp(12), +AndroidUtilities.dp(5));
            }
        } else {
            rect.set(pagePos, 0, pagePos+AndroidUtilities.dp(12), +AndroidUtilities.dp(5));
        }
        canvas.drawRoundRect(rect, AndroidUtilities.dp(2.5f), AndroidUtilities.dp(2.5f), paint);
    }
}
