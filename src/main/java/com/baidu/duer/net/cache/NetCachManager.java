/*
 * Manages a disk cache of Serializable values behind a lazily created singleton, reading and
 * writing through NetDiskCache on a pool of four threads. Reads started by getSerial are tracked
 * as TaskItems in a copy-on-write list, keyed by caller tag and URL hash, so a newer read or a
 * cancel call can stop them. Each read's result is handed back through the OkHttpUtils delivery
 * executor. The cache directory comes from NetConfig, or else from the app's external or internal
 * cache dir, and setCachDir can move it under the SD root.
 */
package com.baidu.duer.net.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.NetConfig;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetCachManager {

	NetDiskCache diskCache = null;

	private String dirCachePath = null;

	Context mcontext = null;

	private final static int TASK_CANCEL_TAG = -100;

	private ExecutorService executor = Executors.newFixedThreadPool(4);

	private CopyOnWriteArrayList<TaskItem> futureList = new CopyOnWriteArrayList<TaskItem>();

	private static volatile NetCachManager instance = null;

	public static NetCachManager getInstance() {

		if (instance == null) {
			synchronized (NetCachManager.class) {
				if (instance == null)
					instance = new NetCachManager();
			}
		}
		return instance;
	}

	private NetCachManager() {

		// The context is taken from NetTool, so NetTool.init must have run before the first
		// getInstance. getString and getSerial pass this captured context to the disk cache.
		mcontext = NetTool.getInstance().getContext();
		diskCache = new NetDiskCache();

		dirCachePath = NetConfig.getCacheDir();
		if (dirCachePath == null) {
			dirCachePath = getDefaultCachDir();
		}
		diskCache.setCachDir(new File(dirCachePath));
	}

	@TargetApi(8)
	private String getDefaultCachDir() {
		// Falls back to the internal cache dir when getExternalCacheDir returns null, for example
		// when shared storage is not available.
		File dir = NetTool.getInstance().getContext().getExternalCacheDir();
		if (dir == null) {
			dir = NetTool.getInstance().getContext().getCacheDir();
		}
		return dir.getPath();
	}

	public void setCachDir(String dir) {

		String sdPath = FileUtils.getSDRootPath();
		
		// With no SD root the stored setting is cleared and the disk cache keeps its current
		// directory.
		if(sdPath == null) {
			NetConfig.putCacheDir(null);
			return;
		}
		
		// 不能以File.separator开头
		if (dir.startsWith(File.separator)) {
			dir = dir.substring(1, dir.length());
		}

		// 不能以File.separator结尾
		if (dir.endsWith(File.separator)) {
			dir = dir.substring(0, dir.length() - 1);
		}

		// Only one leading and one trailing separator are removed, and no separator is added when
		// joining, so "/net/" appends "net" directly to the SD root path.
		String dirPath = sdPath + dir;

		// 判断是否存在该目录
		if (FileUtils.isFileExist(dirPath)) {
			NetConfig.putCacheDir(dirPath);
			diskCache.setCachDir(new File(dirPath));
		} else {

			// 创建SD卡上的目录
			if (FileUtils.createSDDir(dirPath)) {
				NetConfig.putCacheDir(dirPath);
				
				// 更新缓存目录
				diskCache.setCachDir(new File(dirPath));
			} else {
				// The directory could not be created, so the setting is cleared and the disk cache
				// keeps its current directory.
				NetConfig.putCacheDir(null);
			}
		}
	}

	public void putSerializable(String key, Serializable serializable) {
		diskCache.saveObject(serializable, key);
	}

	public void asyn_putObject(final String key, Object object) {
		try {
			// A non-Serializable object throws ClassCastException here; it is swallowed, logged
			// only in debug mode, and nothing is saved.
			Serializable serializable = (Serializable) object;
			asyn_putSerializable(key, serializable);
		} catch (Exception e) {
			if (NetTool.getInstance().isDebug()) {
				Log.e("Net_CachManager", ExceptionUtil.getExceptionMsg(e));
			}
		}
	}

	/**
	 * Returns at once and the write runs later on the pool, so a cancelAllTask that shuts the pool
	 * down first discards it.
	 */
	public void asyn_putSerializable(final String key,
			final Serializable serializable) {
		// 异步保存数据
		executor.execute(new Runnable() {
			@Override
			public void run() {
				diskCache.saveObject(serializable, key);
			}
		});
	}

	public void asyn_putString(final String key, final String string) {
		asyn_putSerializable(key, string);
	}

	public void putString(String key, String string) {
		putSerializable(key, string);
	}

	public void getSerial(final String tag, final String url,
			final ReadCacheDataCallBack back) {

		// 取消该url之前的请求
		cancelTask(tag, url.hashCode());

		TaskItem item = new TaskItem(tag, url.hashCode());
		Future future = executor.submit(new Runnable() {
			@Override
			public void run() {

				// 读取缓存的数据
				final Serializable serializable = diskCache.readObject(
						mcontext, url);
				// The callback runs on the OkHttpUtils delivery executor rather than on the pool
				// thread; a null back simply drops the result.
				OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (back != null) {
							//返回缓存的数据
							back.returnCacheData(serializable);
						}
					}
				});
			}
		});
		item.setFuture(future);
		futureList.add(item);
	}

	public String getString(String key) {
		// Throws ClassCastException if the key holds an object that is not a String.
		return (String) diskCache.readObject(mcontext, key);
	}

	public void clear() {
		diskCache.clear();
	}

	public void cancelTask(String tag) {
		cancelTask(tag, 0);
	}

	/**
	 * An item matches on utag or tag. cancelTask(tag) passes 0, so it also hits urls whose hash is
	 * 0. Matching tasks are cancelled without waiting for them. Removing items while looping
	 * is allowed because the list is copy-on-write.
	 */
	public void cancelTask(String tag, int utag) {

		if (futureList.size() > 0) {
			for (TaskItem item : futureList) {

				if (item.utag == utag || item.tag.equals(tag)) {
					try {
						if (item.message != null) {
							item.message.arg1 = TASK_CANCEL_TAG;
						}

						// 取消任务并移除
						if (item.future != null) {

							item.future.cancel(true);
						}

						futureList.remove(item);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void cancelAllTask() {
		try {
			if (!executor.isShutdown()) {
				// shutdownNow interrupts running tasks and drops queued ones, pending async writes
				// included. A new pool then takes its place, so later calls still work.
				executor.shutdownNow();
				executor = Executors.newFixedThreadPool(4);
			}

			futureList.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置wifi状态下缓存数据的时间
	 * 
	 * @param time 缓存的时间
	 */
	public void setCach_Wifi_Time(int time) {
		diskCache.setCacheTime_Wifi(time);
	}

	/**
	 * 设置4G或其余状态下缓存数据的时间
	 * 
	 * @param time 缓存的时间
	 */
	public void setCach_Other_Time(int time) {
		diskCache.setCacheTime_Other(time);
	}

	/**
	 * 读取缓存数据的回调接口
	 */
	public interface ReadCacheDataCallBack {

		public void returnCacheData(Object object);

	}

	/**
	 * Pairs a submitted read's Future with its caller tag and URL hash, so that cancelTask can
	 * find and stop it.
	 */
	public class TaskItem {

		public TaskItem(String tag , int utag) {

			this.utag = utag;
			this.tag = tag;
		}
		
		public int utag;
		public String tag;

		public Future future;
		public Message message;

		public void setFuture(Future future) {
			this.future = future;
		}

		public void setMessage(Message message) {
			this.message = message;
		}
	}
}
