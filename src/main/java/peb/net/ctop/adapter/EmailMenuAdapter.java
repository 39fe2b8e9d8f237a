/*
 * Shows a list of EmailMenu records, one row per message. Each row holds the title, sender name,
 * send date, a read-status label and an arrow. The label text comes from string resources through
 * the stored Context, chosen by comparing the record's status string to "1". The list is kept by
 * reference and read on every call.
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

import peb.net.ctop.model.EmailMenu;
import peb.net.ctop.oa.R;

public class EmailMenuAdapter extends BaseAdapter
{

	/**
	 * Used both to inflate rows and to look up the status label strings.
	 */
	private Context mContext;
	private List<EmailMenu> list;

	public EmailMenuAdapter(Context mContext, List<EmailMenu> list)
	{
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// The incoming view argument is overwritten by a newly inflated email_menu_adapter row, so
		// every call returns a new row.
		view = LayoutInflater.from(this.mContext).inflate(R.layout.email_menu_adapter,
				null);
		if (view != null)
		{
			final TextView menu_name_tv = (TextView) view
					.findViewById(R.id.menu_name_tv);
			final TextView menu_address_tv = (TextView) view
					.findViewById(R.id.menu_address_tv);
			final TextView menu_time_tv = (TextView) view
					.findViewById(R.id.menu_time_tv);
			final TextView menu_isread_tv = (TextView) view
					.findViewById(R.id.menu_isread_tv);
			final ImageView arrow_img = (ImageView) view
					.findViewById(R.id.arrow_img);

			// The record is fetched once and reused for all fields of the row.
			EmailMenu em = this.list.get(position);
			menu_name_tv.setText(em.getTitle());

			menu_address_tv.setText(em.getSendername());
			
			menu_time_tv.setText(em.getSenddate());
			
			// Only a status of exactly "1" selects email_status_readed_tv. Any other value,
			// including null or " 1", selects email_status_read_tv, because the comparison is an
			// exact string equals on the literal.
			if (!"1".equals(em.getStatus()))
			{
				menu_isread_tv.setText(this.mContext
						.getString(R.string.email_status_read_tv));
			} else
			{
				menu_isread_tv.setText(this.mContext
						.getString(R.string.email_status_readed_tv));
			}

			arrow_img.setImageResource(R.drawable.arrow);
			// Clears the arrow's background, leaving only the image.
			arrow_img.setBackgroundDrawable(null);
		}
		return view;
	}

}
