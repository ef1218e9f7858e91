package com.syralia.lib.message.bean;

/**
 * WebRTC ICE candidate.
 */
public class IceUpdate {

    private String sdp;
    private String sdpMid;
    private int sdpMlineIndex;

    public IceUpdate() {
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getSdpMid() {
        return sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public int getSdpMlineIndex() {
        return sdpMlineIndex;
    }

    public void setSdpMlineIndex(int sdpMlineIndex) {
        this.sdpMlineIndex = sdpMlineIndex;
    }

}
