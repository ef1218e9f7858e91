package com.syralia.webrtc;

import androidx.annotation.NonNull;

/**
 * The local camera of a call: which way it faces, NONE while it is off.
 */
public class CameraState {
    public static final CameraState DEFAULT = new CameraState(Direction.NONE);

    private final Direction direction;

    public CameraState(@NonNull Direction direction) {
        this.direction = direction;
    }

    public boolean isCameraOn() {
        return direction == Direction.FRONT || direction == Direction.BACK;
    }

    public Direction getDirection() {
        return direction;
    }

    public enum Direction {
        FRONT, BACK, NONE;

        public Direction switchDirection() {
            switch (this) {
                case FRONT:
                    return BACK;
                case BACK:
                    return FRONT;
                default:
                    return this;
            }
        }
    }
}
