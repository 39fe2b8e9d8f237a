/*
 * Backs a list view of Menus items by reading straight from the list the caller passes in, so
 * items added to that list appear after notifyDataSetChanged. Each row shows the title, an
 * optional creator and the creation time, followed by an arrow icon.
 */
package peb.net.ctop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import peb.net.ctop.model.Menus;
import peb.net.ctop.oa.R;

/**
 * 公告/新闻/规章制度/知识文档的条目列表(与页面共用同一个list,加载更多后只需notifyDataSetChanged)
 */
public class AllDetailsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Menus> list;

	public AllDetailsAdapter(Context mContext, List<Menus> list) {
		super();
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a new row on every call, so no row view is recycled.
		View view = mInflater.inflate(R.layout.menu_adapter, null);
		final TextView menu_name_tv = (TextView) view.findViewById(R.id.menu_name_tv);
		final TextView menu_keyword_tv = (TextView) view.findViewById(R.id.menu_keyword_tv);
		final TextView menu_time_tv = (TextView) view.findViewById(R.id.menu_time_tv);
		Menus menus = list.get(position);
		menu_name_tv.setText(menus.getTitle());
		// The creator line is made visible only when the creator is non-null and non-empty;
		// otherwise it keeps the visibility the layout gives it.
		if (menus.getCreater() != null && menus.getCreater().length() > 0) {
			menu_keyword_tv.setVisibility(View.VISIBLE);
			menu_keyword_tv.setText(menus.getCreater());
		}
		menu_time_tv.setText(menus.getCreatetime());
		final ImageView arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
		arrow_img.setImageResource(R.drawable.arrow);
		arrow_img.setBackgroundDrawable(null);
		return view;
	}

}
