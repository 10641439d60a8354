/*
 * Extracts zip archives on a pool of three worker threads and reports the end of each job to an
 * optional listener. zip queues a job that runs decompression. markZipProgressState then passes a
 * state code and the destination to the listener on that worker thread.
 */
package com.selritia.tbkt_old.util.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件 解压缩
 */
public class FileZip {
	private final int STATE_OVER = 1;
	private final int STATE_ERROR = 2;
    public OnZipProgressState onZipProgressState;
	/**
	 * Up to three archives extract at once; further calls wait in the pool's queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	
   public FileZip(){
   }
	
	/**
	 * 解压
	 * @param zipFile 原文件
	 * @param destination 目标路径
	 */
	public void zip(final String zipFile,final String destination){
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					decompression(zipFile,destination);					
				} catch (IOException e) {
					// On an IOException the listener receives STATE_ERROR and then STATE_OVER as
					// well, because the next line still runs.
					markZipProgressState(STATE_ERROR,destination);
					e.printStackTrace();
				}
				markZipProgressState(STATE_OVER,destination);
			}
		});
	}
	
	/**
	 * 解压zip文件到目标路径
	 * @param zipFile
	 * @param destination
	 * @throws IOException
	 */
	private void decompression(String zipFile,String destination) throws IOException{
        // 首先创建一个zip文件结构对象
        ZipFile zip=new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> en = zip.entries();
        ZipEntry entry;
        BufferedOutputStream bos;
        InputStream input;
        int count;
        byte data[]=new byte[8192];
        // The trailing separator keeps the prefix check below from accepting a sibling directory.
        // With destination /data/out, an entry resolving to /data/out2/x fails because it does not
        // start with /data/out/.
        String destinationPath = new File(destination).getCanonicalPath() + File.separator;
        // 循环zip文件结构，逐个文件解压
        while(en.hasMoreElements()){
            // 得到对应的一个文件结构
            entry=en.nextElement();
            // 即，不属于文件夹的一个文件
            if (!entry.isDirectory()){
                // 以zip文件结构创建此文件的输入流
                input=zip.getInputStream(entry);
                // 以要输出的路径和文件名建立文件
                File file=new File(destination,entry.getName());
                // 跳过会写到目标路径之外的条目
                if (!file.getCanonicalPath().startsWith(destinationPath)) {
                    // Entries that resolve outside the destination, such as ../x, are skipped
                    // without notice.
                    input.close();
                    continue;
                }
                // 父目录不存在则创建
                if (!file.getParentFile().exists()){
                    // Directory entries are skipped above, so folders are created here from each
                    // file's parent path.
                    file.getParentFile().mkdirs();
                }
                bos=new BufferedOutputStream(new FileOutputStream(file));
                // Copies in 8192-byte chunks; read returns -1 at the end of the entry.
                while ((count=input.read(data))!=-1) {
                    bos.write(data,0,count);
                }
                bos.close();
                input.close();
            }
        }
        zip.close();		
	}
	
	/**
	 * 解压状态
	 * @param state
	 * @param destination
	 */
	private void markZipProgressState(int state,String destination){
		if(onZipProgressState!=null){
			onZipProgressState.zipState(state,destination);
		}		
	}
	
	
	/**
	 * 解压进度监听
	 */
	public interface OnZipProgressState {
		public void zipState(int state,String folder);
	}
	
	public void setOnZipProgressState(OnZipProgressState onZipProgressState){
		this.onZipProgressState = onZipProgressState;
	}	
	
}
