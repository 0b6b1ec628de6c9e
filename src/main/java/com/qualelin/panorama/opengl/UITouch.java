package com.qualelin.panorama.opengl;

import com.qualelin.panorama.structs.CGPoint;

/**
 * One finger on the panorama surface.
 */
public class UITouch {
    public CGPoint location;

    public UITouch(CGPoint location) {
        this.location = location;
    }
}
