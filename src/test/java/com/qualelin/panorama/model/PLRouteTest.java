/*
 * Tests PLRoute and PLArrows against a TextureCache over a recording GL, whose insertImage
 * override remembers the last bitmap uploaded. One test gives a route the same points with and
 * without a near-duplicate point inserted, and checks that the left and right edges computed for
 * the final point agree. The other sets focus on a route and on arrows, and checks that the focus
 * image, not the normal one, is what gets uploaded.
 */
package com.qualelin.panorama.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.qualelin.panorama.frame.RecordingGL;
import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;
import com.qualelin.panorama.structs.PlRoutePointModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode gives Robolectric bitmaps real pixels, so eraseColor fills them and
 * getPixel reads back what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PLRouteTest {
    private final Bitmap normal = solid(Color.RED);
    private final Bitmap focus = solid(Color.BLUE);
    /** The last bitmap uploaded as a texture. */
    private Bitmap uploaded;
    /**
     * Each insertImage first records its bitmap in uploaded and then stores it as usual, so
     * uploaded always holds the most recent upload from any route or arrows sharing this cache.
     */
    private final TextureCache cache = new TextureCache(new RecordingGL().gl()) {
        @Override
        public void insertImage(PanoramaImageKey key, Bitmap bitmap) {
            uploaded = bitmap;
            super.insertImage(key, bitmap);
        }
    };

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Each call builds a fresh route on the shared cache, with the red normal image and the blue
     * focus image set before any route is given.
     */
    private PLRoute route() {
        PLRoute route = new PLRoute();
        route.initialize(cache);
        route.setBitmap(normal);
        route.setFocusBitmap(focus);
        return route;
    }

    /** Route points (lon, lat pairs) placed around a station heading north. */
    private static List<PlRoutePointModel> points(double... lonLat) {
        List<PlRoutePointModel> list = new ArrayList<PlRoutePointModel>();
        for (int i = 0; i < lonLat.length; i += 2) {
            PlRoutePointModel p = new PlRoutePointModel(lonLat[i], lonLat[i + 1]);
            // Every point is anchored to the same station position, so all edges are computed in
            // one frame and are comparable across lists.
            p.setAnchor(116.0, 40.0, 0);
            list.add(p);
        }
        return list;
    }

    @Test
    public void aRepeatedPointLeavesTheRouteAsWithoutIt() {
        List<PlRoutePointModel> plain = points(116.0, 39.9999, 116.0, 40.0002, 116.0003, 40.0004);
        // The inserted third point sits 0.000002 degrees east of the second in both axes, a near
        // repeat, while the first, second and last points match plain exactly.
        List<PlRoutePointModel> repeated = points(116.0, 39.9999, 116.0, 40.0002, 116.000002, 40.000202,
                116.0003, 40.0004);
        route().setRoute(plain, 0);
        route().setRoute(repeated, 0);

        // Both ends are the point (116.0003, 40.0004). Their edges must agree within 1e-4, showing
        // the repeat did not bend the final segment.
        PlRoutePointModel end = plain.get(2), endAfterRepeat = repeated.get(repeated.size() - 1);
        assertEquals(end.getLeftX(), endAfterRepeat.getLeftX(), 1e-4);
        assertEquals(end.getLeftZ(), endAfterRepeat.getLeftZ(), 1e-4);
        assertEquals(end.getRightX(), endAfterRepeat.getRightX(), 1e-4);
        assertEquals(end.getRightZ(), endAfterRepeat.getRightZ(), 1e-4);
    }

    @Test
    public void focusedArrowsUseTheFocusImage() {
        PLRoute route = route();
        route.setFocus();
        route.setRoute(points(116.0, 39.9999, 116.0, 40.0002), 0);
        // setFocus was called before setRoute, so the route's texture upload is expected to be the
        // blue focus bitmap itself.
        assertSame(focus, uploaded);

        PLArrows arrows = new PLArrows();
        arrows.initialize(cache);
        arrows.setBitmap(normal);
        arrows.setFocusBitmap(focus);
        arrows.setFocus();
        // The arrows' upload replaces uploaded, so the pixel check below reads the arrows'
        // texture, not the route's.
        arrows.setArrows(Arrays.asList(0.0), Arrays.asList("Riverside Road"), Arrays.asList(90.0),
                Arrays.asList(0.0));
        // The direction texture is the arrow image with the direction's name drawn on it.
        assertEquals(Color.BLUE, uploaded.getPixel(1, 1));
    }
}
