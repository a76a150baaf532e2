/*
 * Holds a share card's id, logo image, description, name and tunnel name as strings. The fields
 * are public, and each getter and setter only returns or assigns its own field, so direct access
 * and the accessors read and write the same state.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class GreenResumeInfo implements Serializable {

    private static final long serialVersionUID = 427370632989245334L;
    public String prId;
    public String logoImg;
    public String shareDescribe;
    public String shareName;
    public String tunnelName;


    public String getPrId() {
        return prId;
    }

    public String getTunnelName() {
        return tunnelName;

    }

    public void setTunnelName(String tunnelName) {
        this.tunnelName = tunnelName;
    }


    public void setPrId(String prId) {
        this.prId = prId;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }
}
