/*
 * Static file helpers: a null-or-empty string test, recursive deletion, and ZIP extraction.
 * unzipPackage resolves the target directory's canonical path once and checks every entry against
 * it with isInsideDir. For each accepted entry it creates the parent directories and copies the
 * bytes in 1024-byte chunks. Existing files are replaced, and entries whose path is an existing
 * directory are skipped.
 */
package com.NordaRia.lapp.manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * LAPPUtils为LAPP Manager的工具类，提供和LAPP相关的工具方法。
 * 
 *
 */
public class LAPPUtils {
	
	/**
	 * 判断字符串是否为空。
	 * @param str 需要判断是否为空的字符串
	 * @return 空返回True，不为空返回False
	 */
	public static boolean isStringEmpty(String str){
		return null == str || str.length() == 0;
	}
	
	/**
	 * 删除文件或目录，目录连同其中的所有文件一起删除。
	 * @param file 需要删除的文件或目录
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the loop at once. Children go first
		// because deleting a non-empty directory fails.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteFile(children[i]);
		}
		file.delete();
	}

	/**
	 * 此接口用于解压缩一个ZIP压缩格式的文件，并根据指定的文件路径生成响应的文件或目录。
	 * @param packgeFile 需要解压缩的ZIP文件
	 * @param targetPath 解压缩完成的文件存放的路径
	 * @param include 是否在目标路径下创建以压缩包文件名命名的目录
	 */
	public static void unzipPackage(File packgeFile, String targetPath, boolean include) throws Exception {
		
		if(isStringEmpty(targetPath) || packgeFile == null || !packgeFile.exists() || !packgeFile.isFile()){
			throw new IllegalArgumentException("请传入有效的参数。");
		}
		
		int bufferSize = 1024;
		
		// 是否需要以压缩包文件命名添文件夹
		if (include) {
			String fileName = packgeFile.getName();
			// For example, "demo.lapp" yields a subfolder named "demo".
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
			targetPath += File.separator + fileName;
		}
		
		File unzipFileDir = new File(targetPath);
		if(!unzipFileDir.exists() || !unzipFileDir.isDirectory()){
			unzipFileDir.mkdirs();
		}
		
		String unzipBasePath = unzipFileDir.getCanonicalPath();
		
		byte[] buffer = new byte[bufferSize];
		ZipFile zip = new ZipFile(packgeFile);
		
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// For example, targetPath "/root" and entry "demo/" give "/root/demo/". The parent
				// step creates "/root/demo", and the existing-directory check below then skips the
				// entry itself.
				String entryFilePath = targetPath + File.separator + entry.getName();
				// An entry such as "../x" resolves outside the base and aborts the extraction.
				// Entries already written stay in place.
				if (!isInsideDir(unzipBasePath, new File(entryFilePath))) {
					throw new IOException("压缩包中的文件路径无效：" + entry.getName());
				}
				int index = entryFilePath.lastIndexOf(File.separator);
				String entryDirPath = "";

				if(entryFilePath.lastIndexOf(File.separator) != -1){
					entryDirPath = entryFilePath.substring(0, index);
				}
			
				File entryDir = new File(entryDirPath);
				if (!entryDir.exists() || !entryDir.isDirectory()) {
					entryDir.mkdirs();
				}
			
				File entryFile = new File(entryFilePath);
				if (entryFile.exists()){
					// 已存在的目录不做处理
					if (!entryFile.isFile()) {
						continue;
					}
					SecurityManager securityManager = new SecurityManager();
					securityManager.checkDelete(entryFilePath);
					entryFile.delete();
				}

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));

				try {
					BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry));
					int count;
					while ((count = bis.read(buffer, 0, bufferSize)) != -1) {
						bos.write(buffer, 0, count);
					}
					bos.flush();
				} finally {
					bos.close();
				}
			}
		} finally {
			// The archive is closed whether extraction finished or threw.
			zip.close();
		}
	}
	
	/**
	 * 判断文件是否位于指定目录之内。
	 * @param basePath 目录的规范路径
	 * @param file 需要判断的文件
	 * @return 位于目录之内返回True，否则返回False
	 */
	private static boolean isInsideDir(String basePath, File file) throws IOException {
		// Canonical paths resolve ".." and symlinks. The appended separator stops "/root/app2"
		// from matching base "/root/app".
		String path = file.getCanonicalPath();
		return path.equals(basePath) || path.startsWith(basePath + File.separator);
	}
}
