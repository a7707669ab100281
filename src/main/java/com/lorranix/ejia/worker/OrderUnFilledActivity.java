/*
 * Shows a worker's unfinished orders in three swipeable pages (today, tomorrow, all). Each page
 * has its own list, footer, adapter, page counter and loaded-item count, held in parallel fields
 * indexed by the TAB constants. onCreate builds the views, wires the pager, then requests page 1
 * of the first tab only; the other two tabs fetch their first page the first time onPageChange
 * reports them. Every request goes through getData, and its MyHandler routes the parsed reply to
 * result for the matching tab, which appends rows and records the count. OnMyScrollListener
 * compares the last visible position with that count to request the next page when scrolling stops
 * at the footer.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.adapter.OrderAdapter;
import com.lorranix.ejia.worker.adapter.ViewPagerAdapter;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.bean.OrderInfoList;
import com.lorranix.ejia.worker.listener.MyOnClickListener;
import com.lorranix.ejia.worker.listener.MyOnPageChangeListener;
import com.lorranix.ejia.worker.listener.OnViewPageChangeListener;
import com.lorranix.ejia.worker.parser.OrderInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未完成工单列表
 */
public class OrderUnFilledActivity extends BaseActivity implements OnViewPageChangeListener{
	/**
	 * view1..view3 are the three pager pages, and footer, footer1, footer2 belong to
	 * listView1..listView3 in that order; the same numbering runs through the other field triples
	 * below.
	 */
	private View view1, view2,view3, footer,footer1,footer2;
	/**
	 * Tab indices double as pager positions, so their order must match the order the views are
	 * added to listViews.
	 */
	private static final int TAB1 = 0;
	private static final int TAB2 = 1;
	private static final int TAB3 = 2;
	/**
	 * dateType values sent to the server, paired by position with TAB1..TAB3.
	 */
	private static final String TYPE1 = "TODAY";
	private static final String TYPE2 = "TOMORROW";
	private static final String TYPE3 = "ALL";
	private List<View> listViews;
	private ViewPager mPager;
	private ListView listView1,listView2,listView3;
	private ImageView cursor;
	private TextView tab1, tab2,tab3,listview_foot_more,
	listview_foot_more1,listview_foot_more2;
	private ProgressBar listview_foot_progress,listview_foot_progress1,
	listview_foot_progress2;
	private int bmpW, offset = 0, currIndex = 0;
	/**
	 * Page numbers start at 1 and only grow; each scroll-triggered load increments the counter
	 * before requesting.
	 */
	private int currentPage1 = 1,currentPage2 = 1,currentPage3 = 1;
	/**
	 * First-visit flags: tab1Change guards the TAB2 page and tab2Change guards the TAB3 page, and
	 * onPageChange clears each after its first load.
	 */
	private boolean tab1Change = true,tab2Change = true;
	private List<OrderInfo> data1,data2,data3;
	private OrderAdapter adapter1,adapter2,adapter3;
	/**
	 * lastItem holds the list position of the last visible row, footer included, and count holds
	 * the number of loaded orders. Because the footer sits at position count, lastItem == count
	 * means the footer is in view.
	 */
	private int lastItem1,lastItem2,lastItem3;
	private int count1,count2,count3; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_unfilled_order);
		// initView must run first, because initViewPager hands view1..view3 to the pager and
		// initData attaches adapters to the list views built there.
		initView();
		initViewPager();
		initData();
	}
	
	private void initView(){
		changeTitle("未完成工单", true, null);
		LayoutInflater lf = LayoutInflater.from(this);
		view1 = lf.inflate(R.layout.view_order_today, null);
		view2 = lf.inflate(R.layout.view_order_tomorrow, null);
		view3 = lf.inflate(R.layout.view_order_all, null);
		listView1 = (ListView) view1.findViewById(R.id.listView);
		listView2 = (ListView) view2.findViewById(R.id.listView);
		listView3 = (ListView) view3.findViewById(R.id.listView);
		// Footers are inflated with their list as parent but not attached, so they get ListView
		// layout params; addFooterView attaches them below.
		footer = lf.inflate(R.layout.footer, listView1, false);
		footer1 = lf.inflate(R.layout.footer, listView2, false);
		footer2 = lf.inflate(R.layout.footer, listView3, false);
		listview_foot_more = (TextView) footer
				.findViewById(R.id.listview_foot_more);
		listview_foot_progress = (ProgressBar) footer
				.findViewById(R.id.listview_foot_progress);
		
		listview_foot_more1 = (TextView) footer1
				.findViewById(R.id.listview_foot_more);
		listview_foot_progress1 = (ProgressBar) footer1
				.findViewById(R.id.listview_foot_progress);
		
		listview_foot_more2 = (TextView) footer2
				.findViewById(R.id.listview_foot_more);
		listview_foot_progress2 = (ProgressBar) footer2
				.findViewById(R.id.listview_foot_progress);
		
		// Footers are added before initData calls setAdapter, which older Android ListView
		// versions require.
		listView1.addFooterView(footer);
		listView2.addFooterView(footer1);
		listView3.addFooterView(footer2);
		listView1.setOnScrollListener(new OnMyScrollListener(TAB1));
		listView2.setOnScrollListener(new OnMyScrollListener(TAB2));
		listView3.setOnScrollListener(new OnMyScrollListener(TAB3));
	}
	
	private void initData(){
		data1 = new ArrayList<OrderInfo>();
		data2 = new ArrayList<OrderInfo>();
		data3 = new ArrayList<OrderInfo>();
		adapter1 = new OrderAdapter(this, data1);
		adapter2 = new OrderAdapter(this, data2);
		adapter3 = new OrderAdapter(this, data3);
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		// Only the today tab is fetched here; the other tabs wait for onPageChange.
		getData(currentPage1, new MyHandler(TAB1), TYPE1);
	}
	
	/**
	 * Sends the stored user's id (empty when no user is stored), the date type, the 1-based page
	 * number and Constant.PAGESIZE. The parsed reply reaches handler as msg.obj, and no loading
	 * dialog is passed.
	 */
	private void getData(int index,Handler handler,String type){
		Map<String, String> param = new HashMap<String, String>();
		param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
		param.put("dateType", type);
		param.put("currentPage", index + "");
		param.put("pageSize", Constant.PAGESIZE + "");
		httpRequestData("http://203.0.113.24/mechanicOrderForPhoneAction!showMyNoCompleteOrderList.action", param, new OrderInfoParser(), null, handler);
	}
	
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		tab1 = (TextView) findViewById(R.id.today_txt);
		tab2 = (TextView) findViewById(R.id.tomorrow_txt);
		tab3 = (TextView) findViewById(R.id.all_txt);
		tab1.setOnClickListener(new MyOnClickListener(mPager, TAB1));
		tab2.setOnClickListener(new MyOnClickListener(mPager, TAB2));
		tab3.setOnClickListener(new MyOnClickListener(mPager, TAB3));
		listViews = new ArrayList<View>();
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		// Tab labels, in the same order as the pages.
		List<TextView> views = new ArrayList<TextView>();
		views.add(tab1);
		views.add(tab2);
		views.add(tab3);
		mPager.setAdapter(new ViewPagerAdapter(listViews, null));
		// 默认显示第一个标签内容
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener(this,offset,bmpW,currIndex,cursor,views,this));
	}
	
	/**
	 * A new instance is created for each request; type picks which tab's list, adapter and footer
	 * the reply updates.
	 */
	private class MyHandler extends Handler{
		private int type;
		public MyHandler(int type){
			this.type = type;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (type) {
			case TAB1:
				result(msg.obj, data1, adapter1, TAB1, listview_foot_more,
						listview_foot_progress);
				break;
			case TAB2:
				result(msg.obj, data2, adapter2, TAB2, listview_foot_more1,
						listview_foot_progress1);
				break;
			case TAB3:
				result(msg.obj, data3, adapter3, TAB3, listview_foot_more2,
						listview_foot_progress2);
				break;

			default:
				break;
			}
		}
	}
	
	private void loadFooter(TextView txt,ProgressBar progress){
		txt.setText("加载中...");
		progress.setVisibility(View.VISIBLE);
	}
	
	private void completeFooter(TextView txt,ProgressBar progress){
		txt.setText("已加载全部");
		progress.setVisibility(View.GONE);
	}

	/**
	 * Appends a successful page to data, refreshes the list, then stores the new total in the
	 * tab's count field so the scroll listener can detect the footer. A page shorter than PAGESIZE
	 * marks the end: with PAGESIZE 10, a reply of 7 rows switches the footer to the loaded-all
	 * text and hides the progress bar. A full page leaves the footer as it was. A failed status
	 * shows the server message, and both that case and a null reply end loading for the tab.
	 */
	private void result(Object obj,List<OrderInfo> data,OrderAdapter adapter,int type,
			TextView txt,ProgressBar progress) {
		if (obj != null) {
			OrderInfoList list = (OrderInfoList) obj;
			if (list.isStatus()) {
				data.addAll(list.getList());
				adapter.notifyDataSetChanged();
				switch (type) {
				case TAB1:
					count1 = data.size();
					break;
				case TAB2:
					count2 = data.size();
					break;
				case TAB3:
					count3 = data.size();
					break;

				default:
					break;
				}
				// 不足一页时显示已加载全部
				if (list.getList().size() < Constant.PAGESIZE) {
					completeFooter(txt, progress);
				}
			} else {
				Toast.makeText(this, list.getMsg(), Toast.LENGTH_LONG).show();
				completeFooter(txt, progress);
			}
		} else {
			completeFooter(txt, progress);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a REQUEST_ORDER_LOGIN result carries data, removes the row at the adapter's stored
		// position from the tab last shown. Count is refreshed so the footer check stays aligned
		// with the shorter list.
		if(Constant.REQUEST_ORDER_LOGIN == requestCode && null != data){
			switch (lastTab) {
			case TAB1:
				data1.remove(adapter1.getPosition());
				count1 = data1.size();
				adapter1.notifyDataSetChanged();
				break;
			case TAB2:
				data2.remove(adapter2.getPosition());
				count2 = data2.size();
				adapter2.notifyDataSetChanged();
				break;
			case TAB3:
				data3.remove(adapter3.getPosition());
				count3 = data3.size();
				adapter3.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Per-tab scroll listener. onScroll tracks the bottom visible position, and
	 * onScrollStateChanged loads the next page when scrolling stops with that position equal to
	 * the loaded count.
	 */
	private class OnMyScrollListener implements AbsListView.OnScrollListener{
		private int type;
		public OnMyScrollListener(int type){
			this.type = type;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (type) {
			case TAB1:
				// Example: with 10 orders loaded, the footer is at position 10; when it is the
				// bottom visible row and the list goes idle, page 2 is requested.
				if (lastItem1 == count1 && scrollState == SCROLL_STATE_IDLE) {
					loadFooter(listview_foot_more, listview_foot_progress);
					currentPage1 += 1;
					getData(currentPage1, new MyHandler(type), TYPE1);
				}
				break;
			case TAB2:
				if (lastItem2 == count2 && scrollState == SCROLL_STATE_IDLE) {
					loadFooter(listview_foot_more1, listview_foot_progress1);
					currentPage2 += 1;
					getData(currentPage2, new MyHandler(type), TYPE2);
				}
				break;
			case TAB3:
				if (lastItem3 == count3 && scrollState == SCROLL_STATE_IDLE) {
					loadFooter(listview_foot_more2, listview_foot_progress2);
					currentPage3 += 1;
					getData(currentPage3, new MyHandler(type), TYPE3);
				}
				break;

			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			switch (type) {
			case TAB1:
				// Position of the bottom visible row, e.g. rows 5 to 10 visible gives 5 + 6 - 1 =
				// 10.
				lastItem1 = firstVisibleItem + visibleItemCount - 1;
				break;
			case TAB2:
				lastItem2 = firstVisibleItem + visibleItemCount - 1;
				break;
			case TAB3:
				lastItem3 = firstVisibleItem + visibleItemCount - 1;
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Pager position last reported by onPageChange, starting at TAB1; onActivityResult uses it to
	 * pick the list to edit.
	 */
	private int lastTab = 0;
	@Override
	public void onPageChange(int page) {
		lastTab = page;
		// 首次切换到明天、全部标签时加载第一页
		if (page != TAB1) {
			if (page == TAB2 && tab1Change) {
				loadFooter(listview_foot_more1, listview_foot_progress1);
				getData(currentPage2, new MyHandler(TAB2),TYPE2);
				tab1Change = false;
			} else if (page == TAB3 && tab2Change) {
				loadFooter(listview_foot_more2, listview_foot_progress2);
				getData(currentPage3, new MyHandler(TAB3),TYPE3);
				tab2Change = false;
			}
		}
	}
}
