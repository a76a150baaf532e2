/*
 * Extends BaseResponse with a DataEntity holding a room id, an online user count stored as text,
 * and a list of comments. DataEntity and its nested CommentsEntity implement Parcelable, so they
 * can be passed between Android components. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructors, reached through each CREATOR, read them back in that same order. The
 * comment list is written with writeList and read back into a new ArrayList using CommentsEntity's
 * class loader.
 */
package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论实体类
 */

public class PartContent extends BaseResponse{

    /**
     * Stays null until setData runs, so getData may return null.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Parcelable {
        private String roomId;
        private String onlineUserNumber;
        /**
         * May be null on an object built with the no-arg constructor; after a trip through the
         * Parcel constructor it is never null, though it may be empty.
         */
        private List<CommentsEntity> comments;

        public String getOnlineUserNumber() {
            return onlineUserNumber;
        }

        public String getRoomId() {
            return roomId;
        }

        public List<CommentsEntity> getComments() {
            return comments;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is roomId, onlineUserNumber, then comments; the Parcel constructor
            // must read in exactly this order, or values land in the wrong fields.
            dest.writeString(this.roomId);
            dest.writeString(this.onlineUserNumber);
            // writeList writes each element as a generic value, and Parcelable elements such as
            // CommentsEntity are written through their own writeToParcel.
            dest.writeList(this.comments);
        }

        /**
         * Leaves every field null; since there are no setters, the Parcel constructor is the only
         * code here that assigns them.
         */
        public DataEntity() {
        }

        protected DataEntity(Parcel in) {
            this.roomId = in.readString();
            this.onlineUserNumber = in.readString();
            // A new list is created first because readList adds elements to an existing list
            // rather than returning one.
            this.comments = new ArrayList<DataEntity.CommentsEntity>();
            // The class loader lets the Parcel find the CommentsEntity class when it rebuilds each
            // element.
            in.readList(this.comments, DataEntity.CommentsEntity.class.getClassLoader());
        }

        /**
         * Android uses CREATOR to rebuild a DataEntity from a Parcel, and newArray allocates a
         * typed array of the requested size.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        /**
         * A single comment; once built it cannot be changed, because it has getters only.
         */
        public static class CommentsEntity implements Parcelable {
            private String content;
            private int number;
            private int position;
            private String userId;
            private String userName;

            public CommentsEntity(String content, int number, int position, String userId, String userName) {
                this.content = content;
                this.number = number;
                this.position = position;
                this.userId = userId;
                this.userName = userName;
            }

            public String getContent() {
                return content;
            }

            public int getNumber() {
                return number;
            }

            public int getPosition() {
                return position;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order content, number, position, userId, userName must match the reads in
                // the Parcel constructor below.
                dest.writeString(this.content);
                dest.writeInt(this.number);
                dest.writeInt(this.position);
                dest.writeString(this.userId);
                dest.writeString(this.userName);
            }

            protected CommentsEntity(Parcel in) {
                this.content = in.readString();
                this.number = in.readInt();
                this.position = in.readInt();
                this.userId = in.readString();
                this.userName = in.readString();
            }

            public static final Creator<CommentsEntity> CREATOR = new Creator<CommentsEntity>() {
                @Override
                public CommentsEntity createFromParcel(Parcel source) {
                    return new CommentsEntity(source);
                }

                @Override
                public CommentsEntity[] newArray(int size) {
                    return new CommentsEntity[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
