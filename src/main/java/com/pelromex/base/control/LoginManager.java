/*
 * Holds the cached user record and runs the login flow. doLogin saves the user as not logged in
 * and starts a LoginAsyncTask, which on success saves the user as logged in and calls
 * reFreshUserInfo. That method posts the UserInfo to a Handler, which passes it to every
 * registered OnUserChangeListener. The user record lives in the "userinfo.ser" cache file written
 * through CacheDataManager.
 */
package com.pelromex.base.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description :用户管理数据控制 登录 用户信息保存
 */
public class LoginManager {

	private static final String userpath="userinfo";
	private List<OnUserChangeListener> listeners = null;
	private static LoginManager instance;
	
	private static final String TAG = "LoginManager";
	public static final int STATE_LOGINED=0;
	public static final int STATE_LOGINING=1;
	public static final int STATE_UNLOGIN=2;
	
	private LoginManager() {
		listeners = new ArrayList<OnUserChangeListener>();
	}
	/**
	 * Built with the no-argument Handler constructor when the instance is created, so the first
	 * getInstance call must run on a thread with a Looper; listeners are then called on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (listeners) {
				for (OnUserChangeListener l : listeners) {
					if (l != null) {
						l.onUserChange((UserInfo) msg.obj);
					}
				}
			}
		};
	};
	
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	/**
	 *添加用户信息更改回调监听
	 * @param l
	 */
	public void addUserChangeListener(OnUserChangeListener l) {
		synchronized (listeners) {
			for (OnUserChangeListener tmp : listeners) {
				// Listeners are compared by identity, so adding the same listener twice registers
				// it only once.
				if (tmp == l) {
					return;
				}
			}
			listeners.add(l);
		}
	}
	/**
	 *删除用户信息更改回调监听
	 * @param l
	 */
	public void removeUserChangeListener(OnUserChangeListener l) {
		synchronized (listeners) {
			for (OnUserChangeListener tmp : listeners) {
				if (tmp == l) {
					listeners.remove(tmp);
					// Stopping right after remove keeps the for-each loop from going on over the
					// changed list, which would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}
	/**
	 *刷新用户信息 通知UI层改变
	 * @param info
	 */
	public void reFreshUserInfo(UserInfo info) {
		Message msg=new Message();
		msg.obj=info;
		handler.sendMessage(msg);
	}
	/**
	 * 执行登录操作
	 * @param auto 是否自动登录
	 * @param context
	 * @param info 登录所需要的账户信息
	 */
	public void doLogin(boolean auto,Context context,UserInfo info){
		if (auto&&info==null) {
			info=getUserInfo(context);
		}
		if (info==null) {
			info=new UserInfo();
			info.userType=0;
		} else {
			DLog.d(TAG, "登录----->>"+auto);
			// The user is stored as not logged in before the request, so checkLogin fails until
			// the task saves STATE_LOGINED.
			info.loginState=LoginManager.STATE_UNLOGIN;
			saveUserInfo(context, info);
			LoginAsyncTask task=new LoginAsyncTask(auto, context);
			// The task takes whatever listener is set at this moment; later setListener calls do
			// not affect it.
			task.setListener(listener);
			task.doExecutor(new UserInfo[]{info});
		}
	}
	/**
	 * 设置登录过程中UI接口回调
	 * @param listener
	 */
	public void setListener(LoginAsyncTask.Listener<UserInfo> listener) {
		this.listener = listener;
	}
	
	LoginAsyncTask.Listener<UserInfo> listener;
	
	/**
	 * 
	 * @Title: saveUserInfo
	 * @Description: 用来保存用户信息
	 * @param context
	 * @param info
	 * @return boolean    返回类型
	 */
	public boolean saveUserInfo(Context context,UserInfo info){
		BaseCollectManager.setuId(info.userId);
		return CacheDataManager.getInstance().saveCachDataToFile(context, userpath, info);
		
	}
	/**
	 * 
	 * @Title: getUserInfo
	 * @Description: 获取缓存里的用户信息
	 * @param context
	 * @return UserInfo    返回类型
	 */
	public UserInfo getUserInfo(Context context){
		UserInfo info=(UserInfo) CacheDataManager.getInstance().getCacheDataToFile(context, userpath);
		// Never returns null: a missing or unreadable cache is replaced by a default UserInfo,
		// which is also saved.
		if (info==null) {
			info=new UserInfo();
			saveUserInfo(context, info);
		}
		return info;
	}

	/**
	 * 验证本地是否有用户信息 没有的情况下到登录界面登录{com.pelromex.business.action.login}
	 * 
	 * @param mContext
	 * @return
	 */
	public boolean checkLogin(Context mContext) {

		UserInfo _userInfo = getUserInfo(mContext);
		// Starts the activity registered for the login action and returns false when there is no
		// user id or the saved state is not logged in.
		if (_userInfo.userId.equals("") || _userInfo.loginState!=LoginManager.STATE_LOGINED) {
			Intent _intent = new Intent("com.pelromex.business.action.login");
			mContext.startActivity(_intent);
			return false;
		} else
			return true;
	}
	/**
	 * 验证投诉所需要的个人信息完整性
	 * @param uinfo
	 * @return
	 */
	public boolean checkUserMeans(UserInfo uinfo){
		if (uinfo.userIcon.equals("")||uinfo.userSurname.equals("")||uinfo.userAddres.equals("")||uinfo.userAge==0||uinfo.userMarriage==0||uinfo.mail.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
}
