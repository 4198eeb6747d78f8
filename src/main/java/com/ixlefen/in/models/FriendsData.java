/*
 * Mutable holder of text values for one row of a friends list: a user's identity and profile plus
 * an unread count and a last message. Nothing is parsed or validated, so the unread count stays
 * text such as "2", and a caller needing a number has to parse it. Every field starts as an empty
 * string, so a getter returns "" until its setter runs, and returns null only if a setter received
 * null.
 */
package com.ixlefen.in.models;

public class FriendsData {
    private String user_id = "";
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    public String getUserId() {
        return user_id;
    }

    private String username = "";
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }

    private String age = "";
    public void setAge(String age) {
        this.age = age;
    }

    private String gender = "";
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getGender() {
        return gender;
    }

    private String profile = "";
    public void setProfile(String profile) {
        this.profile = profile;
    }
    public String getProfile() {
        return profile;
    }

    private String unread_msg = "";
    public void setUnreadMsg(String unread_msg) {
        this.unread_msg = unread_msg;
    }
    public String getUnreadMsg() {
        return unread_msg;
    }

    private String last_msg = "";
    public void setLastMessage(String last_msg) {
        this.last_msg = last_msg;
    }
    public String getLastMessage() {
        return last_msg;
    }
}
