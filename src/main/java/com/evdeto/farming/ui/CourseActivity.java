/*
 * Shows a fixed piece of HTML markup as styled, scrollable text. onCreate builds the markup in
 * buffer from an optional prefix, two literal HTML strings and an optional suffix. A background
 * thread then parses it with Html.fromHtml, using an ImageGetter that downloads any image from its
 * source URL on that same thread. The parsed text is sent as a message with what 0x101 to a
 * Handler created on the main thread, which puts it into the TextView.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class CourseActivity extends Activity {
	private TextView tv;
	private Handler handler;
	private ProgressBar bar;
	private String htmlPrefix;
	private String htmlSuffix;
	private String html;
	private String html1;
    /**
     * Finished before the worker thread starts, which only reads it through toString.
     */
    StringBuffer buffer = new StringBuffer();
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);

		html ="<span style=\"font-size:13px;color:#CC0000;font-family:arial;line-height:20px;background-color:#FFFFFF;\">蒿子秆</span><span style=\"color:#333333;font-family:arial;font-size:13px;line-height:20px;background-color:#FFFFFF;\">-蒿子秆,植物界,种子植物门,属于双子叶植物,</span><span style=\"font-size:13px;color:#CC0000;font-family:arial;line-height:20px;background-color:#FFFFFF;\">蒿子秆</span><span style=\"color:#333333;font-family:arial;font-size:13px;line-height:20px;background-color:#FFFFFF;\">质地柔嫩,维生素含量丰富,还含有铁、锌等微量元素,还含有,13种氨基酸,还含具有特殊气味的挥发油等。-haozigan&nbsp;</span><a href=\"http://www.haosou.com/link?url=http%3A%2F%2Fwww.baike.com%2Fwiki%2F%25E8%2592%25BF%25E5%25AD%2590%25E7%25A7%2586&amp;q=%E8%92%BF%E5%AD%90%E7%A7%86&amp;ts=1448959495&amp;t=c6307337023020a618324ef558e7f3a&amp;src=haosou\" target=\"_blank\" class=\"detail\">详情&gt;&gt;</a><br />";
		 html1="<span class=\"gray2\" style=\"color:#999999;font-family:arial;font-size:13px;line-height:20px;background-color:#FFFFFF;\"><a href=\"http://www.haosou.com/link?url=http%3A%2F%2Fwww.baike.com%2Fwiki%2F%25E8%2592%25BF%25E5%25AD%2590%25E7%25A7%2586%231&amp;q=%E8%92%BF%E5%AD%90%E7%A7%86&amp;ts=1448959495&amp;t=428ea2142c8f42f465b76866c11d0ea&amp;src=haosou\" target=\"_blank\">简介</a>&nbsp;-&nbsp;<a href=\"http://www.haosou.com/link?url=http%3A%2F%2Fwww.baike.com%2Fwiki%2F%25E8%2592%25BF%25E5%25AD%2590%25E7%25A7%2586%233&amp;q=%E8%92%BF%E5%AD%90%E7%A7%86&amp;ts=1448959495&amp;t=fb36cd3f404ce36e135956039e47de7&amp;src=haosou\" target=\"_blank\">保健功效</a>&nbsp;-&nbsp;<a href=\"http://www.haosou.com/link?url=http%3A%2F%2Fwww.baike.com%2Fwiki%2F%25E8%2592%25BF%25E5%25AD%2590%25E7%25A7%2586%235&amp;q=%E8%92%BF%E5%AD%90%E7%A7%86&amp;ts=1448959495&amp;t=31915083ce027444ed78c37bf42237d&amp;src=haosou\" target=\"_blank\">选购要点</a>&nbsp;-&nbsp;<a href=\"http://www.haosou.com/link?url=http%3A%2F%2Fwww.baike.com%2Fwiki%2F%25E8%2592%25BF%25E5%25AD%2590%25E7%25A7%2586&amp;q=%E8%92%BF%E5%AD%90%E7%A7%86&amp;ts=1448959495&amp;t=c6307337023020a618324ef558e7f3a&amp;src=haosou\" target=\"_blank\">全部</a></span>";
		
		// The prefix and suffix are appended only when they are non-null.
		if (htmlPrefix != null) {
			buffer.append(htmlPrefix);
		}
		buffer.append(html);
		buffer.append(html1);
		if (htmlSuffix != null) {
			buffer.append(htmlSuffix);
		}
		tv = (TextView) findViewById(R.id.tv_content);
		// 设置可滚动
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Created inside onCreate, so it uses the main thread's looper and handleMessage may
		// safely update tv.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with the what value set by the worker thread are shown; any other
				// message is ignored.
				if (msg.what == 0x101) {
					tv.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
		};
		// 加载网络数据
		new Thread(new Runnable() {
			// Obtained once per Runnable and sent exactly once, at the end of run.
			Message msg = Message.obtain();
			@SuppressWarnings("resource")
			@Override
			public void run() {

				// fromHtml calls this for each image tag while it runs on the worker thread, so
				// the download never blocks the UI. If the URL is malformed or cannot be read, it
				// returns null.
				Html.ImageGetter imageGetter = new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						try {
							URL url = new URL(source);
							drawable = Drawable.createFromStream(url.openStream(), null);
							// The bounds are set to the image's own size, so it is drawn unscaled.
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return drawable;
					}
				};
				// Parsing happens off the main thread; only the finished Spanned is handed to the
				// UI thread.
				Spanned span = Html.fromHtml(buffer.toString(),
				imageGetter, null);
				msg.what = 0x101;
				msg.obj = span;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}
}
