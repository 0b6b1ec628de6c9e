package com.qualelin.panorama.frame;

import com.qualelin.panorama.structs.CGPoint;
import com.qualelin.panorama.structs.PLRotation;

/**
 * The panorama camera at the cube centre: yaw in degrees clockwise from the station heading, pitch
 * in degrees up from the horizon.
 */
public class PLCamera {
    /** Degrees of turn per pixel of drag at factor 1. */
    private static final float DEGREES_PER_PIXEL = 0.01f;
    private static final float MAX_PITCH = 80f;

    private float mYaw;
    private float mPitch;

    /**
     * A drag from start to end: the picture follows the finger, so dragging right turns left and
     * dragging down looks up.
     */
    public void rotateWith(CGPoint start, CGPoint end, float factor) {
        mYaw -= (end.x - start.x) * DEGREES_PER_PIXEL * factor;
        setPitch(mPitch + (end.y - start.y) * DEGREES_PER_PIXEL * factor);
    }

    /** Yaw as accumulated, not brought into 0..360. */
    public float getyawRaw() {
        return mYaw;
    }

    /** Yaw in [0, 360). */
    public float getYaw() {
        float yaw = mYaw % 360f;
        return yaw < 0 ? yaw + 360f : yaw;
    }

    public float getPitch() {
        return mPitch;
    }

    public void setRotation(PLRotation rotation) {
        mYaw = rotation.yaw;
        setPitch(rotation.pitch);
    }

    /**
     * Device turned by the gyroscope: tilting up raises the pitch, turning left lowers the yaw.
     */
    public void gyroRotate(float pitchDelta, float yawDelta) {
        mYaw -= yawDelta;
        setPitch(mPitch + pitchDelta);
    }

    private void setPitch(float pitch) {
        mPitch = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch));
    }
}
