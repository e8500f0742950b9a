/*
 * Checks a server for a newer build of the running app, downloads the APK to external storage with
 * resume support, checks it by MD5 and installs it. checkUpdate reads the installed package's name
 * and version, then UpdateTask asks UpdateNet in the background and either prompts the user or
 * calls download directly. download may show a progress dialog and starts downloadApkThread. That
 * thread writes the file and posts DOWNLOADING and DOWNLOADOVER messages to updatehandler. The
 * handler moves the progress bar and, when the download is done, tries a "pm install" through
 * InstallTask if INSTALL_PACKAGES is held, or else opens the system installer. The steps share the
 * singleton's fields (isHide, conext, savepath, filename, progress, the dialog), so a second check
 * or download overwrites what the first is using.
 */
package com.pelromex.business.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import com.pelromex.base.R;
import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.NetUtil;
import com.pelromex.base.util.StringUtil;
import com.pelromex.base.util.Util;
import com.pelromex.business.module.UpdateInfo;
import com.pelromex.business.net.UpdateNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	
	private static UpdateManager instance;
	
	/**
	 * The lazy creation is unsynchronized. The updatehandler field binds to the Looper of the
	 * thread that builds the instance, so the first call must come from a thread with a Looper,
	 * normally the main thread.
	 */
	public static UpdateManager getInstance(){
		if( instance == null ){
			instance = new UpdateManager();
		}
		return instance;
	}
	
    private static final String TAG = "UpdateManager";
    
    /**
     * Set by checkUpdate. When true, the loading dialog, the result dialogs, the progress dialog
     * and the installer fallback are shown.
     */
    private boolean isHide = false;
    private UpdateInfo info = null;
    /**
     * Set by download and read later by the handler and InstallTask to start the installer.
     */
    private Context conext = null;
    private static final int DOWNLOADING = 0;
    private static final int DOWNLOADOVER = 1;
    
    /**
     * savepath and filename are filled in by the download thread, and installApk and the handler
     * read them to find the APK.
     */
    private String savepath = "";//下载路径
    private String filename = "";
    private Dialog updatedialog = null;
    private  ProgressBar updatepro = null;
    /**
     * Percentage written by the download thread and read by the handler on each DOWNLOADING
     * message.
     */
    private int progress = 0;
    
	private UpdateManager() {
		super();
	}
	
	/**
	 * 检查更新
	 * @param context
	 */
    public void checkUpdate(Context context,boolean isHide){
    	// If the package lookup fails, info is null. The task's doInBackground then returns null,
    	// which leads to the network-error or "no update" branch.
    	this.info = getUpdateInfo(context);
    	this.isHide = isHide;
    	new UpdateTask(context).doExecutor(new UpdateInfo[] { info });
    }
    
    public void download(Context conext,UpdateInfo result,boolean isHide){
    	this.conext = conext;
	    // The progress dialog appears only when isHide is set or the update is forced (updateType
	    // 1); otherwise the download runs without any UI.
	    if(isHide || result.updateType == 1){
			updatedialog = new Dialog(conext, R.style.Theme_Dialog);
			View view = View.inflate(conext, com.pelromex.business.R.layout.update_dailog_layout, null) ;
			updatepro = (ProgressBar) view.findViewById(com.pelromex.business.R.id.update_dialog_pro);
			updatedialog.setContentView(view) ;
			updatedialog.setCancelable(true);
			updatedialog.show();
	    }
		new downloadApkThread(result, conext).start();
    }
    
	
	private class downloadApkThread extends Thread {
		private  UpdateInfo info = null;
		private Context context = null;
		
		public downloadApkThread(UpdateInfo info,Context context) {
			this.info = info;
			this.context = context;
		}
		
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/pelromex/";
					savepath = sdpath + "download";
					DLog.d(TAG, "下载保存路径：" + savepath);
					File file = new File(savepath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// getName drops any directory part of appName, so an appName of "a/b" gives
					// "b.apk" and the file stays inside savepath.
					filename = new File(info.appName + ".apk").getName();
					File apkFile = new File(savepath, filename);
					long fliesize = 0;
					// Holds the metadata of the last download started, saved by
					// changeDownloadInfo, or null.
					UpdateInfo oldinfo = getDownloadInfo(context);
					if( apkFile.exists() ){						
						// The existing file is resumed only when it belongs to the same package,
						// size and versionCode; otherwise it is emptied and downloaded from the
						// start. A full-size file whose MD5 does not match is also emptied.
						if( redownload(info, oldinfo) ){
							fliesize = apkFile.length();
							DLog.d("updlog", "fliesize:"+fliesize+"  size: "+info.size);
							if( fliesize == info.size ){//已下载完成
								if(Util.getFileMD5(apkFile).equals(info.updatemd5apk)){
									updatehandler.sendEmptyMessage(DOWNLOADOVER);
									return;
								}else{
									apkFile.delete();
									apkFile.createNewFile();
									fliesize = 0;
								}
							}
						}else{
							apkFile.delete();
							apkFile.createNewFile();
						}
					}
					
					// Metadata is saved before any bytes arrive, so an interrupted download can be
					// matched and resumed next time.
					changeDownloadInfo(context,info);
					
					URL url = new URL(info.downloadurl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream is = null;
					RandomAccessFile raf = null;
					try {
						// Range asks only for the missing bytes. With 300000 of 1000000 bytes
						// saved, it sends "bytes=300000-" and the file is written from offset
						// 300000. The response code is only logged.
						if( fliesize > 0 ){
							conn.setRequestProperty("User-Agent", "NetFox");
							conn.setRequestProperty("Range", "bytes=" + fliesize + "-");
						}
							
						conn.connect();
						DLog.d("updlog","CODE:"+conn.getResponseCode());
						is = conn.getInputStream();
						raf = new RandomAccessFile(apkFile,"rw"); 
						raf.seek(fliesize);
						int count = 0;
						byte[] buf = new byte[1024];
						while (true) {
							int numread = is.read(buf);
							count += numread;
							// Progress counts the bytes already on disk. With fliesize 300000,
							// count 200000 and size 1000000, it is (500000*100)/1000000 = 50.
							progress = (int) ((count + fliesize ) * 100 / info.size);
							DLog.d("updlog","progress:"+progress);
							updatehandler.sendEmptyMessage(DOWNLOADING);
							// At end of stream, DOWNLOADOVER is sent only if the MD5 matches. On a
							// mismatch no message is sent and the file stays, to be emptied on the
							// next attempt.
							if (numread <= 0) {
								DLog.d(TAG,"apkmd5:"+Util.getFileMD5(apkFile));
								if(Util.getFileMD5(apkFile).equals(info.updatemd5apk))
									updatehandler.sendEmptyMessage(DOWNLOADOVER);
								raf.close();
								is.close();
								return;
							}
							raf.write(buf,0,numread);
						}
					} finally {
						// Runs on every exit, including the early return and exceptions, so the
						// stream, file and connection are always released.
						if( raf != null ){
							try { raf.close(); } catch (IOException e) { }
						}
						if( is != null ){
							try { is.close(); } catch (IOException e) { }
						}
						conn.disconnect();
					}
				}
			} catch (Exception e) {
				// Any failure closes the progress dialog and is only logged, with no retry. The
				// partial file stays for a later resume.
				if( updatedialog!=null && updatedialog.isShowing() ){
					updatedialog.cancel();
				}
				DLog.e(TAG, "downloadApkThread##Exception ", e);
			}
		}

	}
	
	/**
	 * android系统默认的安装程序
	 * 
	 * @param conext
	 */
	private void installApk(Context conext) {
		// Launches the system installer activity by explicit class name. FLAG_ACTIVITY_NEW_TASK
		// lets this start from a non-Activity context. If the file is missing, nothing happens.
		File file = new File(savepath, filename);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 intent.setClassName("com.android.packageinstaller",
			 "com.android.packageinstaller.PackageInstallerActivity");
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			conext.startActivity(intent);
		}
		
	}
	
	/**
	 * handleMessage runs on the Looper the handler was bound to, so the dialog and progress bar
	 * are touched on that thread.
	 */
	private Handler updatehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				if( updatedialog!=null && updatedialog.isShowing() ){
				  updatepro.setProgress(progress);
				}
				break;
			case DOWNLOADOVER:
				if( updatedialog!=null && updatedialog.isShowing() ){
					updatedialog.cancel();
				  }
				// With INSTALL_PACKAGES held, a parseable archive is installed by InstallTask off
				// the handler thread, and an unparseable one goes to the installer. Without it,
				// the installer opens only when isHide is set or info.updateType is 1. Here info
				// is the field filled by checkUpdate, not the download result.
				if( checkInstallPermission(conext) ){
			        String path = savepath + "/" + filename;
			        PackageManager pm = conext.getPackageManager();
				    PackageInfo paginfo = pm.getPackageArchiveInfo(path, 0);
					if( paginfo == null ){
						installApk(conext);
					} else {
						new InstallTask(path).doExecutor();						
					}
				}else{
					if(isHide || info.updateType == 1)
						installApk(conext);
				}
				break;
			}
		}
	};
	
	private boolean silentInstall(String apkAbsolutePath) {
        // "-r" makes pm replace an existing install. Stderr is read to its end, then stdout, into
        // one buffer joined by '/'. Success means that text contains "Success"; any exception
        // leaves result empty and gives false.
        String[] args = {"pm", "install", "-r", apkAbsolutePath};
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            int read = -1;
            while ((read = errIs.read()) != -1) 
            {
                baos.write(read);
            }
            baos.write('/');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result.contains("Success");
    }
	
	private boolean checkInstallPermission(Context conext){
		boolean b = false;
		try {
			// Throws a SecurityException unless the caller or this process holds the permission;
			// the catch turns that into false.
			conext.enforceCallingOrSelfPermission("android.permission.INSTALL_PACKAGES", null);
			b = true;
		} catch (Exception e) {
		}
		return b;
	}
	
	/**
	 * Returns null when no record is stored or when parsing fails, for example a missing key.
	 */
	private UpdateInfo getDownloadInfo(Context context){
		String jsonstr = EmuPreferences.getInstance(context).getDownloadInfo();
		if( !jsonstr.equals("") ){
			try {
				JSONObject json = new JSONObject(jsonstr);
				UpdateInfo info = new UpdateInfo();
				info.appName = json.getString("DOWNLOAD_NAME");
				info.packageName = json.getString("DOWNLOAD_PAGENAME");
				info.versionCode = json.getInt("DOWNLOAD_VERSIONCODE");
				info.size = json.getLong("DOWNLOAD_SIZE");
				return info;
			} catch (JSONException e) {
				DLog.e(TAG, "getDownloadInfo##Exception ", e);
			}
		}
		return null;
	}
	
	private void changeDownloadInfo(Context context,UpdateInfo info){
		try{
			JSONObject json = new JSONObject();
			// These keys must match the ones getDownloadInfo reads back.
			json.put("DOWNLOAD_NAME", info.appName);
			json.put("DOWNLOAD_PAGENAME", info.packageName);
			json.put("DOWNLOAD_SIZE", info.size);
			json.put("DOWNLOAD_VERSIONCODE", info.versionCode);
			EmuPreferences.getInstance(context).setDownloadInfo(json.toString());
		}catch (Exception e) {
			DLog.e(TAG, "changeDownloadInfo##Exception ", e);
		}
	}
	
	private boolean redownload(UpdateInfo info,UpdateInfo oldinfo){
		// appName is not compared, only package name, size and versionCode.
		return oldinfo != null && info.packageName.equals(oldinfo.packageName) 
				&& info.size == oldinfo.size
				&& info.versionCode == oldinfo.versionCode ;
	}
	
    /**
     * Describes the installed app: package name, label, versionCode and versionName. Returns null
     * if the package lookup throws.
     */
    public  UpdateInfo getUpdateInfo(Context context){
    	UpdateInfo info = new UpdateInfo();
        info.packageName = context.getPackageName();
        PackageManager pmanager = context.getPackageManager();
		try{
			PackageInfo pi = pmanager.getPackageInfo(info.packageName, 0);
			if (pi != null) {
				info.appName = pi.applicationInfo.loadLabel(pmanager).toString();
				info.versionCode = pi.versionCode;
				info.versionName = pi.versionName;
			}
		}catch (Exception e) {
			info = null;
			DLog.e(TAG, "getUpdateInfo##Exception ", e);
		}
		return info;
    }
    
    class UpdateTask extends EAsyncTask<UpdateInfo, Integer, UpdateInfo>{

    	private Context context;
    	private Dialog dialog;
    	
    	UpdateTask(Context context){
    		this.context = context;
    	}
    	
		@Override
		protected void onPreExecute() {
			if(isHide){
				dialog = EDialogBuilder.showLoadingDialog(context, "正在检查更新...");
				dialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected UpdateInfo doInBackground(UpdateInfo... params) {
			UpdateInfo info = null;
			// A null or missing parameter skips the network call and yields null.
			if(params != null && params[0] != null ){
				info = UpdateNet.checkUpdate(params[0]);
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(final UpdateInfo result) {
			super.onPostExecute(result);
			if( dialog!=null )
				dialog.dismiss();
			// Update available and (isHide or forced): show a prompt whose button starts download.
			// Otherwise download begins at once. No update: the server message shows only when
			// isHide is set. Null result: with no network, a settings prompt shows whatever isHide
			// is; with a network, the toast shows only when isHide is set.
			if( result != null ){
				if( result.hasupdate ){
					if(isHide || result.updateType==1 ){
						EDialogBuilder.showDialog(context, 
								result.intro, 
								true, 
								"马上下载",  
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										download(context,result,isHide);
										EDialogBuilder.cancelDialog();
									}
								});
					}else{
						download(context,result,isHide);
					}
				}else{
					if(isHide)
						EDialogBuilder.showDialog(context, result.message,false, "",null);
				}
			}else{
				if(!NetUtil.isNetworkConnected(context)){
					EDialogBuilder.showDialog(context, "网络错误或没有网络", true, "设置网络", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							context.startActivity(intent);
						}
					});
				} else {
					if(isHide)
						StringUtil.ToastMsg(context, "后台没有更新");
				}
			}
		}
    	
    }
    
    /**
     * Runs silentInstall in the background and falls back to the system installer when it reports
     * failure.
     */
    class InstallTask extends EAsyncTask<Void, Void, Boolean>{

    	private String path = "";
    	
    	InstallTask(String path){
    		super();
    		this.path = path;
    	}
    	
		@Override
		protected Boolean doInBackground(Void... params) {
			DLog.d(TAG, "异步静默安装");
			return silentInstall(path);
		}
    	
		@Override
		protected void onPostExecute(Boolean result) {
			if( !result ){
				installApk(conext);
			}
		}
    }
}
