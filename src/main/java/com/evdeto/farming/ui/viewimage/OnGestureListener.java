package com.evdeto.farming.ui.viewimage;

/**
 * GestureDetector 报告手势的监听类型。项目中没有实现和调用其回调的代码，故不声明方法。
 */
public interface OnGestureListener {
}
