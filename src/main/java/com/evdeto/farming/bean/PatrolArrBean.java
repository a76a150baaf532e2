/*
 * Extends BaseBean with the list of ArtificialPatrolTaskArrInfo tasks held in
 * artificialPatrolTaskArr.
 */
package com.evdeto.farming.bean;

import java.util.List;

/**
 * 品种巡检详情实体类
 */

public class PatrolArrBean extends BaseBean {
    public List<ArtificialPatrolTaskArrInfo> artificialPatrolTaskArr;

}
