/*
 * Extends GroupSearchGroupInfo with group_owner and group_public as plain strings, under the names
 * this lookup returns.
 */
package com.evdeto.farming.bean;

/**
 * 某人加入的群组（按群id查询的结果）；群主和公开类型在此接口中名为group_owner、group_public
 */
public class GroupHisGrouopsInfo extends GroupSearchGroupInfo {

    /**
     * Its own fixed id, separate from the parent's, governs whether serialized instances can be
     * read back.
     */
    private static final long serialVersionUID = -6722916154580349270L;

    public String group_owner;//群主

    public String group_public;
}
