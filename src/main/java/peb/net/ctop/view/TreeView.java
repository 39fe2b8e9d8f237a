/*
 * Shows a collapsible tree as a flat ListView. A TreeCallBack supplies the root elements, compares
 * tags and receives clicks on leaves. The adapter rebuilds its flat items list by walking the tree
 * depth first and descending only into expanded nodes, and each rebuild records the list position
 * of a selected node so the view can scroll to it. Clicking a parent toggles its subtree and
 * rebuilds the list, while clicking a leaf goes to the callback.
 */
package peb.net.ctop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import peb.net.ctop.oa.R;

public class TreeView extends ListView {
	private TreeCallBack callBack;
	private TreeAdapter adapter;
	/**
	 * Pixel offset from the list top at which the selected row is placed.
	 */
	private final int SELECTED_TOP = 150;
	/**
	 * Stays -1 until a rebuild meets a selected node; it is never set back to -1.
	 */
	private int selectedPosition = -1;
	
	public TreeView(Context context, TreeCallBack callBack) {
		super(context);
		this.callBack = callBack;
		if (this.callBack == null) {
			throw new NullPointerException("callback is null");
		}
		// The callback must be set first, because the adapter builds its rows from createElements
		// at once; that raw List is assumed to hold TreeElements.
		adapter = new TreeAdapter(this.callBack.createElements(), context);
		setAdapter(adapter);
		setCacheColorHint(Color.TRANSPARENT);
		this.setVerticalFadingEdgeEnabled(false);
	}
	
	public static TreeElement createElement(String title){
		return new TreeElement(title,null);
	}
	
	public static TreeElement createElement(String title,Object tag){
		return new TreeElement(title,tag);
	}
	
	public static TreeElement createElement(String title,Object tag,TreeElement parent){
		TreeElement e = new TreeElement(title,tag);
		// addChild also sets the child's parent link, which getLevel and ancestor expansion rely
		// on.
		if(parent != null) parent.addChild(e);
		return e;
	}
	
	public static TreeElement createElement(String title,TreeElement parent){
		return createElement(title,null,parent);
	}
	
	/**
	 * 根据标签来设置当前选项
	 * @param tag
	 */
	public void setSelectedItemByTag(Object tag){
		// Matching leaves are selected and their ancestors expanded before the rebuild, so the new
		// list contains the selected row.
		checkedItemByTag(adapter.elements, tag);
		
		// 刷新列表
		adapter.items = new ArrayList<TreeElement>();
		adapter.createItems(adapter.elements);
		adapter.notifyDataSetChanged();
		if(selectedPosition != -1){
			setSelectionFromTop(selectedPosition, SELECTED_TOP); 
		}
	}
	
	/**
	 * Recurses through every node but compares only leaves; each leaf's selected flag is
	 * overwritten either way, which clears an earlier selection, while parents' flags are left
	 * alone.
	 */
	private void checkedItemByTag(List<TreeElement> es, Object tag) {
		for (TreeElement e : es) {
			if(e.hasChildren()){
				checkedItemByTag(e.children, tag);
			}else{
				// tag相等
				if(callBack.equalByTag(tag, e.getTag())){
					// 当参数指定的tag与某一个项目的tag相同时，该项目的所父节点将循环展开，该项目将被选中，方便用户已经选择项目时再次进入。
					if (e.parent != null)
						setParentExpend(e.parent);
					e.selected = true;
				}else{
					e.selected = false;
				}
			}
		}
	}
	
	/**
	 * Every ancestor up to the root must be expanded, or the leaf would stay hidden in the rebuilt
	 * list.
	 */
	private void setParentExpend(TreeElement e){
		e.expanded = true;
		if (e.parent != null)
			setParentExpend(e.parent);
	}

	public static interface TreeCallBack {
		/**
		 * 对树项目中的item进行比较
		 * 
		 * @param tag1
		 * @param tag2
		 */
		public Boolean equalByTag(Object tag1,Object tag2);

		/**
		 * 组装树
		 */
		public List createElements();

		/**
		 * 单击事件触发回调方法
		 * 
		 * @param element
		 */
		public void elementSelected(TreeElement element);
	}

	/**
	 * 树节点
	 */
	public static class TreeElement {
		private String title;
		private Object tag;
		private boolean expanded = false;
		private int level;
		private List<TreeElement> children = new ArrayList<TreeElement>();
		private TreeElement parent;
		private boolean selected;

		protected TreeElement(String title, Object tag) {
			this.title = title;
			this.tag = tag;
		}

