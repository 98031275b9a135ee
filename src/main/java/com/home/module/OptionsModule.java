/*
 * Clears the download cache on a background thread: clearCache queues a NORMAL-priority task on
 * the app's shared executor, which deletes the download directory tree and then reports the
 * outcome through the module.
 */
package com.home.module;

import com.MyApplication;
import com.home.contract.IOptionsContract;
import com.garbevio.contract.ISDCardContract;
import com.util.threadpool.PriorityRunnable;

import java.io.File;

public class OptionsModule {

	public void clearCache(final IOptionsContract.Module module) {
		MyApplication.mExecutorService.execute(new PriorityRunnable(
				PriorityRunnable.Priority.NORMAL, new Runnable() {
			@Override
			public void run() {
				try {
					File root_File=new File(ISDCardContract.S_DOWNLOAD_PATH);
					deleteFile(root_File);
					// True is sent once deleteFile returns without throwing. A null from
					// listFiles, which File returns on an I/O error, throws in the loop and leads
					// to false.
					module.clearCacheState(true);
				}catch (Exception e){
					module.clearCacheState(false);
				}

			}
		}));

	}

	/**
	 * Depth-first: files are removed, subdirectories are recursed into, and each directory is
	 * deleted last, because a non-empty directory cannot be removed. A path that is a plain file
	 * is left as is. synchronized serializes concurrent clears on the same instance.
	 */
	private synchronized void deleteFile(File root_File) {

		// 删除一个文件夹下的子文件夹以及它下面的所有文件和文件夹
		if (root_File == null || !root_File.exists())
			return;

		if (root_File.isDirectory()) {
			// 获得子文件
			File[] childFiles = root_File.listFiles();
			for (File childFile : childFiles) {
				// 递归删除
				if (childFile.isFile()) {
					childFile.delete();
				} else if (childFile.isDirectory()) {
					deleteFile(childFile);
				}
			}

			root_File.delete();//删除根目录
		}
	}


}
