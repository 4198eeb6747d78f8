/*
 * Plain holder for one chat message's id, body text and isMine flag; all fields stay publicly
 * writable.
 */
package com.ixlefen.in.models;

public class ChatMessage {
    public String messageId;
    public String body;
    public boolean isMine;

    public ChatMessage(String messageId, String body, boolean isMine) {
        this.messageId = messageId;
        this.body = body;
        this.isMine = isMine;
    }
}
