/*
 * Shows a live camera preview on a SurfaceView. init logs in through HikManager, creates a
 * HikPreviewManager and copies its player port and Player, registers itself as surface callback,
 * and hands over a DeviceBean and itself. preview posts message 1 from a background thread, and
 * the handler then runs previewManager.preview on the handler's thread. The surface callbacks
 * attach or detach the player's video window by port. destroy drops any queued preview and stops
 * playback.
 */
package com.evdeto.farming.hkmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.util.L;

import org.MediaPlayer.PlayM4.Player;

public class HikSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        OnHikPreviewListener{
    private HikManager manager;
    private HikPreviewManager previewManager;
    private Player m_oPlayerSDK = null;
    
    private static final String TAG = "log";
    /**
     * Refreshed from the preview manager in each surface callback, because the manager may assign
     * its port after init. A value of -1 means no port yet.
     */
    private int m_iPort = -1;
    
    private boolean canUsed = true ;
    /**
     * Passing false also calls drawText, whose body only logs.
     */
    public void canUsed(boolean canUsed) {
    	L.i("我被调用了18");
		this.canUsed = canUsed;
		if(!canUsed){
			drawText();
		}
	}
    public boolean canUsed() {
		return canUsed;
	}
    public HikSurfaceView(Context context) {
        super(context);
        L.i("HikSurfaceView构造方法--1"+this);
    }

    public HikSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.i("HikSurfaceView构造方法-2-"+this);
    }

    public HikSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        L.i("HikSurfaceView构造方法3--"+this);
    }

    /**
     * Login runs before the preview manager is created. A null manager leaves the view untouched,
     * and every later method then returns early.
     */
    public void init(Context context, PlotVideoInfo plotVideoInfo, HikManager manager) {
        L.i("我被调用了14");
        if (manager == null) {
            return;
        }
        
        this.manager = manager;
        manager.login(plotVideoInfo);
     // 开启渲染框
        if(previewManager==null){
        	previewManager = new HikPreviewManager(manager);
        }
        m_iPort = this.previewManager.getM_iPort();
        m_oPlayerSDK = this.previewManager.getM_oPlayerSDK();
        getHolder().addCallback(this);
        setDeviceInfo(plotVideoInfo);
        previewManager.setSurfaceView(this);
        
        preview();
    }
    /**
     * Copies address, credentials, port and channel into a DeviceBean for the preview manager. It
     * does nothing before a preview manager exists.
     */
    public void setDeviceInfo(PlotVideoInfo plotVideoInfo){
    	L.i("我被调用了13");
    	if (previewManager == null) {
            return;
        }
    	DeviceBean deviceBean = new DeviceBean();
		deviceBean.setIP(plotVideoInfo.getIp());
		deviceBean.setUserName(plotVideoInfo.getUsername());
		deviceBean.setPassWord(plotVideoInfo.getPassword());
		deviceBean.setPort(plotVideoInfo.getPort());
		deviceBean.setChannel(plotVideoInfo.getChannel());
		previewManager.setDeviceBean(deviceBean);
    }

    /**
     * The thread only posts message 1, so previewManager.preview always runs on the handler's
     * looper.
     */
    public void preview() {
    	L.i("我被调用了11");
        if (previewManager == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
            	L.i("我被调用了12");
            	Message msg = new Message();
            	msg.what = 1;
            	handler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * Removing message 1 first cancels a preview that is still queued, so playback stays stopped.
     */
    public void destroy() {
    	L.i("我被调用了9");
        if (previewManager == null) {
            return;
        }
        L.i("我被调用了10");
        handler.removeMessages(1);
        previewManager.stopPlay();
    }
    

    public boolean isShowing() {
    	L.i("我被调用了8");
        if (previewManager == null) {
            return false;
        }
        return previewManager.isShowing();
    }
    
    /**
     * Lazily creates a preview manager with the current manager, which is null if neither init nor
     * getManager has run.
     */
    public HikPreviewManager getPreviewManager() {
    	L.i("我被调用了7");
    	if(previewManager == null)
    		previewManager = new HikPreviewManager(manager);
		return previewManager;
	}
    
    
    /**
     * The HikManager created here is not logged in and has no SDK setup.
     */
    public HikManager getManager() {
    	L.i("我被调用了6");
    	if(manager == null)
    		manager = new HikManager();
    	
		return manager;
	}
    
    public void drawText(){
    	L.i("我被调用了5");
    	
    }

	@Override
	public void previewSuccess() {
		L.i("我被调用了4");
		
	}

	@Override
	public void previewError(String s) {
		L.i("我被调用了3");
		
	}
	/**
	 * Any error text marks the view unusable. The message itself is only ignored.
	 */
	@Override
	public void showUserErrorMessage(String s) {
		canUsed(false);
		L.i("我被调用了2");
	}
	/**
	 * Attaches the player's video window only when a port exists, a Player was copied in init, and
	 * the surface is valid.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		L.i("我被调用了1");
		if(previewManager == null){
			return;
		}
		m_iPort = previewManager.getM_iPort();
		Log.i(TAG, "surface is created" + m_iPort);
		if (-1 == m_iPort) {
			return;
		}
		Surface surface = holder.getSurface();
		if (m_oPlayerSDK != null && true == surface.isValid()) {
		    if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
		    	Log.e(TAG, "Player setVideoWindow failed!-create");
		    	Log.i(TAG, "Player setVideoWindow failed!-create");
		    }
		}
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		L.i("我被调用了change");
		
	}
	/**
	 * Detaches the video window by passing a null holder for the same port, so the player stops
	 * drawing to a surface that is going away.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		L.i("我被调用了destory");
		if(previewManager == null)
			return;
		m_iPort = previewManager.getM_iPort();
		Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
		if (-1 == m_iPort) {
			return;
		}
		if (m_oPlayerSDK != null && true == holder.getSurface().isValid()) {
		    if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
		    	Log.e(TAG, "Player setVideoWindow failed!-destory");
		    	Log.i(TAG, "Player setVideoWindow failed!-destory");
		    }
		}
		destroyDrawingCache();
	}
	
	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
	 * view.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		L.i(   "我被调用了16");
    		if (msg.what == 1) {
                previewManager.preview();
            }
    		
    	}
    
    };

}
