package com.NordaRia.lapp.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LAPP Task的父类。封装了三种Task通用的属性和方法。
 * @see LAPPInstallTask
 */
public abstract class LAPPTask {

	/**
	 * packagesPath为存放所有lapp package的目录的路径
	 */
	protected String packagesPath = null;
	
	/**
	 * lappRootPath为存放所有轻应用根目录的路径
	 */
	protected String lappRootPath = null;
	
	/**
	 * 轻应用执行结果的回调监听。
	 */
	protected OnLAPPTaskListener listener = null;

	/**
	 * 此接口用于设置调用方法后要执行回调接口的接口对象。
	 * @param l 回调接口的实现对象
	 */
	public void setOnLAPPTaskListener(OnLAPPTaskListener l) {
		this.listener = l;
	}
	
	/**
	 * 设置LAPP Package的根目录的路径。
	 * @param packagesPath 需要设置的路径
	 */
	public void setPackagesPath(String packagesPath)  {
		this.packagesPath = packagesPath;
	}
	
	public void setLightAppPath(String lappPath) {
		this.lappRootPath = lappPath;
	}
	
	/**
	 * 设置并检查Task执行所需的参数，
	 * 由于各个具体的Task各自不同，只在子类进行实现。
	 * @param args 传入的参数
	 * @throws LAPPException
	 * @see LAPPUninstallTask#setParameters(JSONArray)
	 * @see LAPPInstallTask#setParameters(JSONArray)
	 */
	protected abstract void setParameters(JSONArray args) throws LAPPException;
	
	/**
	 * 从传入的JSON对象中获取某个参数，
	 * 若该key值不存在，或key值对应的value为空，抛出LAPPException异常。
	 * @param params JSON对象
	 * @param name 需要获取的key值
	 * @return key值对应的数据，String类型
	 * @throws LAPPException
	 * @see LAPPInstallTask#setParameters(JSONArray)
	 * @see LAPPUninstallTask#setParameters(JSONArray)
	 */
	protected String getParameter(JSONObject params, String name) throws LAPPException {
		// A missing key and a null or empty value give the same message.
		if(!params.has(name)) {
			throw new LAPPException("传入的参数参数无效："+name+" 不能为空。");
		}
		

		String value = null;
		try {
			// Non-string values such as numbers come back as their text.
			value = params.getString(name);
		} catch (JSONException e) {
			
		}
		
		if (value == null || value.length() == 0) {
			throw new LAPPException("传入的参数参数无效："+name+" 不能为空。");
		}

		return value;
	}

	/**
	 * 执行轻应用操作
	 */
	public abstract void start();

	@Override
	public boolean equals(Object o) {
		// Equality rests only on hashCode, which each task builds from its kind and target.
		// Different objects with equal hashes are equal.
		return this == o || ((o != null) && (this.hashCode() == o.hashCode()));
	}
}
