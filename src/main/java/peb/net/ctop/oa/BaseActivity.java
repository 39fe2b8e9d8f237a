/*
 * Subclasses supply a layout id, which onCreate sets as the content view right after Base's own
 * onCreate.
 */
package peb.net.ctop.oa;

import android.os.Bundle;

/**
 * 带内容区域布局的页面基类,由子类提供内容布局
 */
public abstract class BaseActivity extends Base {

	/**
	 * 返回本布局中内容区域的资源ID.
	 */
	protected abstract int getContentAreaLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentAreaLayoutId());
	}
}
