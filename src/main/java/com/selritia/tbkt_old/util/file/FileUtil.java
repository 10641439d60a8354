/*
 * Static helpers for creating files and directories, writing byte arrays to disk, deleting trees,
 * listing paths three levels below a root and summing sizes. writeFile calls makeDir and
 * createFile before opening its stream, and getFileDirSize walks a tree, adding getFileSize for
 * each file. Failures are mostly printed or swallowed rather than thrown, so callers see them only
 * through return values.
 */
package com.selritia.tbkt_old.util.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * 新建文件
	 * 
	 * @param directoryName
	 * @return
	 */
	public static File createFile(String directoryName) {
		File f = new File(directoryName);
		if (!f.exists()) {
			try {
				// createNewFile needs the parent directory to exist; if it throws, the trace is
				// printed and the File object is still returned.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * 新建目录
	 * 
	 * @param directoryName
	 * @return
	 */
	public static File makeDir(String directoryName) {
		File dir = new File(directoryName);
		if (!dir.exists()) {
			// mkdir creates only the last path segment, so the parent must already exist; makeDirs
			// creates the whole chain.
			dir.mkdir(); // 新建目录
		}
		return dir;
	}

	/**
	 * 新建目录
	 * 
	 * @param directoryDir
	 * @return
	 */
	public static boolean makeDirs(String directoryDir) {
		File dir = new File(directoryDir);
		if (!dir.exists()) {
			return dir.mkdirs(); // 新建目录
		}
		return true;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		boolean result = false;
		if (file.exists()) {
			// listFiles returns null for a plain file, so plain files take the direct delete and
			// directories take the loop.
			File[] childrenFiles = file.listFiles();
			if (childrenFiles == null) {
				result = file.delete();
			} else {
				for (int i = 0; i < childrenFiles.length; i++) {
					if (childrenFiles[i].isDirectory()) {
						deleteFile(childrenFiles[i]);
					} else {
						childrenFiles[i].delete();
					}
					// Once recursion has emptied a subdirectory, this delete removes the
					// subdirectory itself.
					childrenFiles[i].delete();
				}
				// A directory reports true whatever the individual delete calls returned.
				result = true;
			}
		}
		return result;

	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		File f = new File(fileName);
		return f.exists();
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            字节数组
	 * @return
	 */
	public static File writeFile(String uri, String fileName, byte[] data) {
		File f = null;
		OutputStream os = null;
		try {
			makeDir(uri);
			// uri and fileName are joined by plain concatenation, so uri must end with a
			// separator: "books/" + "a.txt" gives "books/a.txt", while "books" gives "booksa.txt".
			f = createFile(uri + fileName);
			// FileOutputStream truncates, so any existing contents are replaced by data.
			os = new FileOutputStream(f);
			os.write(data);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// f can be non-null even when writing failed, because exceptions are only printed.
		return f;
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            文件路径
	 * @param data
	 *            字节数组
	 * @return
	 */
	public static File writeFile(String fileName, byte[] data) {
		File f = null;
		OutputStream os = null;
		try {
			f = createFile(fileName);
			os = new FileOutputStream(f);
			os.write(data);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return f;
	}
	
	public List<String> getDownBook(String root) {
		List<String> downBooks = new ArrayList<String>();
		File ydt = new File(root);
		if (ydt.exists()) {
			// Only entries exactly three levels down are collected: root/a/b/c adds c's absolute
			// path. Plain files at the first or second level are passed over, and so are hidden
			// entries at any level.
			File[] file_1 = ydt.listFiles();
			for (int i = 0; i < file_1.length; i++) {
				File name1 = file_1[i];
				if (!name1.isHidden()) {
					if (name1.isDirectory()) {
						File[] file_2 = name1.listFiles();
						for (int ii = 0; ii < file_2.length; ii++) {
							File name2 = file_2[ii];
							if (!name2.isHidden()) {
								if (name2.isDirectory()) {
									File[] file_3 = name2.listFiles();
									for (int iii = 0; iii < file_3.length; iii++) {
										File name3 = file_3[iii];
										if (!name3.isHidden()) {
											Log.v("name3", "" + name3.getAbsolutePath());
											downBooks.add(name3.getAbsolutePath());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return downBooks;

	}

	/**
	 * 计算目录的大小
	 */
	public static long getFileDirSize(File f) {
		long size = 0;
		if (f.exists()) {
			File list[] = f.listFiles();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].isDirectory()) {
						// Recursion reaches every nested file. Each file adds its size in whole
						// mebibytes from getFileSize, so small files add 0.
						size = size + getFileDirSize(list[i]);
					} else {
						size = size + getFileSize(list[i]);
					}
				}
			}
		} else {
			size = 0;
		}
		return size;		
	}

	/**
	 * 得到文件的大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		long filesize = 0;
		int flag = 0;
		FileChannel fc = null;
		try {
			if (file.exists() && file.isFile()) {
				@SuppressWarnings("resource")
				FileInputStream fis = new FileInputStream(file);
				fc = fis.getChannel();
				// Two integer divisions truncate to whole mebibytes: 3,000,000 bytes gives 2929
				// and then 2, and anything under 1,048,576 bytes gives 0.
				filesize = fc.size()/1024/1024;
				flag = 1;
			}
		} catch (Exception e) {
		}finally{
			if(fc!=null){
				try {
					fc.close();
				} catch (IOException e) {					
				}
			}			
		}
		// flag stays 0 when the path is missing, is not a regular file, or could not be opened, so
		// all those cases return 0.
		if (flag == 0) {
			return 0;
		} else {
			return filesize;
		}	    
	}

}
