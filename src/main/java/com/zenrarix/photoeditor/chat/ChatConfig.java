/*
 * Static chat settings: the socket host and port that HomeActivity connects to, the HTTP base, and
 * the two flags HomeActivity passes to ChatFragment.
 */
package com.zenrarix.photoeditor.chat;

/**
 * Settings of the chat: the chat server's address, its HTTP side, and the image types that
 * HomeActivity hands to ChatFragment.
 */
public class ChatConfig {
    public static String host = "localhost";
    public static int port = 8091;
    public static String httpUrl = "http://localhost:8090/chat/";
    public static boolean liveCamStatus = false;
    public static boolean developerMode = false;

    /**
     * This is an instance field, built from httpUrl's value when a ChatConfig is constructed.
     */
    public String uploadUrl = httpUrl + "upload";
}
