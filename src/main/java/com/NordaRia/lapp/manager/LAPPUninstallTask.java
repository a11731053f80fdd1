/*
 * Removes a light app by package name. It deletes the stored packagesPath/<packageName>.lapp file
 * and the app's directory under lappRootPath, then calls onSuccess(null). Paths that do not exist
 * are skipped, and delete results are not checked, so success is reported even when nothing was
 * there.
 */
package com.NordaRia.lapp.manager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LAPPUninstallTask为卸载轻应用的Task。
 * 卸载轻应用时，调用此Task，
 * 传入相应参数可进行卸载操作。
 * 
 *
 */
public class LAPPUninstallTask extends LAPPTask {
	
	/**
	 * 需要卸载的轻应用的包名
	 */
	private String packageName = null;

	@Override
	protected void setParameters(JSONArray args) throws LAPPException {
		try {
			JSONObject params = args.getJSONObject(0);
			this.packageName = this.getParameter(params, "packageName");
		} catch (Exception e) {
			if (e instanceof LAPPException) 
				throw (LAPPException)e;
			else
				throw new LAPPException("传入的参数无效：" + e.getMessage());
		}
	}

	@Override
	public void start() {

		//删除轻应用包文件
		File packageFile = new File(this.packagesPath + File.separator + this.packageName + ".lapp");
		if(packageFile.exists() && packageFile.isFile()) {
			packageFile.delete();
		}
		
		//删除轻应用目录
		File lightApp = new File(this.lappRootPath + File.separator + this.packageName);
		if(lightApp.exists() && lightApp.isDirectory()) {
			LAPPUtils.deleteFile(lightApp);
		}
		
		this.listener.onSuccess(null);
	}
	
	@Override
	public int hashCode() {
		// For example, "uninstalldemo", a key that differs from the install task's "install demo".
		return ("uninstall" + this.packageName).hashCode();
	}

}
