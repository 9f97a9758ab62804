/*
 * Grid view that first offers each touch to an attached IndexScroller, shifting the event by a
 * stored offset. Touches the scroller does not consume are shifted back and handled as normal grid
 * touches.
 */
package cn.zendalin.widget.toplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import cn.zendalin.widget.IndexScroller;

public class MyGridView extends GridView{   
	private IndexScroller mScroller=null;
	private float mLeft = 0.0f;
	private float mTop = 0.0f;
	
	public MyGridView(Context context) {   
        super(context);   
    }   

    public MyGridView(Context context, AttributeSet attrs) {   
        super(context, attrs);   
    }   

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	// Shifts ev in place. For example, with mLeft 10 an x of 5 becomes 15, and the else branch
    	// restores it to 5.
    	ev.setLocation(ev.getX() + mLeft, ev.getY() + mTop);
  		boolean rtn = true;
  		if (mScroller != null && mScroller.onTouchEvent(ev)) 
  		{
  			rtn = true;
  		} 
  		else 
  		{
  			ev.setLocation(ev.getX() - mLeft, ev.getY() - mTop);
  			rtn = super.onTouchEvent(ev);
  		}
    	return rtn;
    }

    public boolean setIndexScroll(IndexScroller idxScroll, float left, float top) 
    {
    	// A null scroller is rejected, and the previous scroller and offset stay in place.
    	if (idxScroll == null) 
    	{
    		return false;
    	}
    	
    	mScroller = idxScroll;
    	mLeft = left;
    	mTop = top;
    	
    	return true;
    }
}
