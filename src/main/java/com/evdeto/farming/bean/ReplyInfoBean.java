/*
 * Extends BaseBean with a public list of ReplyInfo entries named help_infos.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ReplyInfoBean extends BaseBean {
    public ArrayList<ReplyInfo> help_infos;
}
