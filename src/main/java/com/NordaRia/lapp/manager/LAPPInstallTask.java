/*
 * Installs or upgrades one light app. setParameters reads the required fields from the first JSON
 * object in args. start then writes the package to packagesPath/<packageName>.lapp, either by
 * decoding a Base64 string or by downloading it with an HTTP POST. It then deletes any existing
 * app directory under lappRootPath and unzips the package there. Each failing step reports to the
 * listener on its own, and success gives one onSuccess(null). The manager sets the listener and
 * both paths after setParameters and before start.
 */
package com.NordaRia.lapp.manager;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LAPPInstallTask为安装和升级轻应用的Task。
 * 安装或升级轻应用时，调用此Task，
 * 传入相应参数可进行安装或升级操作。
 * 
 *
 */
public class LAPPInstallTask extends LAPPTask {

	/**
	 * 此轻应用的lappId。
	 */
	private String lappId = null;
	
	/**
	 * app包的下载地址。
	 */
	private String downloadUrl = null;
	
	/**
	 * Base64编码的轻应用包内容
	 */
	private String appZipFile = null;

	/**
	 * app的包名。
	 */
	private String packageName = null;

	/**
	 * 此轻应用的版本号。
	 */
	private String versionCode = null;

	/**
	 * 从UAS获得的userId。
	 */
	private String userId = null;

	/**
	 * 从UAS获得的accessToken。
	 */
	private String accessToken = null;
	
	/**
	 * app包的本地存储路径，
	 */
	private String packageFilePath = null;

	/**
	 * lappId, packageName, versionCode, userId and accessToken go through getParameter, which
	 * throws when a key is absent or its value is empty. downloadUrl and appZipFile are each
	 * optional, but at least one of them must be present.
	 */
	@Override
	protected void setParameters(JSONArray args) throws LAPPException {
		try {
			JSONObject params = args.getJSONObject(0);
			this.lappId = this.getParameter(params, "lappId");
			this.packageName = this.getParameter(params, "packageName");
			// A missing or empty downloadUrl becomes null instead of failing the whole call, so an
			// inline package on its own is enough.
			try {
				this.downloadUrl = this.getParameter(params, "downloadUrl");
			} catch (Exception e) {
				this.downloadUrl = null;
			}
			
			try {
				this.appZipFile = this.getParameter(params, "appZipFile");
			} catch (Exception e) {
				this.appZipFile = null;
			}
			
			// The plain Exception thrown here is caught below and rewrapped with the
			// invalid-parameter prefix.
			if (this.downloadUrl == null && this.appZipFile == null) 
				throw new Exception("downloadUrl与appZipFile至少需要传入一项！");
				
			this.versionCode = this.getParameter(params, "versionCode");
			this.userId = this.getParameter(params, "userId");
			this.accessToken = this.getParameter(params, "accessToken");
		} catch (Exception e) {
			// LAPPExceptions from getParameter pass through unchanged, so their message still
			// names the field. Any other error, such as args having no object at index 0, is
			// wrapped.
			if (e instanceof LAPPException) 
				throw (LAPPException)e;
			else 
				throw new LAPPException("传入的参数无效：" + e.getMessage());
		}
	}

	@Override
	public void start() {
		
		// For example, packagesPath "/files/lapp_packages" and packageName "demo" give
		// "/files/lapp_packages/demo.lapp".
		this.packageFilePath = this.packagesPath + File.separator + this.packageName + ".lapp";
		
		boolean success = false;
		// appZipFile takes priority when both sources were given, and the download URL is then
		// ignored.
		if (this.appZipFile != null) {
			success = this.fromBase64String();
		} else if (this.downloadUrl != null) {
			success = this.fromUrl();
		} else {
			this.listener.onFailure(
					new LAPPException("传入的参数无效！"));
		}
		
		// Each helper has already reported its own failure to the listener, so a false result ends
		// here without a second callback.
		if (success){
			//解压文件
			try {
				// The old app directory is removed first so that files dropped from a new version
				// do not linger after an upgrade.
				File target = new File(this.lappRootPath + File.separator + packageName);
				if(target.exists() && target.isDirectory()){
					LAPPUtils.deleteFile(target);
				}
				File f = new File(this.packageFilePath);
				// With include false, the entries land directly under lappRootPath and not inside
				// a folder named after the .lapp file.
				LAPPUtils.unzipPackage(f, this.lappRootPath, false);
				this.listener.onSuccess(null);
			} catch (Exception e) {
				this.listener.onFailure(
						new LAPPException("解压缩轻应用文件失败。"));
			}
		}
	}
	
	/**
	 * 从URL下载轻应用包
	 * @return 下载是否成功
	 */
	private boolean fromUrl() {
		
		boolean retval = false;
		
		//设置HTTP请求参数
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		// These three values are sent as a URL-encoded form body.
		pairList.add(new BasicNameValuePair("userId", this.userId));
		pairList.add(new BasicNameValuePair("lappId", this.lappId));
		pairList.add(new BasicNameValuePair("versionCode", this.versionCode));
		
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList);
			HttpPost httpPost = new HttpPost(this.downloadUrl);
			httpPost.setEntity(requestHttpEntity);
			
			// The token travels as a request header rather than in the form body.
			httpPost.setHeader("X-UAS-AccessToken", this.accessToken);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			
			
			// Only status 200 counts as success. Any other status reports the server's reason
			// phrase and writes no file.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//构造存放轻应用包的目录
				File dir = new File(this.packagesPath);
				// The directory is recreated if absent, because the response is written straight
				// into packagesPath.
				if(!dir.exists() || !dir.isDirectory()){
					dir.mkdirs();
				}

				//将获得的Entity转化为文件
				File f = new File(this.packageFilePath);
				// Opening with append false overwrites any earlier package stored under the same
				// name.
				FileOutputStream fos = new FileOutputStream(f, false);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					response.getEntity().writeTo(bos);
					bos.flush();
				} finally {
					bos.close();
					fos.close();
				}
				retval = true;
			} else {
				this.listener.onFailure(
						new LAPPException(response.getStatusLine().getReasonPhrase()));
			}
		} catch (Exception e) {
			// Network, URL and I/O exceptions become a LAPPException that carries only the
			// original message.
			this.listener.onFailure(new LAPPException(e));
		}
		
		return retval;
	}
	
	/**
	 * 由Base64字符串生成轻应用包
	 * @return 生成的轻应用包是否有效
	 */
	private boolean fromBase64String() {
		boolean success = false;
		
		try {
			// Base64.decode throws IllegalArgumentException on malformed input. The outer catch
			// absorbs it, leaving success false.
			byte data [] = Base64.decode(this.appZipFile, Base64.DEFAULT);
			FileOutputStream fos  = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(this.packageFilePath);
				bos = new BufferedOutputStream(fos);
				bos.write(data);
				fos.flush();
				bos.flush();
				success = true;
			} catch (FileNotFoundException e) {
					
			} catch (IOException e) {
					
			}finally{
				//close OutputStream
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
				}
				if(bos != null){
					try {
						bos.close();
					} catch (IOException e) {						
						e.printStackTrace();
					}
				}
			}
			
		} catch (Exception e) {
			
		}
		
		// A single failure callback covers decode errors and file write errors alike.
		if (!success)
			this.listener.onFailure(new LAPPException("Base64字符串无效！"));
		return success;
	}

	@Override
	public int hashCode() {
		// For example, packageName "demo" hashes the string "install demo". The version is not
		// part of the key, so install tasks for the same package compare equal through the base
		// equals.
		return ("install " + this.packageName).hashCode();
	}
	
}
