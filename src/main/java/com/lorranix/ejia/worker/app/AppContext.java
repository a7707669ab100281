/*
 * Holds app-wide state: the signed-in user, loaded lazily from a private file, the login flag in
 * LocalStorage, and an image loader whose downloads are rerouted through serverUrl. saveObject and
 * readObject move Serializable objects to and from private files under the same name, which is how
 * userInfo() finds data saved earlier under Constant.USERINFO.
 */
package com.lorranix.ejia.worker.app;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MyLocationData;
import com.lorranix.ejia.worker.bean.UserInfoModel;
import com.lorranix.ejia.worker.manager.LocalStorage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：保存登录用户、定位信息，初始化图片加载
 */
public class AppContext extends Application {

	private UserInfoModel userInfo;
	private MyLocationData locData;
	private MapStatusUpdate mapStatusUpdate;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs the loader setup only once per process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.imageDownloader(new BaseImageDownloader(this) {
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							// Every network image URI goes through serverUrl first, so the same
							// server override applies to images and to HttpTask requests.
							return super.getStreamFromNetwork(serverUrl(imageUri), extra);
						}
					}).build());
		}
	}

	/**
	 * 服务器设置：系统属性 ejia.server（如 http://127.0.0.1:8089/）替换地址的协议和主机，未设置时原样返回
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("ejia.server");
		// Only http URLs are rewritten. https and other schemes, and an unset or empty property,
		// pass through unchanged.
		if (server == null || server.equals("") || !url.startsWith("http://")) {
			return url;
		}
		int path = url.indexOf('/', "http://".length());
		// Trailing slashes are stripped from the server value and the path from the first slash
		// after the host is kept. A URL ending in /img/a.jpg keeps that path, and a URL with
		// nothing after the host gets a single slash.
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	public UserInfoModel userInfo() {
		// Reads the disk only while the cached value is null, so a missing or unreadable file is
		// tried again on the next call.
		if (userInfo == null) {
			userInfo = (UserInfoModel) readObject(Constant.USERINFO);
		}
		return userInfo;
	}

	public void setUserInfo(UserInfoModel userInfo) {
		// Changes only the in-memory copy; saveObject must also be called for the value to survive
		// a restart.
		this.userInfo = userInfo;
	}

	public void saveObjectTo(Object object, String name) {
		saveObject(object, name);
	}

	/**
	 * 将对象保存到私有文件中，对象为null时删除该文件
	 */
	public void saveObject(Object object, String name) {
		if (object == null) {
			deleteFile(name);
			return;
		}
		// MODE_PRIVATE replaces any earlier file of that name. The cast throws ClassCastException
		// for an object that is not Serializable.
		try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject((Serializable) object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Object readObject(String name) {
		File file = getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveLogin() {
		LocalStorage.getInstance(this).putBoolean(Constant.ISLOGIN, true);
	}

	public boolean getLogin() {
		return LocalStorage.getInstance(this).getBoolean(Constant.ISLOGIN);
	}

	public void setLocData(MyLocationData locData) {
		this.locData = locData;
	}

	public void setMapStatusUpdate(MapStatusUpdate mapStatusUpdate) {
		this.mapStatusUpdate = mapStatusUpdate;
	}
}
