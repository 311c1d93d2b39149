// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** A plain event bus: listeners by event type, sorted by priority (stable), canceled events skip unless receiveCanceled. */
public class EventBus implements IEventBus {
    /** type == null: a lambda whose event type is learned on delivery ({@link #addListener(Consumer)}). */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call,
                            Map<Class<?>, Boolean> fits) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            Object self = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, self, e), null));
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error r) throw r;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves this lambda's event type from its generic signature when it is added, but
        // this stub cannot. It learns the type on delivery instead, recording in fits, for each
        // event class, whether the lambda's entry cast accepted it.
        add(new Listener(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer, new HashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) consumer, null));
    }

    private void add(Listener l) {
        int at = listeners.size();
        while (at > 0 && listeners.get(at - 1).priority.compareTo(l.priority) > 0) at--;
        listeners.add(at, l);
    }

    @Override
    public boolean post(Event event) {
        Class<?> type = event.getClass();
        for (Listener l : listeners) {
            if (l.type != null ? !l.type.isInstance(event) : Boolean.FALSE.equals(l.fits.get(type))) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
                l.fits.put(type, true);
            } catch (ClassCastException e) {
                // The first event of each class probes the lambda. A cast that fails at the
                // lambda's entry marks that class false and is swallowed. Any other
                // ClassCastException, or one for a class already recorded, is rethrown.
                if (l.fits.containsKey(type) || !castAtEntry(e)) throw e;
                l.fits.put(type, false); // the lambda's own cast refused this event type
            }
        }
        return event.isCanceled();
    }

    /** The lambda's frame is hidden, so a cast failing at its entry shows this bus as the top frame. */
    private static boolean castAtEntry(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return false;
        String top = trace[0].getClassName();
        return top.equals(EventBus.class.getName()) || top.contains("$$Lambda");
    }
}
