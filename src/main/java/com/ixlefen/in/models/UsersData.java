/*
 * Mutable holder of text values describing one user: identity and profile, a session id, a phone
 * number, a position as latitude and longitude, and a live status. Coordinates stay as strings, so
 * nothing here parses, rounds or range-checks them. Every field starts as an empty string, so a
 * getter returns "" until the matching setter runs.
 */
package com.ixlefen.in.models;

public class UsersData {
    private String user_id = "";
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    public String getUserId() {
        return user_id;
    }

    private String session_id = "";
    public void setSessionId(String session_id) {
        this.session_id = session_id;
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
    public String getAge() {
        return age;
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

    private String phone = "";
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Accepts any text, for example "12.97", and also accepts an empty or unparsable value
     * unchanged.
     */
    private String latitude = "";
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    private String longitude = "";
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Stored as given; no set of allowed values is enforced here.
     */
    private String live_status = "";
    public void setLiveStatus(String live_status) {
        this.live_status = live_status;
    }
    public String getLiveStatus() {
        return live_status;
    }
}
