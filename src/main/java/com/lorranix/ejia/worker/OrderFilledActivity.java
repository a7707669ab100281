/*
 * Lists the worker's completed orders page by page. onCreate builds the list and adapter, then
 * requests page 1; MyHandler appends each returned page to the shared list and records the index
 * of the last loaded row in count1. The scroll listener keeps lastItem1 as the index of the last
 * visible row, and when the two match and scrolling stops, it shows the loading footer, advances
 * currentPage and requests the next page. A page shorter than PAGESIZE or a null response switches
 * the footer to "all loaded".
 */
package com.lorranix.ejia.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.adapter.OrderAdapter;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.bean.OrderInfoList;
import com.lorranix.ejia.worker.parser.OrderInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFilledActivity extends BaseActivity{
	
	private ListView listView;
	private TextView  listview_foot_more;
	private ProgressBar listview_foot_progress;
	
	private List<OrderInfo> list;
	
	private OrderAdapter adapter;
	
	/**
	 * Starts at 1 and is incremented before each further request.
	 */
	private int currentPage=1;//当前页
	
	/**
	 * Index of the last visible row, updated on every scroll.
	 */
	private int lastItem1;
	
	/**
	 * Index of the last loaded order, size minus one after each successful page.
	 */
	private int count1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.activity_filled_order);
		changeTitle("已完成工单", true, null);
		init();
		getData(currentPage,new MyHandler());
	}
	
	private void init(){
		listView=(ListView)this.findViewById(R.id.orderListView);
		listview_foot_more=(TextView) this.findViewById(R.id.listview_foot_more); 
		listview_foot_progress=(ProgressBar) this.findViewById(R.id.listview_foot_progress); 
		listView.setOnScrollListener(new OnMyScrollListener());
		list=new ArrayList<OrderInfo>();
		adapter=new OrderAdapter(this,list);
		listView.setAdapter(adapter);
	}
	
	
	private void getData(int c,Handler handler){
		Map<String, String> param = new HashMap<String, String>();
		// Sends an empty id when no user is held, instead of dereferencing null.
		param.put("mechanicId", appContext.userInfo()==null?"":appContext.userInfo().getId());
		param.put("currentPage", c+"");
		param.put("pageSize", Constant.PAGESIZE+"");
		// No loading dialog is passed; the footer is the only progress shown.
		httpRequestData("http://203.0.113.10/mechanicOrderForPhoneAction!showMyCompleteOrderList.action", param, new OrderInfoParser(), null,handler);
	}

	
	/**
	 * 加载更多
	 */
	private void loadFooter(){
		listview_foot_more.setText("加载中...");
		listview_foot_progress.setVisibility(View.VISIBLE); 
	}
	
	private void completeFooter(){
		listview_foot_more.setText("已加载全部");
		listview_foot_progress.setVisibility(View.GONE);
	}
	
	private class OnMyScrollListener  implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With 10 orders loaded count1 is 9; rows 5 to 9 visible gives 5+5-1 = 9, so stopping
			// there loads page 2.
			if(lastItem1==count1&&scrollState==SCROLL_STATE_IDLE){
				 loadFooter();  
				 currentPage++;
				 getData(currentPage,new MyHandler());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem1 = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				OrderInfoList oil=(OrderInfoList)msg.obj;
				if(oil.isStatus()){
					list.addAll(oil.getList());
					adapter.notifyDataSetChanged();
					count1=list.size()-1;
					// A page with fewer rows than PAGESIZE means the server has no more.
					if(oil.getList().size()<Constant.PAGESIZE){
						completeFooter();
					}
				}else{
					Toast.makeText(OrderFilledActivity.this, oil.getMsg(),Toast.LENGTH_LONG).show();
				}
			}else{
				// A null result, such as a failed parse, is treated like the end of the list.
				completeFooter();
			}
		}
	}
}
