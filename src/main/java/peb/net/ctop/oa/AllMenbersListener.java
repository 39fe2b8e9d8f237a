/*
 * Turns the server's JSON list of departments and people into a nested, sorted list of Dept and
 * Personnel objects, then into TreeView elements for the recipient picker. iteratorMenbers
 * recurses into each department's "childs.list" array, so its result mirrors the server hierarchy.
 * iteratorTree walks that result and passes each department's element down as the parent of its
 * children. Call iteratorMenbers first, because its output is iteratorTree's input.
 */
package peb.net.ctop.oa;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peb.net.ctop.model.Dept;
import peb.net.ctop.model.Personnel;
import peb.net.ctop.view.TreeView;
import peb.net.ctop.view.TreeView.TreeElement;

/**
 * 下载通讯录信体类 
 */
public class AllMenbersListener {
	
	private EmailSendActivity mContext;
	static  AlertDialog  mDailog = null;
	private List<TreeElement> elementList;

	public AllMenbersListener(EmailSendActivity mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 遍历所有部门/人员图形接口(整合数据格式)
	 * 遍历所有子节点
	 * @param json JSONArray元素
	 * @return ArrayList<Object> 返回自定义实体元素与java基础类型ArrayList集合
	 */
	static ArrayList<Object> iteratorMenbers(JSONArray json) throws JSONException{
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			// A deptflag of 1 marks a department. Any other value is read as a person, which then
			// requires a "loginname" key.
			if (obj.getInt("deptflag") == 1) {
				Dept dept = new Dept();
				dept.setDeptflag(obj.getString("deptflag"));
				dept.setId(obj.getString("id"));
				dept.setName(obj.getString("name"));
				dept.setSort(obj.getString("sort"));
				// isNull is true both for a missing key and for JSON null, so a department without
				// children skips the lookup of "childs".
				if(!obj.isNull("childs")){
					JSONObject jObj = obj.getJSONObject("childs");
					JSONArray chileArry = jObj.getJSONArray("list");
					if (chileArry.length() != 0) {
						// The recursive call sorts each child level on its own, so ordering holds
						// at every depth.
						dept.getChilds().addAll(iteratorMenbers(chileArry));
					}
				}
				list.add(dept);
			}else{
				Personnel personnel = new Personnel();
				personnel.setId(obj.getString("id"));
				personnel.setName(obj.getString("name"));
				personnel.setSort(obj.getString("sort"));
				personnel.setLoginname(obj.getString("loginname"));
				list.add(personnel);
				
			}
		}
		/**通讯录排序,部门在人员之前,同类元素按服务器sort属性升序排序*/
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				int s1 = 0;
				if (object1 instanceof Dept) {
					if (object2 instanceof Dept) {
						Dept dept1 = (Dept)object1;
						Dept dept2 = (Dept)object2;
						s1 = Integer.parseInt(dept1.getSort())-Integer.parseInt(dept2.getSort());
					}else {
						s1 = -1;
					}
				}else if (object1 instanceof Personnel) {
					if (object2 instanceof Personnel) {
						Personnel personnel1 = (Personnel)object1;
						Personnel personnel2 = (Personnel)object2;
						s1 = Integer.parseInt(personnel1.getSort())-Integer.parseInt(personnel2.getSort());
					}else {
						s1 = 1;
					}
				}
				return s1;
			}
		});
		return list;
	}
	
	/**
	 * 遍历所有部门/人员图形接口(整合数据格式)
	 * 用户通讯录选择界面数据显示
	 * @param alls 遍历后返回的自定义实体元素与java基础类型ArrayList集合
	 * @param parentEl 父节点,为null时创建顶层节点
	 * @return ArrayList<TreeElement> 返回TreeView element控件实体ArrayList
	 */
	static ArrayList<TreeElement> iteratorTree(ArrayList<Object> alls, TreeElement parentEl) throws JSONException{
		ArrayList<TreeElement> treeList = new ArrayList<TreeElement>();
		for (int i = 0; i < alls.size(); i++) {
			Object obj = alls.get(i);
			if (obj instanceof Dept) {
				Dept dept = (Dept)obj;
				// A null parentEl means the call is at the top level, so the element is created
				// without a parent.
				TreeElement el = null;
				if (parentEl != null) {
					el = TreeView.createElement(dept.getName(), dept, parentEl);
				}else{
					el = TreeView.createElement(dept.getName(), dept);
				}
				treeList.add(el);
				if (dept.getChilds().size() > 0) {
					// Children are created with el as their parent. The list this call returns is
					// not used, so treeList holds only this level's elements.
					iteratorTree(dept.getChilds(), el);
				}
			}else if (obj instanceof Personnel) {
				Personnel personnel = (Personnel) obj;
				TreeElement el = null;
				if (parentEl != null) {					
					el = TreeView.createElement(personnel.getName(), personnel, parentEl);
				}else{
					el = TreeView.createElement(personnel.getName(), personnel);
				}
				treeList.add(el);
			}
		}
		return treeList;
	}

}
