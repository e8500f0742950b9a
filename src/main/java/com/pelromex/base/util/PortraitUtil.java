/*
 * Drives a portrait capture flow through external activities and reads the result back as Base64
 * text. photoGraph or photoAlbum start the camera or gallery with request codes that the caller's
 * onActivityResult must match. photoZoom then asks the system crop activity for a square image
 * written to the portrait file. getPortraitStream and saveBitmap read or write that file. Every
 * path goes through getProtraitPath, which creates the folders under external storage when they
 * are missing.
 */
package com.pelromex.base.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PortraitUtil {
	
	private static final String TAG = "PortraitUtil";
	//拍照生成名字
	public static final String CAMERA_NAME = "portrait.jpg";
	//头像
	public static final String PORTRAIT_NAME = "myportrait.jpg";
	
	//拍照
	public static final int CAMERA_REQUEST_CODE = 0;
	//相册
	public static final int IMAGE_REQUEST_CODE = 1;
	//缩放
	public static final int ZOOM_REQUEST_CODE = 2;

	/**
	 * 拍照
	 * @param activity
	 */
	public static void photoGraph(Activity activity){
		// The camera writes the photo to the fixed camera file, replacing any earlier one.
		// photoZoom with a null uri crops that same file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(getProtraitPath(CAMERA_NAME)));
		activity.startActivityForResult(intent,
				CAMERA_REQUEST_CODE);
	}
	
	/**
	 * 拍照
	 * @param activity 上下文对象
	 * @param saveName 图片保存名称
	 */
	public static void photoGraph(Activity activity,String saveName){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(getProtraitPath(saveName)));
		//开启相机
		activity.startActivityForResult(intent,
				CAMERA_REQUEST_CODE);
	}
	
	/**
	 * 打开相册
	 * @param activity
	 */
	public static void photoAlbum(Activity activity){
		// If no activity handles the pick intent, startActivityForResult throws, and the user sees
		// a short toast instead of a crash.
		try {
        	Intent intent = new Intent(Intent.ACTION_PICK,null);
    		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    				"image/*");
    		activity.startActivityForResult(intent,
    				IMAGE_REQUEST_CODE);
        	
		} catch (Exception e) {
			Toast.makeText(activity, "您的相机被冻结或您没有允许蜜色打开相机", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 裁剪图片，uri为空时裁剪拍照生成的图片
	 * @param uri
	 * @param activity
	 */
	public static void photoZoom(Uri uri,Activity activity) {  
		
		// A null uri means the image came from the default photoGraph file, so that file is
		// cropped.
		if (null == uri) {
			uri = Uri.fromFile(getProtraitPath(CAMERA_NAME));
		}

		Intent intent = new Intent();  
		intent.setAction("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		// The crop result goes to the portrait file, which is the one the no-argument
		// getPortraitStream and saveBitmap use.
		intent.putExtra("output", Uri.fromFile(getProtraitPath(PORTRAIT_NAME)));
		intent.putExtra("crop", "true");  
		// This asks for a 1:1 crop scaled to 100x100, and return-data also asks for the bitmap in
		// the result intent's extras.
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 100);  
		intent.putExtra("outputY", 100);  
		intent.putExtra("return-data", true);  
		activity.startActivityForResult(intent, ZOOM_REQUEST_CODE);
	} 
	
	/**
	 * 获取图片路径
	 * @param filename
	 * @return
	 */
	public static File getProtraitPath(String filename){
		File path = null;
		// Builds <external storage>/pelromex/portrait/<filename> and creates the folders if
		// missing. The file itself is not created.
		File sdcard = Environment.getExternalStorageDirectory();
		path = new File(sdcard, "pelromex");
		if (!path.exists()) {
			path.mkdirs();
		}
		path = new File(path.getPath(), "portrait");
		if (!path.exists()) {
			path.mkdirs();
		}
		
		// The child File is only a path. Reading it before anything writes it throws
		// FileNotFoundException, which the getPortraitStream methods catch and log.
		path = new File(path, filename);
		
		return path;
	}
	
	/**
	 * 读取头像流
	 * @return
	 */
	public static String getPortraitStream(){
		// Starts empty, so any failure, such as a missing portrait file, returns an empty string
		// rather than null.
		String portraitstream = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getProtraitPath(PORTRAIT_NAME));

			// 缓存数组
			byte[] k = new byte[fis.available()];
			
			// The buffer is sized by available(). For 3,000 bytes this gives 4,000 Base64
			// characters, and DEFAULT adds a newline after every 76.
			fis.read(k);

			// 将流转String
			portraitstream = new String(Base64.encode(k, Base64.DEFAULT));
		} catch (Exception e) {
			DLog.e(TAG, "getPortraitStream##Exception", e);
		} finally {
			// 关闭流
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					DLog.e(TAG, "getPortraitStream#fis.close()#Exception", e);
				}
			}
		}
		
		return portraitstream;
	}
	
	/**
	 * 读取头像流
	 * @return
	 */
	public static String getPortraitStream(String filename){
		String portraitstream = "";
		FileInputStream fis = null;
		try {
			// Same as the no-argument version, but it reads any name inside the portrait folder.
			fis = new FileInputStream(getProtraitPath(filename));

			// 缓存数组
			byte[] k = new byte[fis.available()];
			
			fis.read(k);

			// 将流转String
			portraitstream = new String(Base64.encode(k, Base64.DEFAULT));
		} catch (Exception e) {
			DLog.e(TAG, "getPortraitStream##Exception", e);
		} finally {
			// 关闭流
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					DLog.e(TAG, "getPortraitStream#fis.close()#Exception", e);
				}
			}
		}
		
		return portraitstream;
	}
	
	/**
	 * 读取文件流并转为Base64字符串
	 * @param filename
	 * @return
	 */
	public static String getPortraitStream(File filename){
		String portraitstream = "";
		FileInputStream fis = null;
		try {
			// Uses the File as given, so it can read outside the portrait folder and creates no
			// folders.
			fis = new FileInputStream(filename);

			// 缓存数组
			byte[] k = new byte[fis.available()];
			
			fis.read(k);

			// 将流转String
			portraitstream = new String(Base64.encode(k, Base64.DEFAULT));
		} catch (Exception e) {
			DLog.e(TAG, "getPortraitStream##Exception", e);
		} finally {
			// 关闭流
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					DLog.e(TAG, "getPortraitStream#fis.close()#Exception", e);
				}
			}
		}
		
		return portraitstream;
	}
	
	
	/**
	 * 将bitmap转为String
	 * @param bitmap
	 * @return
	 */
	public static String convertIconToString(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes in memory as PNG, so nothing is written to storage.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// 转为byte数组
		byte[] appicon = baos.toByteArray();
		// 进行Base64编码并输出
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}
	
	/**
	 * 保存图片到sdcard
	 * @param bitmap
	 */
	public static void saveBitmap(Bitmap bitmap){
		
		//获取文件名称
		File file = getProtraitPath(PORTRAIT_NAME);
		
		FileOutputStream out = null;
		try {
			// Overwrites the portrait file, so a later getPortraitStream() returns this bitmap's
			// PNG bytes as Base64.
			out=new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();    
		} catch (Exception e) {
			DLog.e(TAG, "saveBitmap#Exception", e);
			
		} finally {
			// The second close covers the case where compress or flush throws before the close
			// inside the try.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DLog.e(TAG, "saveBitmap#out.close()#Exception", e);
				}
			}
		}
	}
	
}
