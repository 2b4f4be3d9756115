package com.melnofen.livestream.com.blackboard.livestream.gettersetter;

/**
 * One room. The date-time starts with its "dd-MM-yyyy" date, then a space; isLive is "1" for a
 * room that is live now.
 */
public class GroupGetterSetter {
    private String roomID, roomName, roomDescription, roomURL, roomDatetime, isLive;

    public GroupGetterSetter(String roomID, String roomName, String roomDescription, String roomURL, String roomDatetime, String isLive) {
        this.roomID = roomID;
        this.roomName = roomName;
        this.roomDescription = roomDescription;
        this.roomURL = roomURL;
        this.roomDatetime = roomDatetime;
        this.isLive = isLive;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRoomURL() {
        return roomURL;
    }

    public String getRoomDatetime() {
        return roomDatetime;
    }

    public String getIsLive() {
        return isLive;
    }
}
