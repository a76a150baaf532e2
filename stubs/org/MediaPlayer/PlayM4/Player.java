// Stand-in for Hikvision's PlayM4 Player (vendor jar + native decoder, not served by any registry):
// play ports are handed out and freed and settings on a held port are accepted, but there is no decoder, so
// opening a stream fails and nothing is ever played, displayed or captured.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

public class Player {

    private static final int MAX_PORT = 16;
    private static final int ERROR_NONE = 0;
    /** 端口无效或参数错误 */
    private static final int ERROR_PARA_OVER = 1;
    /** 调用顺序错误：流未打开 */
    private static final int ERROR_ORDER = 2;
    /** 没有解码器 */
    private static final int ERROR_DEC_VIDEO = 4;

    private static final Player INSTANCE = new Player();

    private final boolean[] used = new boolean[MAX_PORT];
    private final int[] lastError = new int[MAX_PORT];
    private int noPortError = ERROR_NONE;

    public static class MPInteger {
        public int value;
    }

    private Player() {
    }

    public static Player getInstance() {
        return INSTANCE;
    }

    /** 取一个空闲端口，没有时返回 -1 */
    public synchronized int getPort() {
        for (int port = 0; port < MAX_PORT; port++) {
            if (!used[port]) {
                used[port] = true;
                lastError[port] = ERROR_NONE;
                return port;
            }
        }
        noPortError = ERROR_PARA_OVER;
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (!valid(port)) {
            return false;
        }
        used[port] = false;
        return true;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return accept(port);
    }

    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLength) {
        return key != null ? accept(port) : fail(port, ERROR_PARA_OVER);
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        return accept(port);
    }

    public synchronized boolean setDisplayBuf(int port, int frames) {
        return accept(port);
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        return accept(port);
    }

    /**
     * Always fails here and records ERROR_DEC_VIDEO on a held port, whereas the vendor player
     * opens the stream for decoding. play, inputData, stop, closeStream and the capture calls
     * below likewise always fail with ERROR_ORDER, so nothing is decoded, shown or captured.
     */
    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        return fail(port, ERROR_DEC_VIDEO);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean inputData(int port, byte[] data, int size) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean stop(int port) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean closeStream(int port) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger size) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger size) {
        return fail(port, ERROR_ORDER);
    }

    public synchronized int getLastError(int port) {
        return port >= 0 && port < MAX_PORT ? lastError[port] : noPortError;
    }

    private boolean valid(int port) {
        if (port >= 0 && port < MAX_PORT && used[port]) {
            return true;
        }
        noPortError = ERROR_PARA_OVER;
        if (port >= 0 && port < MAX_PORT) {
            lastError[port] = ERROR_PARA_OVER;
        }
        return false;
    }

    private boolean accept(int port) {
        if (!valid(port)) {
            return false;
        }
        lastError[port] = ERROR_NONE;
        return true;
    }

    private boolean fail(int port, int error) {
        if (!valid(port)) {
            return false;
        }
        lastError[port] = error;
        return false;
    }
}
