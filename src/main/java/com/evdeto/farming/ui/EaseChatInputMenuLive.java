/*
 * Builds a live-room chat input bar entirely in code when init is called. The top row holds a
 * single-line text field, an emoji button and a send button, and below it sits a hidden row of
 * tappable emoji. The emoji button toggles that row and hides the keyboard, each emoji is inserted
 * at the cursor, and send hands the text to the registered listener and clears the field. Of the
 * listener's three methods, only onSendMessage is called from this class.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

/**
 * 直播间聊天输入栏：输入框、表情、发送；表情栏由 toggleMore() 展开或收起
 */
public class EaseChatInputMenuLive extends LinearLayout implements View.OnClickListener {
	/** 表情栏中的表情 */
	private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
			"\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764"};
	private EditText editText;
	private Button btnEmoji;
	private Button btnSend;
	private LinearLayout moreContainer;
	private ChatInputMenuLiveListener listener;

	public EaseChatInputMenuLive(Context context) {
		super(context);
	}

	public EaseChatInputMenuLive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建输入栏；表情组暂不使用（可传 null）
	 */
	public void init(List<?> emojiconGroupList) {
		// editText is created only in this method, so it doubles as an already-built flag: a
		// second call returns before adding duplicate rows.
		if (editText != null) {
			return;
		}
		Context context = getContext();
		setOrientation(VERTICAL);
		LinearLayout primary = new LinearLayout(context);
		primary.setOrientation(HORIZONTAL);
		editText = new EditText(context);
		editText.setSingleLine(true);
		// Width 0 with weight 1 lets the text field take whatever width the two buttons leave.
		primary.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btnEmoji = new Button(context);
		btnEmoji.setText("表情");
		btnEmoji.setOnClickListener(this);
		primary.addView(btnEmoji);
		btnSend = new Button(context);
		btnSend.setText("发送");
		btnSend.setOnClickListener(this);
		primary.addView(btnSend);
		addView(primary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		moreContainer = new LinearLayout(context);
		moreContainer.setOrientation(HORIZONTAL);
		moreContainer.setVisibility(GONE);
		for (final String emoji : EMOJIS) {
			TextView tv = new TextView(context);
			tv.setText(emoji);
			tv.setTextSize(24);
			tv.setPadding(12, 12, 12, 12);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inserts at the cursor rather than appending, so any text after the cursor
					// stays where it is.
					editText.getText().insert(editText.getSelectionStart(), emoji);
				}
			});
			moreContainer.addView(tv);
		}
		addView(moreContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setChatInputMenuLiveListener(ChatInputMenuLiveListener listener) {
		this.listener = listener;
	}

	/**
	 * 展开或收起表情栏，同时收起软键盘
	 */
	public void toggleMore() {
		// Before init there is no emoji row, so the call does nothing.
		if (moreContainer == null) {
			return;
		}
		hideKeyboard();
		moreContainer.setVisibility(moreContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnEmoji) {
			toggleMore();
		} else if (v == btnSend) {
			String content = editText.getText().toString();
			// Whitespace-only input is ignored, but the untrimmed text is what gets sent, e.g. "
			// hi " keeps its spaces. The field is cleared even when no listener is set, and in
			// that case the text is dropped.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			editText.setText("");
			if (listener != null) {
				listener.onSendMessage(content);
			}
		}
	}

	public interface ChatInputMenuLiveListener {
		/**
		 * 发送消息
		 */
		void onSendMessage(String content);

		/**
		 * 点击大表情
		 */
		void onBigExpressionClicked(EaseEmojicon emojicon);

		/**
		 * 按住说话按钮的触摸事件
		 */
		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
	}
}