		public void addChild(TreeElement child) {
			children.add(child);
			child.setParent(this);
		}

		public int childCount() {
			return children.size();
		}

		public boolean hasChildren() {
			return children.size() > 0;
		}

		public TreeElement getChild(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position >= 0 && position <= (children.size() - 1))
				return children.get(position);
			else
				return null;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Counts ancestors on each call: a root is level 1, its child level 2, a grandchild level
		 * 3.
		 */
		protected int getLevel() {
			this.level = 1;
			TreeElement p = this.getParent();
			while (p != null) {
				p = p.getParent();
				this.level += 1;
			}
			return this.level;
		}

		protected boolean isExpanded() {
			return expanded;
		}

		protected void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public TreeElement getParent() {
			return parent;
		}

		public void setParent(TreeElement parent) {
			this.parent = parent;
		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}
		
		public boolean isSelected(){
			return this.selected;
		}
		
		public void setSelected(boolean selected){
			this.selected = selected;
		}
	}

	private class TreeAdapter extends BaseAdapter {
		private List<TreeElement> elements;
		private List<TreeElement> items; // 根据请求的位置显示一个列表的项目
		private Context context;
		private Bitmap mIconCollapse; // 收起时的图片
		private Bitmap mIconExpand; // 展开时的图片

		public TreeAdapter(List elements, Context context) {
			this.elements = elements;
			this.context = context;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.tree_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tree_expand);
			items = new ArrayList<TreeElement>();
			createItems(elements);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated every time and convertView is ignored, so no earlier row's
			// background or icon state carries over.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tree_item, null);
			convertView.setOnClickListener(itemOnClick);
			// The element is stored as the view tag so the click listener can tell which node was
			// clicked.
			convertView.setTag(items.get(position));
			
			if(items.get(position).isSelected()){
				convertView.setBackgroundColor(Color.parseColor("#FFFF33"));
			}

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.tree_view_item_icon);
			TextView title = (TextView) convertView
					.findViewById(R.id.tree_view_item_title);
			int level = items.get(position).getLevel();
			// Indent grows 25 pixels per level; a level 3 node gets 75.
			icon.setPadding(level * 25, 0, 0, 0);
			title.setText(items.get(position).getTitle());
			title.setPadding(0, 10, 0, 10);
			if (items.get(position).hasChildren()
					&& !items.get(position).isExpanded())
				icon.setImageBitmap(mIconCollapse);
			else if (items.get(position).hasChildren()
					&& items.get(position).isExpanded())
				icon.setImageBitmap(mIconExpand);
			else if (!items.get(position).hasChildren()) {
				// Leaves keep the icon's space but hide it, so their titles line up with sibling
				// parents.
				icon.setImageBitmap(mIconCollapse);
				icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * 清除扩展
		 * 
		 * @param parent
		 */
		private void clearExpand(TreeElement parent) {
			// Collapses this node and every descendant that has children, so reopening it shows
			// only its direct children.
			parent.setExpanded(false);
			if (!parent.hasChildren())
				return;
			else {
				for (int i = 0; i < parent.childCount(); i++) {
					if (parent.getChild(i).hasChildren())
						clearExpand(parent.getChild(i));

				}
			}
		}

		// 将节点及其已展开的子节点依次加入显示列表
		private void createItems(List<TreeElement> curElements) {
			for (TreeElement e : curElements) {
				addItem(e);
			}
		}

		/**
		 * @param node
		 *            要扩展的节点
		 */
		private void addItem(TreeElement node) {
			// 添加一对 扩展下一级子菜单
			items.add(node);
			// If several nodes are selected, the last one added wins.
			if(node.selected){
				TreeView.this.selectedPosition = items.size()-1;
			}
			// node 代表父节点
			if (node.hasChildren() && node.isExpanded()) {
				// Children of collapsed nodes are skipped, so they get no row.
				createItems(node.children);
			}
		}

		/**
		 * 单击事件
		 */
		private View.OnClickListener itemOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TreeElement element = (TreeElement) v.getTag();

				// Only parents toggle; a leaf click goes to the callback without changing the
				// list.
				if (element.hasChildren()) {
					if (element.isExpanded()) // 之前是打开状态
						clearExpand(element);
					else
						element.setExpanded(true);
					// 刷新列表
					items = new ArrayList<TreeElement>();
					createItems(elements);
					notifyDataSetChanged();
				} else {
					callBack.elementSelected(element);
				}
			}
		};

	}
}
