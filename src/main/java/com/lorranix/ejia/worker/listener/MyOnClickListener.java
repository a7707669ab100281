/*
 * Click handler that moves a ViewPager to the fixed page index it was built with, so tapping a tab
 * header shows that tab's page.
 */
package com.lorranix.ejia.worker.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 该类作用：页面跳转时自定义监听器
 */
public class MyOnClickListener implements View.OnClickListener {
		
	private ViewPager mPager;   //ViewPager对象
	/**
	 * The page to show on click; passed unchanged to setCurrentItem, so it should be a valid page
	 * index of mPager.
	 */
	private int index = 0;      //ViewPager索引
	
	/**
	 * 构造方法
	 * @param mPager
	 * @param index
	 */
	public MyOnClickListener(ViewPager mPager, int index) {
		this.mPager = mPager;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		mPager.setCurrentItem(index);  //设置当前页的索引
	}
}
