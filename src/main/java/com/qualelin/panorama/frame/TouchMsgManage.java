/*
 * Gathers a touch's pointers into lists of points and answers two questions about the first one:
 * whether it lies within the display and where it is. Call isTouchInView before
 * getLocationOfFirstTouch, because only the former guards against an empty or null list.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns touch events on the panorama surface into UITouch lists (one per finger, view pixels).
 */
public class TouchMsgManage {

    public static List<UITouch> getTouches(MotionEvent event, Context context) {
        List<UITouch> touches = new ArrayList<UITouch>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Points are taken by pointer index, not pointer id, so after a finger lifts the same
            // finger can sit at another list position.
            touches.add(new UITouch(new CGPoint(event.getX(i), event.getY(i))));
        }
        return touches;
    }

    public static List<UITouch> getTouches(float x, float y, Context context) {
        List<UITouch> touches = new ArrayList<UITouch>();
        touches.add(new UITouch(new CGPoint(x, y)));
        return touches;
    }

    /**
     * True when there is a first touch and it lies on the screen.
     */
    public static boolean isTouchInView(List<UITouch> touches, Context context) {
        if (touches == null || touches.isEmpty()) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        CGPoint p = touches.get(0).location;
        // Edges count as inside, and the bounds are the whole display's pixels, not the view's
        // size.
        return p.x >= 0 && p.y >= 0 && p.x <= dm.widthPixels && p.y <= dm.heightPixels;
    }

    public static CGPoint getLocationOfFirstTouch(List<UITouch> touches, Context context) {
        return touches.get(0).location.clone();
    }
}
