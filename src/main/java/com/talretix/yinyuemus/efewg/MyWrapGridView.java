/*
 * Grid view that measures itself at its full content height and consumes drag moves, so it sits as
 * a fixed-height block inside a scrolling parent instead of scrolling by itself. onMeasure sets
 * the height and onTouchEvent blocks the grid's own scrolling.
 */
package com.talretix.yinyuemus.efewg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyWrapGridView extends GridView {

    public MyWrapGridView(Context context) {
        super(context);
    }

    public MyWrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Move events return true without reaching GridView, so the grid never scrolls or follows
        // a drag itself. Down and up events still go to super, so taps are still handled.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full content height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec leaves after its two
        // mode bits. With AT_MOST and that bound, GridView can take as much height as all its rows
        // need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
