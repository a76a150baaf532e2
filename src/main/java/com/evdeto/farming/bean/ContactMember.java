package com.evdeto.farming.bean;

/**
 * Unlike most beans here it is not Serializable, so it cannot go into a Bundle as a Serializable.
 */
public class ContactMember {
    public int contact_id;
    public String contact_name;
    public String contact_phone;
    public String sortKey;

    /**
     * "contact_id": , //联系人id
     "contact_name": "", //联系人姓名
     "contact_phone": "" //联系人手机号
     */
}
