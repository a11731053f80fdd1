/*
 * Restores a batch of light apps. setParameters expects args[0] to be an array of objects, each
 * with lappId and packageName. For each item, start counts an existing app directory as restored.
 * Otherwise it unzips the stored .lapp package into lappRootPath, and a missing or unreadable
 * package is recorded as a failure. Outcomes accumulate in successList and failedList, and start
 * always ends with one onSuccess call carrying both lists.
 */
package com.NordaRia.lapp.manager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LAPPRecoveryTask extends LAPPTask {
    //将要恢复的轻应用的列表
    private ArrayList<RecoveryItem> recoveryList = new ArrayList<RecoveryItem>();
    
    //恢复成功的轻应用列表
    private JSONArray successList = new JSONArray();
    
    //恢复失败的列表
    private JSONArray failedList = new JSONArray();
	@Override
	protected void setParameters(JSONArray args) throws LAPPException {
        try {
            JSONArray array = args.getJSONArray(0);
            // An item missing either field aborts parsing with that field's error, so the manager
            // never starts the task.
            for (int i = 0;i < array.length();i++) {
                String lappId = this.getParameter(array.getJSONObject(i), "lappId");
                String packageName = this.getParameter(array.getJSONObject(i), "packageName");
                this.recoveryList.add(new RecoveryItem(lappId,packageName));
            }
        } catch (Exception e) {
            if (e instanceof LAPPException)
                throw (LAPPException)e;
            else
                throw new LAPPException("传入的参数无效：" + e.getMessage());
        }
		
	}

	@Override
	public void start() {
        // An empty list skips the loop but still sends a result holding two empty arrays.
        if (this.recoveryList.size() > 0) {
            for(RecoveryItem item : this.recoveryList) {
                //首先在lightApps目录下查找轻应用是否存在
                File lightAppFile = new File(this.lappRootPath + File.separator + item.packageName);
                // Only the directory's existence is checked here, not its contents.
                if (lightAppFile.exists() && lightAppFile.isDirectory()) {
                	recoverySuccess(item.lappId);
                } else {
                    //如果该轻应用不存在，则尝试解压缩轻应用包文件
                    File packageFile = new File(this.packagesPath + File.separator + item.packageName + ".lapp");
                    if (packageFile.exists() && packageFile.isFile()) {
                        try {
                            LAPPUtils.unzipPackage(packageFile, this.lappRootPath, false);
                            recoverySuccess(item.lappId);
                        } catch (Exception e) {
                            // The same error code "1" is used for an invalid package and for a
                            // missing one; only the message tells them apart.
                            recoveryFailed(item.lappId,
                            		"轻应用：" + item.packageName + "的原压缩文件无效，请重新下载安装。",
                                    "1");
                        }
                    } else {
                        recoveryFailed(item.lappId,
                        		"轻应用：" + item.packageName + "的原压缩文件不存在，请重新下载安装。",
                                "1");
                    }
                }
            }
        }
        sendResult();
	}
	
	/**
	 * Each success entry carries just app_code, set to the item's lappId.
	 */
	private void recoverySuccess(String lappId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("app_code", lappId);
		} catch (JSONException e) {
			
		}
		this.successList.put(obj);
	}
	
	/**
	 * Failure entries add errorMessage and errorCode next to app_code.
	 */
	private void recoveryFailed(String lappId, String msg, String code) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("app_code", lappId);
			obj.put("errorMessage", msg);
			obj.put("errorCode", code);
		} catch (JSONException e) {
			
		}
		this.failedList.put(obj);
	}
	
	/**
	 * 发送恢复结果
	 */
	private void sendResult() {
		// For example, with one app restored and one missing:
		// {"successInfo":[{"app_code":"a"}],"errorInfo":[{"app_code":"b","errorMessage":"...","errorCode":"1"}]}.
		JSONObject result = new JSONObject();
		try {
			result.put("successInfo", this.successList);
			result.put("errorInfo", this.failedList);
		} catch (JSONException e) {
			
		}
		this.listener.onSuccess(result);
	}

	@Override
	public int hashCode() {
		// The hash is a constant, so any two recovery tasks compare equal through the base equals.
		return "revocery".hashCode();
	}
    class RecoveryItem{
        String lappId;
        String packageName;

        public RecoveryItem(String id, String name){
            this.lappId = id;
            this.packageName = name;
        }
    }
}
