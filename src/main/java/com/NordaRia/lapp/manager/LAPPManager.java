package com.NordaRia.lapp.manager;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;

/**
 * LAPP Manager提供的安装、卸载、恢复的功能。
 */
public class LAPPManager {
	
	/**
	 * 存储所有Packages文件的目录的名称
	 */
	private static final String LAPP_PACKAGES_DIR_NAME = "lapp_packages";
	
	/**
	 * LAPPManager实例
	 */
	private static LAPPManager mInstance = null;
	
	/**
	 * 应用上下文
	 */
	private Context mContext;
	
	/**
	 * 轻应用包的存储路径
	 * @see File#getAbsolutePath()
	 */
	private String packagesPath = null;
	/**
	 * 轻应用root目录的存储路径
	 * @see File#getAbsolutePath()
	 */
	private String lightAppPath = null;
	
	/**
	 * 构造函数，私有不允许调用
	 * @param ctx
	 */
	private LAPPManager(Context ctx) {
		this.mContext = ctx;
		
        //构造存放轻应用包的目录
        String appFilePath = this.mContext.getFilesDir().getAbsolutePath();
        this.packagesPath = appFilePath  + File.separator + LAPP_PACKAGES_DIR_NAME;
        File dir = new File(this.packagesPath);
        if(!dir.exists() || !dir.isDirectory()){
        	dir.mkdirs();
        }
        
        //查找www目录
        String wwwName = "www";
        // Picks a directory under filesDir whose name starts with "www". If several match, the
        // last one listed wins, and listFiles gives no fixed order. If none match, "www" is used.
        File files[] = mContext.getFilesDir().listFiles();
        for(int i =0;files != null && i < files.length;i++){
        	if(files[i].isDirectory() && files[i].getName().startsWith("www")){
        		wwwName = files[i].getName();
        	}
        }
        
        //轻应用根目录
        this.lightAppPath = appFilePath + File.separator + wwwName + "/default"+"/lightApp";
        
        File lightAppDir = new File(this.lightAppPath);
        if(!lightAppDir.exists() || !lightAppDir.isDirectory()){
        	lightAppDir.mkdirs();
        }
	}
	
	/**
	 * 此接口实现为单例模式，执行其他接口前该接口应最先被调用。
	 * @param ctx Context对象
	 */
	public static synchronized void createInstance(Context ctx) {
		// Only the first Context is kept. Later calls with another Context are ignored.
		if(mInstance == null) {
			mInstance = new LAPPManager(ctx);
		}
	}

	/**
	 * 创建并执行指定类型的Task。
	 * @param clazz 需要执行的操作的Task类型
	 * @param args 传入的参数，JSON格式
	 * @param l
	 */
	public void createLAPPTask(Class<? extends LAPPTask> clazz, JSONArray args, OnLAPPTaskListener l){
		// A null clazz or args is reported to the listener. l must not be null, since every path
		// calls it.
		if (clazz != null && args != null) {
			LAPPTask task = null;
			try {
				// Task classes need an accessible no-argument constructor.
				task = clazz.newInstance();
			} catch (Exception e) {
				
			}
			if (task == null)
				l.onFailure(new LAPPException("参数错误"));
			else {
				try {
					// Parameters are checked before paths and listener are set, so a rejected task
					// never starts.
					task.setParameters(args);
				} catch (LAPPException e) {
					task = null;
					l.onFailure(e);
					return;
				}			
				
				task.setOnLAPPTaskListener(l);
				task.setPackagesPath(this.packagesPath);
				task.setLightAppPath(this.lightAppPath);
				
				// Runs on the calling thread. Through the static synchronized entry points the
				// class lock is held, so tasks run one at a time.
				task.start();
			}
		} else {
			l.onFailure(new LAPPException("没有传入参数"));
		}
	}
	
	/**
	 * 安装或升级轻应用
	 * @param args 传入的JSON数组格式的参数，有且只有一个参数。
	 * args <br>
	 * --- lappId: 轻应用的ID<br>
	 * --- userId: 用户id<br>
	 * --- downloadUrl: 轻应用的下载链接<br>
	 * --- appZipFile: Base64编码的轻应用包<br>
	 * --- versionCode: 版本号<br>
	 * --- packageName: 轻应用包名<br>
	 * --- accessToken: UAS的accessToken<br>
	 * @param l 回调
	 */
	public static synchronized void install(JSONArray args, OnLAPPTaskListener l){
		// Throws instead of calling back, because there is no instance to run the task.
		if (mInstance == null) {
			throw new RuntimeException("请先调用createInstance创建LAPPManager实例。");
		}
		mInstance.createLAPPTask(LAPPInstallTask.class, args, l);
	}

	/**
	 * 卸载一个轻应用
	 * @param args 传入的JSON数组格式的参数，有且只有一个参数
	 * args <br>
	 *    --- packageName: 需要卸载轻应用包名<br>
	 * @param l 回调
	 */
	public static synchronized void uninstall(JSONArray args, OnLAPPTaskListener l){
		if (mInstance == null) {
			throw new RuntimeException("请先调用createInstance创建LAPPManager实例。");
		}
		mInstance.createLAPPTask(LAPPUninstallTask.class, args, l);
	}

	/**
	 * 恢复轻应用
	 * @param args 传入的JSON数组格式的参数，有且只有一个参数。此参数为JSONArray，内容为需要恢复的各个轻应用包的数组。
	 * 每项格式如下：<br>
	 * {"lappId" : "...", "packageName" : "..."}
	 * @param l 回调
	 */
	public static synchronized void recovery(JSONArray args, OnLAPPTaskListener l){
		if (mInstance == null) {
			throw new RuntimeException("请先调用createInstance创建LAPPManager实例。");
		}
		mInstance.createLAPPTask(LAPPRecoveryTask.class, args, l);
	}
}
