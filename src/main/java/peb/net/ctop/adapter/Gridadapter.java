/*
 * Fills grid cells from a list of Picturess items, each showing a title, an image resource and an
 * optional badge. The badge depends on the item's infomation string and on whether the title is
 * the to-do title. That title shows the raw count, and any other title shows a "new!" marker. A
 * null list yields zero cells.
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

import peb.net.ctop.oa.R;

public class Gridadapter extends BaseAdapter {
	private List<Picturess> pictures;
	private LayoutInflater inflater;

	 
	public Gridadapter(List<Picturess> pictures, Context context) {
		this.pictures = pictures;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing here.
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new index_rightlist_adapter cell with no parent.
		View view = inflater.inflate(R.layout.index_rightlist_adapter, null);
		TextView title = (TextView) view.findViewById(R.id.item_tv);
		ImageView image = (ImageView) view.findViewById(R.id.item_img);
		TextView infomation =(TextView) view.findViewById(R.id.item_num);
		title.setText(pictures.get(position).getTitle());
		image.setImageResource(pictures.get(position).getImageId());
		// This string decides whether a badge is drawn at all.
		String str=pictures.get(position).getInfomation();
		// the to-do item shows its count, every other item only a "new!" marker
		if("待办事项".equals(pictures.get(position).getTitle())){
			// An empty string or "0" adds no badge and leaves item_num as the layout defines it.
			// Any other value, for example "3", sets the text to "3" on the menu_total_num
			// background.
			if("".equals(str)){
				
			}else if("0".equals(str)){
				
			}else{
				infomation.setText(pictures.get(position).getInfomation());
			    infomation.setBackgroundResource(R.drawable.menu_total_num);
			}
		}else{
			// For other titles the count itself is never shown. "5" and "1" both give "new!" on
			// menu_total_new. A null string matches neither literal, so it also gets "new!".
			if("".equals(str)){
				
			}else if("0".equals(str)){
				
			}else{
				infomation.setText("new!");
			    infomation.setBackgroundResource(R.drawable.menu_total_new);
			}
		}
		return view;
	}

}
