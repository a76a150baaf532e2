/*
 * Carries one int playback position between players over an event bus; it is set once in the
 * constructor and only has a getter.
 */
package com.evdeto.farming.bean;

/**
 * 播放器之间通过EventBus传递的播放位置
 */
public class EventBean {

    private int position;

    public EventBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
