/*
 * Page-change handler for a tabbed ViewPager that slides a cursor image under the tab labels and
 * highlights the selected label. The constructor turns the cursor width and margin into the x
 * positions of the four tab slots. onPageSelected picks an animation from the last page
 * (currIndex) to the new page, notifies the optional OnViewPageChangeListener, then records the
 * new page. The pager is assumed to have four pages, since only positions 0 to 3 get an animation.
 */
package com.lorranix.ejia.worker.listener;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ejia.worker.util.ViewUtil;

import java.util.List;

/**
 * 该类作用：动态切换底部导航栏button
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private int offset = 0;   //图片偏移量
	private int	bmpW;             //图片宽度
	private int currIndex = 0;    //当前页的索引
	/**
	 * The x position for slot 1 is one full slot width, a margin on each side plus the image. For
	 * example, offset 10 and bmpW 60 give one = 80, two = 160 and three = 240.
	 */
	private int one;              //ViewPager第二页的位置
	private int two;              //ViewPager第三页的位置
	private int three;            //ViewPager第四页的位置
	private ImageView cursor;     //滑动图片
	private List<TextView> views;
	private OnViewPageChangeListener listener;
	/**
	 * This is cast to Activity when the labels are switched, so when views is non-null it must be
	 * an Activity.
	 */
	private Context context;
	
	/**
	 * 构造方法
	 * @param context
	 * @param offset
	 * @param bmpW
	 * @param currIndex
	 * @param cursor
	 * @param views
	 * @param listener
	 */
	public MyOnPageChangeListener(Context context, int offset, int bmpW, int currIndex, ImageView cursor, List<TextView> views, OnViewPageChangeListener listener) {
		this.offset = offset;
		this.bmpW = bmpW;
		this.currIndex = currIndex;
		this.cursor = cursor;
		this.views = views;
		this.context = context;
		this.one = offset * 2 + bmpW;
		this.two = one * 2;
		this.three = one * 3;
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// The case is chosen by the target page and the branch by the previous page. For example,
		// going from page 3 to page 1 with one = 80 uses TranslateAnimation(240, 80, 0, 0).
		Animation animation = null;    
		switch (position) {    //viewpager索引
			//选中第一页
			case 0:
				if(currIndex == 1) {   //当前在第二页
					/** 
		                  * TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) 
		                  */  
					animation = new TranslateAnimation(one, 0, 0, 0);  //从第二页到第一页
				} else if(currIndex == 2) {   //当前在第三页
					animation = new TranslateAnimation(two, 0, 0, 0);  //从第三页到第一页
				}  else if (currIndex == 3) {   //当前在第四页
					animation = new TranslateAnimation(three, 0, 0, 0);  //从第四页到第一页
				}
				break;
			//选中第二页
			case 1:
				if(currIndex == 0) {   //当前在第一页
					// Leaving page 0, the slide starts at offset, while returning to page 0 ends
					// at x = 0.
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if(currIndex == 2) {   //当前在第三页
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if(currIndex == 3) {   //当前在第四页
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			//选中第三页
			case 2:
				if(currIndex == 0) {   //当前在第一页
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if(currIndex == 1) { //当前在第二页
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if(currIndex == 3) { //当前在第四页
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			//选中第四页
			case 3:
				if(currIndex == 0) {   //当前在第一页
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if(currIndex == 1) { //当前在第二页
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if(currIndex == 2) { //当前在第三页
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
		}

		// The callback fires before currIndex changes, so it runs while the previous page is still
		// recorded.
		if (listener != null) {
			listener.onPageChange(position);
		}
		
		// currIndex must be updated each time, because the next selection uses it as the start of
		// the slide.
		currIndex = position;             //更改当前页的索引
		// setFillAfter keeps the cursor at the end of the slide; without it the image would snap
		// back to its start.
		animation.setFillAfter(true);     //True:图片停在动画结束位置  
		animation.setDuration(200);       //动画持续时间
		if (cursor != null)
			cursor.startAnimation(animation); //开始动画
		
		//viewpager按钮激活变高亮
		if (views != null)
			ViewUtil.switchTxt((Activity)context, views, position);
	}
}
