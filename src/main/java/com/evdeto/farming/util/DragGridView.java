/*
 * A GridView whose cells can be dragged. On touch-down the touched cell is snapshotted into a
 * bitmap and shown in a separate floating window that ignores touches. Move events reposition that
 * window, and up or cancel events remove it. On release over a different cell, the abstract
 * doFinishDrag receives the drop and drag positions, so the subclass does the reordering. The
 * offsets worked out on touch-down are reused on every move, which keeps the finger at the same
 * spot on the image. The last index of MainActivity.list is refused both as a drag source and as a
 * drop target.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdeto.farming.ui.fragment.MainActivity;

/**
 * Drag GridView
 */
abstract public class DragGridView extends GridView{
	
	private int dragPosition; // 需要拖动的View id

	private int dropPosition; // 释放的View id

	private int dragPointX; // 拖动开始时 距离当前元素左上角的X偏移量

	private int dragPointY; // 拖动开始时，距离当前元素左上角的Y偏移量

	private int dragOffsetX; // GridView 在屏幕上的X偏移量

	private int dragOffsetY; // GridView 在屏幕上的Y偏移量

	private WindowManager windowManager; // windowManager 主要是屏幕中放置 ImageView

	private WindowManager.LayoutParams windowParams; // layout 参数

	private ImageView dragImageView; // 拖动View, 显示拖动对象的ImageView

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down event can start a drag; every other event gets the default interception.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Both positions start at the touched cell, so a release outside any cell leaves them
			// equal and onDrop then does nothing.
			dragPosition = dropPosition = pointToPosition(x, y); // pointToPosition 各控件坐标的对应 (根据触点获取相应的view
			// id)

			if (dragPosition == AdapterView.INVALID_POSITION||MainActivity.list.size()-1 == dragPosition) { //INVALID_POSITION = -1
				// A touch outside every cell, or on the last index of MainActivity.list, gets
				// normal GridView handling and no floating image.
				return super.onInterceptTouchEvent(ev);
			}else {
				Log.e(dragPosition+"","下表");
			}

			// getChildAt indexes only the visible children, so the first visible adapter position
			// is subtracted.
			ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			// 当前对象距离当前父对象的左上角的距离，
			dragPointX = x - item.getLeft(); // 当前对象距离当前父对象的左上角X位置偏移量
			dragPointY = y - item.getTop(); // 当前对象距离当前父对象的左上角Y位置偏移量
			// Raw screen coordinate minus view coordinate gives the grid's screen origin; for
			// example, rawX 300 with x 100 gives 200.
			dragOffsetX = (int) (ev.getRawX() - x); // GridView 在屏幕上的X偏移量
			dragOffsetY = (int) (ev.getRawY() - y); // GridView 在屏幕上的Y偏移量

			item.destroyDrawingCache(); // 在onLayout后的调用需要清除原来的cache， 否则返回旧的图像
			item.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
			startDrag(bm, x, y);
			// The event is not intercepted; the dragImageView set by startDrag is what
			// onTouchEvent checks for later moves.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Drag 事件开始
	 * 
	 * @param bm
	 *            被拖拽的图片
	 * @param x
	 *            触点在 GridView 中的X坐标
	 * @param y
	 *            触点在 GridView 中的Y坐标
	 */
	private void startDrag(Bitmap bm, int x, int y) {
		// Removes any image left from an earlier drag so that only one floating window exists.
		stopDrag(); // 停止显示之前的drag事件
		
		windowParams = new WindowManager.LayoutParams();
		System.out.println("X: "+x+" dragPointX: "+dragPointX+" dragOffsetX: "+dragOffsetX);
		
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;

		// For example, x 150, dragPointX 30 and dragOffsetX 200 give 320, which keeps the image's
		// left edge where the cell's left edge sits relative to the finger.
		windowParams.x = x - dragPointX + dragOffsetX; // 计算被托动的view距离手机屏幕左边的位置
		windowParams.y = y - dragPointY + dragOffsetY; // 计算被托动的view距离手机屏幕顶部的位置

		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// FLAG_NOT_TOUCHABLE lets touches pass through the floating image to the grid beneath, so
		// the grid keeps getting move and up events.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		windowParams.format = PixelFormat.TRANSLUCENT; // 表示 转化的透明格式
		windowParams.windowAnimations = 0; // 拖动时view 的动画无
		
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// onDrag and stopDrag reuse this windowManager, so both depend on startDrag having run
		// first.
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	/**
	 * 
	 * @param ev
	 *            事件源
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events are passed to super in every case; the drag logic runs only while a floating
		// image exists.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// The image is removed before onDrop so that it disappears even when onDrop
				// returns early.
				stopDrag();
				onDrop(x, y); // 这里执行开始拖动时候的view ，跟随手指移动到释放处的两个view互换
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 拖动焦点方法，主要是在层中修改移屏的移动的位置 window.
	 * 
	 * @param x
	 *            WINDOW 的x坐标
	 * @param y
	 *            WINDOW 的y坐标
	 */
	private void onDrag(int x, int y) {
		if (dragImageView != null) {

			// Transparency is set only on moves, so the image stays opaque until the first move.
			windowParams.alpha = 0.6f; // 拖动的view的透明度
			windowParams.x = x - dragPointX + dragOffsetX; // 图片位置跟着用户滑动变化而变化
			windowParams.y = y - dragPointY + dragOffsetY; // 图片位置跟着用户滑动变化而变化
			windowManager.updateViewLayout(dragImageView, windowParams); // 更新ImageView 的位置
		}
	}

	/**
	 * 这个函数在ACTION_UP中 执行，释放位置有效且不同于拖动位置时调用 doFinishDrag
	 * 
	 */
	private void onDrop(int x, int y) {
		// A release outside any cell keeps the earlier dropPosition, which is still the drag
		// start.
		int tempPosition = pointToPosition(x, y);

		if (tempPosition != INVALID_POSITION) {
			dropPosition = tempPosition;
		}
		
		// 最后一个控件的位置不能作为释放位置
		if(MainActivity.list.size()-1 == dropPosition){
			// Dropping onto the last list index cancels the swap.
			return;
		}
		
		if (dropPosition != dragPosition) {
			// The drop position is passed first and the drag position second.
			doFinishDrag(dropPosition, dragPosition);
		}
	}

	// GridView need to override doFinishDrag
	/**
	 * 
	 * @param dropPosition
	 *            释放区域的View id
	 * @param dragPosition
	 *            被拖拽View id
	 */
	protected abstract void doFinishDrag(int dropPosition, int dragPosition);

	/**
	 * 移除之前显示的View事件
	 */
	private void stopDrag() {
		if (dragImageView != null) {
			// The field is cleared after removal so that repeated calls do nothing.
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

}
