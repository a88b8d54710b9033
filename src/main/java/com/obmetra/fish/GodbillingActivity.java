/*
 * Starts the fishing game's Android activity, reporting each startup stage to a launch server and
 * uploading the previous run's crash log before logging restarts. onCreate sets the order:
 * numbered steps go out through launchPost, which copies device and app fields from GlobalParam
 * into JSON and posts it on a new thread via post. logPost does the same for a log file read by
 * readToString. post passes the server's reply to deleteLog, which removes that local file only
 * inside the logcat directory. The activity then requests phone-state permission, starts OAID
 * lookup, initialises the analytics and ad SDKs, and holds a wake lock while resumed.
 */
package com.obmetra.fish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.kc.openset.OSETSDK;
import com.pp.fishing.MainActivity;
import com.pp.fishing.utils.AppUtils;
import com.pp.fishing.utils.DeviceIdUtil;
import com.pp.fishing.utils.LogcatHelper;
import com.unity3d.player.UnityPlayer;
import com.obmetra.fish.oaid.MiitHelper;
import com.obmetra.fish.plugin.Plugin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GodbillingActivity extends MainActivity {

		/**
		 * Set in onCreate and null before it; post's failure path calls launchPost through it, so
		 * that path needs onCreate to have run.
		 */
		private static GodbillingActivity godInstance;
		
		/**
		 * Created in onCreate only when PowerManager is available; onResume and onPause check for
		 * null before using it.
		 */
		PowerManager.WakeLock mWakeLock = null;

	    /**
	     * Stays empty until the MiitHelper callback writes the identifiers, so GetOaid returns an
	     * empty string if called before then.
	     */
	    String oaid = "";
		
	    public static GodbillingActivity getInstance()
		{
			return godInstance;
		}
	    
	    // 创建新的ipdater
	    private  MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater(){
	    	// Stores the ids string as delivered, replacing any earlier value; nothing is parsed
	    	// or checked.
	    	@Override
	    	public void OnIdsAvalid(@NonNull String ids) {
	        	// ids为获取到的OAID、VAID 或者 AAID
	        	Log.i("TapTap", "---Godb---ids:"+ids);
	        	oaid = ids;
	    	}
	    };
	    
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                godInstance = this;
                
                 
                Log.i("TapTap", " GodbillingActivity  onCreate");
          
                // Step100 goes out before UUID is assigned below, so this report carries whatever
                // GlobalParam.UUID held beforehand.
                launchPost(GlobalParam.Step100,"");
                
              //崩溃日志处理

	    		LogcatHelper helper = LogcatHelper.getInstance(this);
	    		
	    		// If either log file exists, this is treated as a returning install, and IsNew in
	    		// every later report becomes 0.
	    		if (helper.isExistTxt(GlobalParam.TxtLoglast) ||  helper.isExistTxt(GlobalParam.TxtLog)) {
	    			GlobalParam.OldOrNew = 0;
				}
				// LogcatPath must be set before any upload, because post hands each server reply
				// to deleteLog, which resolves names against this path.
				GlobalParam.LogcatPath = helper.getLogcatPath();
		        GlobalParam.UUID = DeviceIdUtil.getDeviceId(this);
		        
		        launchPost(GlobalParam.Step110,"");
				
	    		// logPost reads the file synchronously, so its contents are captured before
	    		// helper.start below begins logging.
	    		if (helper.isExistTxt(GlobalParam.TxtLoglast)) {
	    			String readPath = helper.getPath(GlobalParam.TxtLoglast);
	    			Log.i("TapTap", " readPath "+readPath);

	    			logPost(GlobalParam.TxtLoglast,readPath);
	    		}
	
		        helper.start();
		        
		        launchPost(GlobalParam.Step120,"");

			    requestPermission();
		        
		        launchPost(GlobalParam.Step130,"");
		        
				// Constructed only for what its constructor does; the instance is not kept.
				new Plugin();
				
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
				if(pm!=null){
				    // A full wake lock keeps the screen and CPU on while held; it is only created
				    // here and is acquired in onResume.
				    mWakeLock=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock"); 
				}

				super.InitAfterCreate();
				
				//Oaid
				launchPost(GlobalParam.Step140,"");
				// A failure here is reported as StepError170 and startup continues; the MiitHelper
				// lookup below still runs.
				try {
					JLibrary.InitEntry(getApplicationContext());
				} catch (Exception ep) {
					launchPost(GlobalParam.StepError170, ep.toString());
					Log.i("TapTap", "get oaid catch:" + ep.toString());
				}
				
		        // The return value is not used; the identifiers reach this class only through
		        // appIdsUpdater.
		        new MiitHelper(appIdsUpdater).getDeviceIds(getApplicationContext());
		        

	
				//AppLog
				try {
					// Each SDK has its own try block, so one failure does not stop the rest; each
					// reports its own error step (StepError160 here, StepError150 for OSET,
					// StepError130 for TTAd).
					Log.d("TapTap", "Dcean Engine init");
			        String ApplogId = "YOUR_APPLOG_APP_ID";
			        InitConfig config = new InitConfig(ApplogId, "TapTap");
			        config.setUriConfig(0);
			        AppLog.setEnableLog(false);
			        config.setEnablePlay(true);
			        AppLog.init(this, config);
			        GameReportHelper.onEventRegister("wechat", true);
			        Log.d("TapTap", "Dcean Engine init  success");
				} catch (Exception e) {
					launchPost(GlobalParam.StepError160, e.toString());
					Log.d("TapTap", "Dcean Engine fail："+e.toString());
				}

				//OSET SDK
				try {
					OSETSDK.getInstance().init(this, "YOUR_OSET_APP_KEY");
					OSETSDK.getInstance().setIsDebug(false);
					
					Log.d("TapTap", "OSETSDK init success");
				} catch (Exception e) {
					launchPost(GlobalParam.StepError150, e.toString());
				}
				
				//TTAds
				try {
					// getController supplies a controller whose answers are all
					// TTCustomController's defaults.
					TTAdSdk.init(getBaseContext(), new TTAdConfig.Builder()
		                    .appId("YOUR_TTAD_APP_ID")
		                    .useTextureView(false)
		                    .appName("世界钓鱼之旅")
		                    .titleBarTheme(1)
		                    .allowShowNotify(false)
		                    .allowShowPageWhenScreenLock(true)
		                    .debug(false)
		                    .directDownloadNetworkType(4, 3)
		                    .supportMultiProcess(false)
		                    .customController(getController())
		                    .build());
					
					Log.i("TapTap", "TTADS init success ");
				} catch (Exception e) {
					launchPost(GlobalParam.StepError130, e.toString());
				}
		        
				

				// Step150 is sent once every SDK block has finished, whether or not any of them
				// threw.
				launchPost(GlobalParam.Step150,"");
        }
        
        public String GetOaid()
        {
        	// Returns the latest value set by the callback, or the empty initial value.
        	Log.i("TapTap", "---GetOaid---oaid:"+oaid);
        	return oaid;
        }

        void launch() throws IOException
        {	
        	
        	// Sends the same Step110 and Step120 codes that onCreate uses, so the server sees
        	// those codes twice when both run.
        	launchPost(GlobalParam.Step110,"");
				
			//unity初始化
			Log.i("TapTap", " DeviceIdUtil.getDeviceId(this) : " + GlobalParam.UUID);
			// Passes GlobalParam.UUID to the Unity object preStart, method AndroidInitInfo; UUID
			// is only set once onCreate has run.
			UnityPlayer.UnitySendMessage( "preStart" , "AndroidInitInfo" , GlobalParam.UUID);
			
			launchPost(GlobalParam.Step120,"");
        }
        
		
         
        // 请求记录崩溃日志 GlobalParam.URLLog
        void logPost(final String strName,String strPath)
		{
        	// Builds the payload on the calling thread and posts it on a new thread.
        	Log.i("TapTap", " logPost path : " + strPath);
			 final JSONObject json = new JSONObject();			

			 String strLog = readToString(strPath);
			 // The empty case is only logged; the upload still goes ahead with whatever
			 // readToString returned.
			 if (strLog == null || strLog.isEmpty()) {
				 Log.i("TapTap", " log == null log == empty ");
			 }

			 try {
					 json.put("UUID", GlobalParam.UUID);
					 Log.i("TapTap", " logPost UUID : " + GlobalParam.UUID);
					 json.put("Name", strName);
					 json.put("Log", strLog);
			    } catch (JSONException e) {
			    	Log.i("TapTap", " logPost 2 : " + e.toString());
			    	// A JSONException is reported as StepError102, and the partly filled json is
			    	// still posted below.
			    	launchPost(GlobalParam.StepError102, e.toString());
				}
			 
			 Runnable runnable = new Runnable(){  
				  @Override  
				    public void run() {  
					  // 任务  
					  post(GlobalParam.URLLog, json.toString());
				 }  
			 };  
			 // Nothing waits for this thread; post handles the reply by passing it to deleteLog.
			 new Thread(runnable).start();
		}

		//压缩字符串
		public static String compress(byte[] aStr){
			// test java 自带压缩 zlib
	        Deflater compresser = new Deflater();  
	        // Compresses the whole input as one zlib stream, drains it in 1024-byte chunks, then
	        // Base64-encodes it. If deflation throws, aStr still holds the raw input, and that raw
	        // input is what gets encoded.
	        compresser.reset();  
	        compresser.setInput(aStr);  
	        compresser.finish();  
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(aStr.length);  
	  
	        try {  
	            byte[] buf = new byte[1024];  
	            while (!compresser.finished()) {  
	                int i = compresser.deflate(buf);  
	                bos.write(buf, 0, i);  
	            }  
	            aStr = bos.toByteArray();
	        } catch (Exception e) {  
	            Log.i("TapTap", " zlib ex 1 : " + e.toString());
	        } 
	        finally {  
	            try {  
	                bos.close();  
	            } catch (IOException e) {  
	                Log.i("TapTap", " zlib ex 2 : " + e.toString());
	            }  
	        }  
	        // Frees the Deflater's native memory once output is complete.
	        compresser.end();  
	        return Base64.getEncoder().encodeToString(aStr);
		} 
		
		/**
		 * NewApi is suppressed because java.util.Base64 needs API level 26. Wraps str in a single
		 * ZIP entry named 0, encoded with the platform default charset, and returns the archive as
		 * Base64. Null input or an IOException gives null.
		 */
		@SuppressLint("NewApi")
		public final static String zip(String str) {  
			  if (str == null)
				    return null;
				  ByteArrayOutputStream out = null;
				  ZipOutputStream zip = null;
				  try {
				   out = new ByteArrayOutputStream();
				   zip = new ZipOutputStream(out);
				   ZipEntry entry = new ZipEntry("0");
				   zip.putNextEntry(entry);
				   zip.write(str.getBytes());
				   zip.closeEntry();
				   // finish writes the archive's central directory, so toByteArray below returns a
				   // complete ZIP.
				   zip.finish();
				   byte[] compressed = out.toByteArray();
				   return Base64.getEncoder().encodeToString(compressed);
				  } catch (IOException e) {
				   Log.i("TapTap", " zip ex 0 : " + e.toString());
				  } finally {
				   if (zip != null) {
				    try {
				     zip.close();
				    } catch (IOException e) {
				    	Log.i("TapTap", " zip ex 1 : " + e.toString());
				    }
				   }
				   if (out != null) {
				    try {
				     out.close();
				    } catch (IOException e) {
				    	Log.i("TapTap", " zip ex 2 : " + e.toString());
				    }
				   }
				  }
				  return null;
			 }

		public String readToString(String fileName) {
			File file = new File(fileName);
		    // File.length is 0 for a missing file, so the buffer is empty. The method then reports
		    // StepError100 and returns an empty string.
		    byte[] buffer = new byte[(int) file.length()];
	        try {
	         FileInputStream inputStream = new FileInputStream(file);
	         inputStream.read(buffer);
	         inputStream.close();
	        } catch (FileNotFoundException e) {
	        	launchPost(GlobalParam.StepError100, e.toString());
	         Log.i("TapTap", " readToString ex : " + e.toString());
	        } catch (IOException e) {
	        	Log.i("TapTap", " readToString ex 2 "+e.toString());
	        	launchPost(GlobalParam.StepError100, e.toString());
	        }
	        try
		    {
		      // Decodes as UTF-8; null is returned only if that charset is unsupported.
		      return new String(buffer, "UTF-8");
		    }
		    catch (UnsupportedEncodingException e)
		    {
		      System.err.println("The OS does not support " + "UTF-8");
		      Log.i("TapTap", " The OS does not support "+e.toString());
		      launchPost(GlobalParam.StepError100, e.toString());
		    }
	        return null;
	    }
		
		// 请求服务器 GlobalParam.URLLaunch
		void launchPost(final int step, final String msg)
		{
			 // Fields are read on the calling thread, so each report records GlobalParam as it is
			 // at call time, even though the send happens later.
			 final JSONObject json = new JSONObject();
			 try {
					 json.put("UUID", GlobalParam.UUID);
					 json.put("ChannelID", GlobalParam.ChannelID);
					 json.put("IsNew", GlobalParam.OldOrNew);
					 //手机型号
					 json.put("PhoneModel", AppUtils.getSystemModel());
					 //系统版本
					 json.put("SystemVersion", AppUtils.getSystemVersion());
					 //packageName
					 json.put("PackageName", AppUtils.getPackageName(this));
					 //apk版本号
					 json.put("ApkVer", Integer.toString(AppUtils.getVersionCode(this)));
					 
					 json.put("Step", step);
					 json.put("Msg",msg);
					 // The raw milliseconds and a formatted date are both sent from the same
					 // instant.
					 long ms = System.currentTimeMillis();
					 Log.i("TapTap", " ms : " + ms);
					 json.put("ClientTimeMS", ms);
					 json.put("ClientTime",AppUtils.stampToDate(ms));
					 			

			    } catch (JSONException e) {
					launchPost(step, e.toString());
				}
			 
			 Runnable runnable = new Runnable(){  
				  @Override  
				    public void run() {  
					  // 任务  
					  post(GlobalParam.URLLaunch, json.toString());
				 }  
			 };  
			 // Each report gets its own thread, so reports may reach the server in any order.
			 new Thread(runnable).start();
			 
			 	
		}   
 
		/**
		 * Sends params as a UTF-8 JSON body and returns the response text. The response is also
		 * treated as the name of a log file to delete.
		 */
		public static String post(String strURL, String params) {  
		     
			try {  
				
	            URL url = new URL(strURL);// 创建连接  
	            HttpURLConnection connection = (HttpURLConnection) url  
	                    .openConnection();  
	            connection.setDoOutput(true);  
	            connection.setDoInput(true);  
	            connection.setUseCaches(false);  
	            connection.setInstanceFollowRedirects(true);  
	            connection.setRequestMethod("POST"); // 设置请求方式  
	            connection.setRequestProperty("Content-Type",  
	                    "application/json"); // 设置发送数据的格式  
	            connection.connect();  
	            OutputStreamWriter out = new OutputStreamWriter(  
	                    connection.getOutputStream(), "UTF-8"); // utf-8编码  
	            out.append(params);  
	            out.flush();  
	            out.close();  
	            // 读取响应  
	            BufferedReader reader = new BufferedReader(new InputStreamReader(
	                    connection.getInputStream(), "UTF-8")); // utf-8编码  
	            String result = "";
	            String line;
	            while ((line = reader.readLine()) != null) {  
	                // Line breaks are dropped; a reply of a, newline, b becomes ab.
	                result = result + line;
	            }  
	            // The joined reply goes to deleteLog next, so a reply naming an uploaded log
	            // removes that file locally.
	            reader.close();
	            //log
	            deleteLog(result);
	            return result;  
	        } catch (IOException e) {  
	        	Log.i("TapTap", " post ex: " + e.toString());
	        	// Failures on the log URL are only logged. Otherwise, if the launch URL is not yet
	        	// the fixed fallback, it is switched to that fallback for all later reports. The
	        	// same params are then resent there, and StepError140 is reported through the
	        	// activity.
	        	if (strURL == GlobalParam.URLLog) {
					Log.i("TapTap", " strURL == GlobalParam.URLLog ");
				} else if (GlobalParam.URLLaunch != "http://203.0.113.10:7980/launchandroid") {
					GlobalParam.URLLaunch = "http://203.0.113.10:7980/launchandroid";
					post(GlobalParam.URLLaunch,params);
					godInstance.launchPost(GlobalParam.StepError140, e.toString());
				} else if (strURL != GlobalParam.URLLaunch) {
					post(GlobalParam.URLLaunch, params);
				}
	            // Callers get the literal error, never null.
	            return "error"; // 自定义错误信息  
	        }  
	}
		
		static void deleteLog(String strName){
		    	// A null or empty reply means there is nothing to delete.
		    	if(strName == null || strName == ""){
		    		return;
		    	}
		    	Log.i("TapTap", " deleteLog name: " + strName);
		    	// The name is appended directly to LogcatPath; for example, logs/ plus a.txt gives
		    	// logs/a.txt.
		    	File file = new File(GlobalParam.LogcatPath + strName);  
		    	// Files that resolve outside the log directory are left alone.
		    	if (!isInLogcatDir(file)) {
		    		Log.i("TapTap", " deleteLog outside log dir: " + strName);
		    		return;
		    	}
		    	if (file.exists()) {       
		    		file.delete();  
		    		System.out.println("deleteLog suc :" + strName);  
		    	}  
		    }  

		private static boolean isInLogcatDir(File file) {
			// A LogcatPath that does not end in a separator is treated as a file prefix, so its
			// parent becomes the base: /data/app/logs/run gives /data/app/logs, while
			// /data/app/logs/ is used as is.
			String base = GlobalParam.LogcatPath == null ? "" : GlobalParam.LogcatPath;
			File baseDir = new File(base);
			if (!base.isEmpty() && !base.endsWith(File.separator)) {
				File parent = baseDir.getParentFile();
				baseDir = parent != null ? parent : new File("");
			}
			try {
				// Canonical paths resolve .. segments and links, so a name such as ../x resolves
				// outside the base and fails the prefix test.
				String dir = baseDir.getCanonicalPath();
				// The trailing separator stops /data/app/logs2/x from matching the base
				// /data/app/logs.
				if (!dir.endsWith(File.separator)) {
					dir = dir + File.separator;
				}
				return file.getCanonicalPath().startsWith(dir);
			} catch (IOException e) {
				Log.i("TapTap", " deleteLog ex: " + e.toString());
				// A path that cannot be resolved is treated as outside, so nothing is deleted.
				return false;
			}
		}

		public void requestPermission() {
			int permissionCheck;
			try {
				// 判断是否有权限
				permissionCheck = ContextCompat.checkSelfPermission(
						this, Manifest.permission.READ_PHONE_STATE);
			} catch (RuntimeException e) {
				Log.e("TapTap","RuntimeException:" + e.getMessage());
				// If the check itself throws, this is reported as StepError120 and no request is
				// made.
				launchPost(GlobalParam.StepError120, e.toString());
				return;
			}

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				Log.d("TapTap", "requestPermission permissionCheck != PackageManager.PERMISSION_GRANTED");
				// Request code 1 must match case 1 in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_PHONE_STATE }, 1);
			} else {
				Log.d("TapTap", "requestPermission permissionCheck == PackageManager.PERMISSION_GRANTED");
			}

		}

		@SuppressLint("Override")
		@Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			// 判断请求的识别码是否一致
			switch (requestCode) {
			case 1:
				// grantResults can be empty when a request is interrupted, so its length is
				// checked first.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 授权成功
					Log.d("TapTap", "onRequestPermissionsResult Permission Granted");
				} else {
					// 授权失败
					Log.d("TapTap", "onRequestPermissionsResult Permission Denied");
					// A denial only shows a toast; startup is neither retried nor blocked.
					Toast.makeText(this,"READ_PHONE_STATE Denied",Toast.LENGTH_SHORT).show();

				}
				break;
			default:
					Log.d("TapTap", "onRequestPermissionsResult requestCode error: " + requestCode);
					break;
			}
		}
		
		@Override
	    public void onResume() {
	        super.onResume();
			// Acquired on each resume and paired with the release in onPause, so the lock is held
			// only while the activity is in the foreground.
			if (mWakeLock != null) {
	            mWakeLock.acquire();
	        }
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
			if (mWakeLock != null) {
	            mWakeLock.release();
	        }
	    }
	    
	    private static TTCustomController getController() {
	        // A new controller is made on each call; only the TTAd setup in onCreate calls this.
	        return new MyTTCustomController();
	    }

	    /**
	     * Every override returns the superclass value, so the ad SDK sees the same answers as from
	     * a plain TTCustomController.
	     */
	    private static class MyTTCustomController extends TTCustomController {
	        @Override
	        public boolean isCanUseLocation() {
	            return super.isCanUseLocation();
	        }

	        @Override
	        public TTLocation getTTLocation() {
	            return super.getTTLocation();
	        }

	        @Override
	        public boolean alist() {
	            return super.alist();
	        }

	        @Override
	        public boolean isCanUsePhoneState() {
	            return super.isCanUsePhoneState();
	        }

	        @Override
	        public String getDevImei() {
	            return super.getDevImei();
	        }

	        @Override
	        public boolean isCanUseWifiState() {
	            return super.isCanUseWifiState();
	        }

	        @Override
	        public boolean isCanUseWriteExternal() {
	            return super.isCanUseWriteExternal();
	        }
	    }
}
