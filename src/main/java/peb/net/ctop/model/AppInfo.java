/*
 * Holds one installed app's label, icon, launch Intent and package name. Nothing is set at
 * construction, so each getter returns null until its setter runs.
 */
package peb.net.ctop.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 已安装应用结构体
 * 
 */
public class AppInfo {
	private String appLabel;
	private Drawable appIcon;
	private Intent intent;
	private String pkgName;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
