/*
 * The outgoing half of the chat; HomeActivity implements it by writing one line to the server per
 * call.
 */
package com.zenrarix.photoeditor.chat.callback;

import org.json.JSONObject;

/**
 * What ChatFragment sends over the chat server's connection.
 */
public interface ChatConnection {
    void sendTyping();

    void sendAcknowledgement(String id);

    void sendMessage(JSONObject message);
}
