/*
 * Holds one storage room: room and goods ids, a name, a String room_base_id, and its list of
 * GoodsBatchList batches.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StorageRoomList implements Serializable {
    private static final long serialVersionUID = -4284745873831509373L;
    public int storage_room_id;
    public int goods_info_id;
    public String room_name;
    public String room_base_id;
    public ArrayList<GoodsBatchList> goods_batch_list;
}
