package gdxstub;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for OpenGL ES 2.0 (libGDX's GL20), which libGDX's headless backend has none of: every call is taken and
 * draws nothing. Calls that answer an int give increasing ids (glGetError gives 0, no error), queries into an
 * IntBuffer give 1 (compiled, linked), strings are empty, the rest 0/false. Set it as Gdx.gl and Gdx.gl20 before a
 * HeadlessApplication starts (LibGdxParticleRendererTest does).
 */
public final class HeadlessGL20 {

    public static GL20 create() {
        final AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof IntBuffer) {
                            ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
                        }
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return method.getName().equals("glGetError") ? 0 : ids.incrementAndGet();
                    }
                    return type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
                });
    }
}
