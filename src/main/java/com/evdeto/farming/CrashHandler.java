package com.evdeto.farming;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 未捕获异常处理：把崩溃日志存到应用目录下的crash文件夹，并用SMTP发邮件给addrTo，之后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String addrTo;
	private String host;
	private String userName;
	private String userPass;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setAddrTo(String addrTo) {
		this.addrTo = addrTo;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String report = buildReport(ex);
		Log.e(TAG, report);
		saveReport(report);
		// 发邮件最多等5秒，然后交给系统处理（结束进程）
		Thread mailThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendMail("Crash report", report);
				} catch (Exception e) {
					Log.e(TAG, "send crash mail failed: " + e);
				}
			}
		});
		mailThread.start();
		try {
			mailThread.join(5000);
		} catch (InterruptedException e) {
			// 不再等待
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			printWriter.println("version: " + info.versionName + " (" + info.versionCode + ")");
		} catch (Exception e) {
			printWriter.println("version: unknown");
		}
		printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	private void saveReport(String report) {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		try {
			FileWriter fw = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			try {
				fw.write(report);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "save crash log failed: " + e);
		}
	}

	/**
	 * 以SMTPS（端口465，TLS，核对服务器证书及其主机名，AUTH LOGIN）发送纯文本邮件
	 */
	private void sendMail(String subject, String body) throws IOException {
		SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
		socket.connect(new InetSocketAddress(host, 465), 5000);
		socket.setSoTimeout(5000);
		try {
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
				throw new IOException("SMTP: certificate not valid for " + host);
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			expect(in, "220");
			command(out, in, "EHLO localhost", "250");
			command(out, in, "AUTH LOGIN", "334");
			command(out, in, base64(userName), "334");
			command(out, in, base64(userPass), "235");
			command(out, in, "MAIL FROM:<" + userName + ">", "250");
			command(out, in, "RCPT TO:<" + addrTo + ">", "250");
			command(out, in, "DATA", "354");
			String data = "From: " + userName + "\r\nTo: " + addrTo + "\r\nSubject: " + subject
					+ "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ body.replace("\r\n", "\n").replace("\n.", "\n..").replace("\n", "\r\n");
			command(out, in, data + "\r\n.", "250");
			command(out, in, "QUIT", "221");
		} finally {
			socket.close();
		}
	}

	private static String base64(String s) throws IOException {
		return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	private static void command(OutputStream out, BufferedReader in, String line, String code) throws IOException {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
		expect(in, code);
	}

	/**
	 * 读取一条（可能多行的）回复，状态码不符时抛出异常
	 */
	private static void expect(BufferedReader in, String code) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("connection closed");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(code)) {
			throw new IOException("SMTP: " + line);
		}
	}
}
