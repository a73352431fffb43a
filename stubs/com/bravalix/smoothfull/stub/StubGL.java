package com.bravalix.smoothfull.stub;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GPU, which this host lacks: a GL10/GL11 that draws nothing. Each call does
 * nothing and returns 0, false or null, except that the glGen* calls fill their id array or
 * IntBuffer with fresh ids, as a driver would. Hand create() to SceneRenderer's onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame in place of Android's GL thread.
 */
public final class StubGL {
	static int nextId = 1;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class[] {GL11.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glGen") && args != null && args.length >= 2) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof int[]) {
								((int[]) args[1])[(Integer) args[2] + i] = nextId++;
							} else {
								((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
							}
						}
						return null;
					}
					if (name.equals("equals")) return proxy == args[0];
					if (name.equals("hashCode")) return System.identityHashCode(proxy);
					if (name.equals("toString")) return "StubGL";
					Class<?> t = method.getReturnType();
					if (t == boolean.class) return false;
					if (t == int.class) return 0;
					// glGetString gives null in this stub, whereas a real GL returns the requested
					// vendor, renderer or version string.
					return null;
				});
	}
}
