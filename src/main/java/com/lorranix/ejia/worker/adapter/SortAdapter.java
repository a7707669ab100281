/*
 * Binds SortModel items to sort_item rows, showing a letter header above a row only when that row
 * is the first in the list with its first sort letter.
 */
package com.lorranix.ejia.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ejia.worker.R;
import com.lorranix.ejia.worker.bean.SortModel;

import java.util.List;

/**
 * 城市列表适配器，每个首字母的第一个城市上方显示字母
 */
public class SortAdapter extends BaseAdapter {

	private Context context;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in; the two text views are looked up
			// again on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.name);
		SortModel model = list.get(position);
		// Example: with sort letters A, A, B the header shows at positions 0 and 2 only. Each
		// model needs a non-empty sortLetters, since its first char is read.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return convertView;
	}

	/** 首字母为section的第一个城市的位置，没有时返回-1 */
	public int getPositionForSection(int section) {
		// Linear scan from the start, so each row bound by getView may cost a full pass over the
		// list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
