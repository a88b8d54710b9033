/*
 * Holds the shared start-up settings as mutable static fields: step codes for launch reports,
 * negative codes for failed steps, the two log file names, the new-install flag, the device and
 * channel IDs and the two server addresses. Every field can be reassigned at run time, and the
 * tests point URLLaunch at another address this way.
 */
package com.obmetra.fish;

/**
 * 启动上报的步骤、日志文件名与服务器地址
 */
public class GlobalParam {

	public static int Step100 = 100;
	public static int Step110 = 110;
	public static int Step120 = 120;
	public static int Step130 = 130;
	public static int Step140 = 140;
	public static int Step150 = 150;

	/**
	 * Error codes are the negatives of step codes; a failed launch post is reported as
	 * StepError140 and carries the exception text in its Msg field.
	 */
	public static int StepError100 = -100;
	public static int StepError102 = -102;
	public static int StepError120 = -120;
	public static int StepError130 = -130;
	public static int StepError140 = -140;
	public static int StepError150 = -150;
	public static int StepError160 = -160;
	public static int StepError170 = -170;

	// 本次与上次运行的日志文件
	public static String TxtLog = "log.txt";
	public static String TxtLoglast = "loglast.txt";

	// 1 新安装, 0 已有旧日志
	public static int OldOrNew = 1;

	/**
	 * LogcatPath is meant to end with a file separator, the same form that
	 * LogcatHelper.getLogcatPath returns, so that a file name can be appended to it directly.
	 */
	public static String LogcatPath = "";
	public static String UUID = "";
	public static String ChannelID = "TapTap";

	/**
	 * If posting to URLLaunch fails, the reports move to a fallback address.
	 */
	public static String URLLaunch = "http://launch.gameserver.example/launchandroid";
	public static String URLLog = "http://launch.gameserver.example/logandroid";
}
