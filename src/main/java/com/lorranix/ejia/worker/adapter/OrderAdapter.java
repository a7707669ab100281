/*
 * List adapter for orders. Each row shows an order's member image, maintenance name, appointment
 * time and total price from its OrderInfo. Rows reuse their child views through a ViewItems holder
 * stored in the row's tag. Tapping a row records its index and then starts OrderDetailActivity for
 * a result, passing the order and the calling activity's class name. The index can later be read
 * through getPosition().
 */
package com.lorranix.ejia.worker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ejia.worker.OrderDetailActivity;
import com.lorranix.ejia.worker.R;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单适配器
 */
public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderInfo> list;
    /**
     * Holder for the row currently being bound. It is reassigned on every getView call, so it only
     * means something within that call.
     */
    private ViewItems item;
    /**
     * Index of the most recently tapped row. It stays 0 until a row is tapped.
     */
    private int currentPositon;

    public OrderAdapter(Context context, List<OrderInfo> list) {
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
        // The id is just the position, so it changes whenever the list contents shift.
        return position;
    }

    public int getPosition() {
        return currentPositon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row, so the layout is inflated and its views are cached
        // in a holder. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_item, null);
            item = new ViewItems();
            //维修项目名称
            item.title = (TextView) convertView.findViewById(R.id.title_txt);
            //预约时间
            item.time = (TextView) convertView.findViewById(R.id.time_txt);
            //头像
            item.image = (CircleImageView) convertView.findViewById(R.id.ejia_img);
            //定单金额
            item.price = (TextView) convertView.findViewById(R.id.price_txt);
            //item布局
            item.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(item);
        } else {
            item = (ViewItems) convertView.getTag();
        }
        //定单头像
        ImageLoader.getInstance().displayImage("http://203.0.113.1/" + list.get(position).getMember_image_url(), item.image);
        item.title.setText(list.get(position).getMaintenance_name());
        item.time.setText(list.get(position).getSubscribe_time());
        item.price.setText(list.get(position).getTotal_price());

        // A new listener is set on every bind so it captures this call's position. This matters
        // because recycled rows are rebound to other positions.
        item.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPositon=position;
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra(Constant.OBJECT, list.get(position));
                intent.putExtra(Constant.ACTIVITY, context.getClass().getName());
                ((Activity) context).startActivityForResult(intent, Constant.REQUEST_ORDER_LOGIN);
            }
        });

        return convertView;
    }

    public class ViewItems {
        TextView price;
        TextView title;
        TextView time;
        CircleImageView image;
        RelativeLayout layout;
    }

}
