/*
 * Holds one admin's fields as read from the server's list reply. The values are set only by the
 * constructor and read through getters; there are no setters.
 */
package com.melnofen.livestream.com.blackboard.livestream.gettersetter;

/**
 * One admin or teacher as the list methods of the controllers read it from the server.
 */
public class AdminGetterSetter {
    /**
     * id holds the reply's "userID", and password is kept as the server sent it.
     */
    private String name, id, image, phoneNumber, address, password;

    public AdminGetterSetter(String name, String id, String image, String phoneNumber, String address, String password) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getPassword() {
        return password;
    }
}
