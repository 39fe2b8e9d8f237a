/*
 * Backs a list of TechnicalMail mailboxes, reading straight from the caller's list. Each row shows
 * the mailbox name followed by its unread and total counts, with an arrow icon.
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

import peb.net.ctop.model.TechnicalMail;
import peb.net.ctop.oa.R;

/**
 * 邮箱列表:邮箱名(未读数/总数)
 */
public class EmileAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TechnicalMail> list;

	public EmileAdapter(Context mContext, List<TechnicalMail> list) {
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
		// Inflates a new row each time instead of reusing convertView.
		View view = mInflater.inflate(R.layout.agent_categorie_adapter, null);
		final TextView tv = (TextView) view.findViewById(R.id.menu_forms_tv);
		TechnicalMail mail = list.get(position);
		// A mailbox named Inbox with 3 unread out of 10 shows as Inbox(3/10); each value is joined
		// as its getter returns it.
		tv.setText(mail.getMailboxname() + "(" + mail.getNoread() + "/" + mail.getAllnum() + ")");
		final ImageView arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
		arrow_img.setImageResource(R.drawable.arrow);
		arrow_img.setBackgroundDrawable(null);
		return view;
	}

}
