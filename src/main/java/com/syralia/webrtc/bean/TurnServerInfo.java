package com.syralia.webrtc.bean;

import java.util.List;

/**
 * ICE servers for a call as the server hands them out: the URLs, and the credentials that the
 * TURN ones need.
 */
public class TurnServerInfo {
    private List<String> hosts;
    private String username;
    private String password;

    public List<String> getHosts() {
        return hosts;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
