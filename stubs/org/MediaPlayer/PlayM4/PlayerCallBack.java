// Stand-in for Hikvision PlayM4's PlayerCallBack (vendor jar, not served by any registry).
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType, int reserved);
    }
}
