package com.raldeto.mobile.android.ordering.host;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The host's part of the phone: every app start is a new process. Robolectric keeps one class loader
 * for many tests, so before each app start the singletons that an earlier start left behind are
 * cleared: each static field of a class's own type (the managers' instances, EventBus's default bus,
 * whose subscribers would otherwise be the earlier tests' controllers and activities).
 */
public class FreshProcessHostPlugin implements TestEnvironmentLifecyclePlugin {

    private static List<Field> singletons;

    @Override
    public void onSetupApplicationState() {
        try {
            for (Field field : singletons()) {
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Found once per class loader among the app's compiled classes (the folder that holds HlMainApplication). */
    private static List<Field> singletons() throws Exception {
        if (singletons == null) {
            ClassLoader loader = FreshProcessHostPlugin.class.getClassLoader();
            String application = HlMainApplication.class.getName().replace('.', '/') + ".class";
            Path root = Paths.get(loader.getResource(application).toURI());
            for (String ignored : application.split("/")) {
                root = root.getParent();
            }
            List<Class<?>> classes = new ArrayList<>();
            classes.add(EventBus.class);
            try (Stream<Path> files = Files.walk(root.resolve("com/raldeto"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (name.endsWith(".class") && !name.contains("/R$") && !name.endsWith("/R.class")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false, loader));
                    }
                }
            }
            List<Field> found = new ArrayList<>();
            for (Class<?> type : classes) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != Object.class
                            && !field.getType().isPrimitive() && field.getType().isAssignableFrom(type)) {
                        field.setAccessible(true);
                        found.add(field);
                    }
                }
            }
            singletons = found;
        }
        return singletons;
    }
}
