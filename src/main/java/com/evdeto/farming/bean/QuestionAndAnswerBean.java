/*
 * Extends BaseBean with the list of question entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

//问答
public class QuestionAndAnswerBean extends BaseBean {
    public ArrayList<QuestionAndAnwserInfo> help_infos;
}
