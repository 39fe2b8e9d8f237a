/*
 * Shows a list of AgentWaitedForm records as rows in the menu_adapter layout. Each row has the
 * title, an optional keyword, the start date and an arrow. The adapter keeps the caller's list by
 * reference and reads the current element on every getView call, so the list must not shrink while
 * the view is still showing rows for the old positions.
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

import peb.net.ctop.model.AgentWaitedForm;
import peb.net.ctop.oa.R;

public class AgentWaitedFormAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AgentWaitedForm> list;
	private Context mContext;

	public AgentWaitedFormAdapter(Context mContext, List<AgentWaitedForm> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids carry no identity from the record itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, with no parent view.
		View view = mInflater.inflate(R.layout.menu_adapter, null);
		if (view != null) {
			final TextView menu_name_tv = (TextView) view.findViewById(R.id.menu_name_tv);
			final TextView menu_keyword_tv = (TextView) view.findViewById(R.id.menu_keyword_tv);
			final TextView menu_time_tv = (TextView) view.findViewById(R.id.menu_time_tv);
			final ImageView arrow_img = (ImageView) view.findViewById(R.id.arrow_img);

			menu_name_tv.setText(this.list.get(position).getTitle());
			// The keyword view turns visible only for a non-null, non-empty keyword. A null or ""
			// keyword keeps the layout's own visibility and text.
			if (this.list.get(position).getKeyword() != null && this.list.get(position).getKeyword().length() > 0) {
				menu_keyword_tv.setVisibility(View.VISIBLE);
				menu_keyword_tv.setText(this.list.get(position).getKeyword());
			}
			// The start date is copied straight into the time view, unformatted.
			menu_time_tv.setText(this.list.get(position).getStartdate());

			arrow_img.setImageResource(R.drawable.arrow);
			// Null background, so only the arrow resource shows.
			arrow_img.setBackgroundDrawable(null);
		}
		return view;
	}

}
