/*
 * Plain holder of an upload type's id, name and folder name; the fields are public, and each
 * getter returns its field unchanged.
 */
package com.evdeto.farming.bean;

/**
 * 上传类型
 */
public class OssUploadType {

    public int dataId;
    public String name;
    public String folderName;

    public int getDataId() {
        return dataId;
    }

    public String getName() {
        return name;
    }

    public String getFolderName() {
        return folderName;
    }

}
