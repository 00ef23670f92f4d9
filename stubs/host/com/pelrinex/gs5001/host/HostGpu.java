package com.pelrinex.gs5001.host;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GPU under libGDX. The JVM has no EGL surface and no GL thread, so the
 * host says GLES 2.0 is there (ShadowAndroidGraphics), hands libGDX a GL that does nothing but
 * lets shaders compile and link, and makes the GL thread's calls itself (render).
 */
public final class HostGpu {

    /** No-op GLES 2.0: objects get id 1, shaders compile and link, active names are "active" + index. */
    private static final GL20 GL20_STUB = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
            new Class<?>[]{GL20.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glCreateShader":
                    case "glCreateProgram":
                    case "glGenTexture":
                    case "glGenBuffer":
                    case "glGenFramebuffer":
                    case "glGenRenderbuffer":
                        return 1;
                    case "glGetShaderiv":
                    case "glGetProgramiv":
                        ((IntBuffer) args[2]).put(0, 1);
                        return null;
                    case "glGetActiveAttrib":
                    case "glGetActiveUniform":
                        return "active" + args[1];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return zero(method.getReturnType());
                }
            });

    /** The GL10 the renderer callbacks get; they only set the viewport and read strings. */
    private static final GL10 GL10_STUB = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) ->
                    method.getReturnType() == String.class ? "OpenGL ES 2.0" : zero(method.getReturnType()));

    private HostGpu() {
    }

    /** libGDX asks EGL whether GLES 2.0 is there; the host says yes. */
    @Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    /**
     * Plays the GL thread for an AndroidApplication screen: a surface of width x height (the first
     * time this runs the listener's create(), then resize()), then the given number of frames.
     */
    public static AndroidGraphics render(AndroidApplication activity, int width, int height, int frames) {
        AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        // Also sets Gdx.gl and Gdx.gl20.
        graphics.setGL20(GL20_STUB);
        graphics.onSurfaceChanged(GL10_STUB, width, height);
        for (int i = 0; i < frames; i++) {
            graphics.onDrawFrame(GL10_STUB);
        }
        return graphics;
    }

    /** Clears libGDX's statics, which Robolectric does not reset between tests. */
    public static void reset() {
        Gdx.app = null;
        Gdx.graphics = null;
        Gdx.audio = null;
        Gdx.input = null;
        Gdx.files = null;
        Gdx.net = null;
        Gdx.gl = null;
        Gdx.gl20 = null;
        Gdx.gl30 = null;
    }

    private static Object zero(Class<?> type) {
        if (type == int.class) {
            return 0;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        return type == String.class ? "" : null;
    }
}
