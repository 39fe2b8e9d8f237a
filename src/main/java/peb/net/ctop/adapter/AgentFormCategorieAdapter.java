/*
 * Shows a list of AgentCategorieInfo records as rows, one row per list element, each showing the
 * record's classname next to a fixed arrow image. The list is held by reference, so getCount and
 * getView read whatever it contains at the moment they are called.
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

import peb.net.ctop.model.AgentCategorieInfo;
import peb.net.ctop.oa.R;

public class AgentFormCategorieAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AgentCategorieInfo> list;
	private Context mContext;
	
	public AgentFormCategorieAdapter(Context mContext, List<AgentCategorieInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// The inflater is fetched once here and reused by every getView call.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so an id names the same record only while the list
		// order stays unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new agent_categorie_adapter row with no parent attached.
		View view=mInflater.inflate(R.layout.agent_categorie_adapter, null);
		final TextView tv=(TextView)view.findViewById(R.id.menu_forms_tv);
		final ImageView im=(ImageView)view.findViewById(R.id.arrow_img);
		
		tv.setText(list.get(position).getClassname());
		im.setImageResource(R.drawable.arrow);
		// Removes the arrow's background so that only the image resource is drawn.
		im.setBackgroundDrawable(null);
		return view;
	}

}
