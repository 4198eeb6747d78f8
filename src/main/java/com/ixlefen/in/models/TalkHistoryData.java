/*
 * Mutable holder of text values for one talk-history entry: a user's identity and profile together
 * with a session id, a status and a block value. Each value is stored exactly as given, with no
 * parsing, trimming or validation. Every field starts as an empty string, so a getter returns ""
 * until the matching setter runs, and returns null only if that setter received null.
 */
package com.ixlefen.in.models;

public class TalkHistoryData {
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

    private String status = "";
    public void setStatus(String status) {
        this.status = status;
    }

    private String block = "";
    public void setBlock(String block) {
        this.block = block;
    }
    public String getBlock() {
        return block;
    }
}
