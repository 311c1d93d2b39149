// Stand-in for the Sponge Mixin runtime (not the real one): applies @Inject(at = @At("HEAD")) handlers to one target method.
package net.blitz.infusion.handlers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Finds the mixin configs the mods declare (manifest attribute {@code MixinConfigs}), the listed mixins
 * ({@code package} + {@code mixins}/{@code client}) whose {@code @Mixin} targets the class, and their
 * HEAD {@code @Inject} handlers of the method; runs them in order, each with its own CallbackInfo.
 */
final class HeadInjectors {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";

    private final String target;
    private final String method;
    private List<Method> handlers;

    HeadInjectors(Class<?> target, String method) {
        this.target = target.getName();
        this.method = method;
    }

    /** Runs the handlers with the target's arguments; true when one cancelled the call. */
    boolean cancelled(Object... args) {
        for (Method handler : handlers()) {
            CallbackInfo ci = new CallbackInfo(method, handler.getAnnotation(Inject.class).cancellable());
            Object[] withCi = Arrays.copyOf(args, args.length + 1);
            withCi[args.length] = ci;
            try {
                // Handlers are invoked reflectively at call time; real Mixin weaves calls to them
                // into the target's bytecode at class load.
                handler.invoke(null, withCi);
            } catch (InvocationTargetException e) {
                // Unchecked exceptions surface unchanged, as with woven Mixin calls, but errors
                // and checked exceptions come back wrapped in RuntimeException.
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    private List<Method> handlers() {
        if (handlers != null) return handlers;
        List<Method> found = new ArrayList<>();
        ClassLoader loader = HeadInjectors.class.getClassLoader();
        try {
            for (URL manifest : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
                String configs;
                try (InputStream in = manifest.openStream()) {
                    configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                }
                if (configs == null) continue;
                for (String name : configs.split(",")) {
                    URL config = loader.getResource(name.trim());
                    if (config == null) throw new IllegalStateException("Mixin config " + name.trim() + " not found");
                    JsonObject json;
                    try (InputStream in = config.openStream()) {
                        json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    }
                    String pkg = json.get("package").getAsString();
                    for (String list : new String[] { "mixins", "client" }) {
                        if (!json.has(list)) continue;
                        for (JsonElement mixin : json.getAsJsonArray(list))
                            addHandlers(loader, pkg + "." + mixin.getAsString(), found);
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Reading the mixin configs failed", e);
        }
        return handlers = found;
    }

    private void addHandlers(ClassLoader loader, String mixin, List<Method> found) throws IOException, ClassNotFoundException {
        if (!targetsUs(loader, mixin)) return;
        for (Method m : Class.forName(mixin, true, loader).getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            if (inject == null || Arrays.stream(inject.method()).noneMatch(this::namesMethod)
                    || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("HEAD"))) continue;
            if (!Modifier.isStatic(m.getModifiers()))
                throw new IllegalStateException(mixin + "." + m.getName() + ": the handler of static " + method + " must be static");
            m.setAccessible(true);
            found.add(m);
        }
    }

    private boolean namesMethod(String selector) {
        int paren = selector.indexOf('(');
        // Only the name before any descriptor is compared, so every overload matches; Mixin also
        // honours a descriptor given in the selector.
        return (paren < 0 ? selector : selector.substring(0, paren)).equals(method);
    }

    /** @Mixin is kept only in the class file (CLASS retention), so it is read from the bytes. */
    private boolean targetsUs(ClassLoader loader, String mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) throw new IllegalStateException("Mixin class " + mixin + " not found");
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        if (node.invisibleAnnotations == null) return false;
        for (AnnotationNode a : node.invisibleAnnotations) {
            if (!a.desc.equals(MIXIN) || a.values == null) continue;
            for (int i = 1; i < a.values.size(); i += 2) {
                for (Object t : (List<?>) a.values.get(i)) {
                    String name = t instanceof Type type ? type.getClassName() : String.valueOf(t).replace('/', '.');
                    if (name.equals(target)) return true;
                }
            }
        }
        return false;
    }
}
