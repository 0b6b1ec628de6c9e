package com.qualelin.panorama.frame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 for tests: records the name and arguments of every call, hands out texture ids and
 * otherwise does nothing. Wrapped in MatrixTrackingGL, as PLSurfaceView wraps the real one.
 */
public class RecordingGL {
    /**
     * Parallel to args: entry i here is the name of the call whose arguments are args entry i, so
     * tests must clear both together to keep them aligned.
     */
    public final List<String> calls = new ArrayList<String>();
    public final List<Object[]> args = new ArrayList<Object[]>();
    /**
     * Texture ids start at 1 and only grow, so ids are not reused within one RecordingGL.
     */
    private int mNextTexture = 1;

    public MatrixTrackingGL gl() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        synchronized (calls) {
                            calls.add(method.getName());
                            RecordingGL.this.args.add(args);
                        }
                        if (method.getName().equals("glGenTextures")) {
                            // glGenTextures(n, ids, offset) fills ids[offset .. offset+n-1]. For
                            // example, a first call with n 2 and offset 0 writes 1 and 2.
                            int[] ids = (int[]) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) {
                                ids[(Integer) args[2] + i] = mNextTexture++;
                            }
                        }
                        Class<?> r = method.getReturnType();
                        // Primitive int and boolean results get a value rather than null, because
                        // the proxy's null would fail when unboxed to the primitive return type.
                        if (r == int.class) {
                            return 0;
                        } else if (r == boolean.class) {
                            return false;
                        }
                        return null;
                    }
                });
        return new MatrixTrackingGL(gl);
    }

    public int count(String name) {
        int n = 0;
        // Takes the same lock as the proxy's handler, so a count taken while another thread draws
        // sees a consistent list.
        synchronized (calls) {
            for (String c : calls) {
                if (c.equals(name)) {
                    n++;
                }
            }
        }
        return n;
    }
}
