// Replacement for AigeStudio DatePicker's DPMode (not served by any registry): how taps on days are handled.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    /** 点一个日期即选定 */
    SINGLE
}
