/*
 * Manages the logcat folder under the app's files directory and starts logcat writing into it.
 * start() first moves the previous run's log.txt to loglast.txt, then points logcat at log.txt.
 * getPath and isExistTxt resolve names against the same folder.
 */
package com.pp.fishing.utils;

import android.content.Context;
import android.util.Log;

import com.obmetra.fish.GlobalParam;

import java.io.File;
import java.io.IOException;

/**
 * 日志文件: 上次运行的日志留作 TxtLoglast, 本次的 logcat 写入 TxtLog;
 * TxtLoglast 还没上传删除时 TxtLog 不动, logcat 接着写在它后面
 */
public class LogcatHelper {

	private final String logcatPath;

	private LogcatHelper(Context context) {
		File dir = new File(context.getFilesDir(), "logcat");
		dir.mkdirs();
		// The trailing separator lets getPath join a name by simple concatenation, for example
		// "…/logcat/" + "log.txt".
		logcatPath = dir.getAbsolutePath() + File.separator;
	}

	public static LogcatHelper getInstance(Context context) {
		return new LogcatHelper(context);
	}

	public String getLogcatPath() {
		return logcatPath;
	}

	public String getPath(String name) {
		return logcatPath + name;
	}

	public boolean isExistTxt(String name) {
		return new File(getPath(name)).exists();
	}

	public void start() {
		File log = new File(getPath(GlobalParam.TxtLog));
		// The log is rotated only when no loglast.txt is waiting. On a fresh install nothing is
		// moved; on a later start log.txt becomes loglast.txt; while an earlier loglast.txt still
		// exists, log.txt stays where it is.
		if (log.exists() && !isExistTxt(GlobalParam.TxtLoglast)) {
			log.renameTo(new File(getPath(GlobalParam.TxtLoglast)));
		}
		try {
			// After renameTo, log still names the log.txt path, so logcat always writes to
			// log.txt. If the command cannot start, the failure is only logged.
			Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f", log.getAbsolutePath() });
		} catch (IOException e) {
			Log.e("TapTap", "logcat start fail: " + e.toString());
		}
	}
}
