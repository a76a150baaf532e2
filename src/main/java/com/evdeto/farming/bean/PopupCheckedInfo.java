/*
 * Holds one list row's name, text id and checked state.
 */
package com.evdeto.farming.bean;

public class PopupCheckedInfo {
    public String name;//ListView选中项名称
    public String id;//ListView选中项id
    public boolean isCheck;//ListView是否选中

}
