// Stand-in for the native game that hosts this code: starts the app under Robolectric and plays a script of
// the calls the engine makes through JNI, printing each call's result, native callbacks and started activities.
package app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.gameengine.CommonFunction;
import app.samegame.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * Starts the app as Android does. The singletons of the app and of the stand-ins are emptied first (every
     * static field whose type is its own class), as a new process would have them.
     */
    public static ActivityController<AppActivity> start() throws Exception {
        for (String root : new String[] {"src/main/java", "stubs/java"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String name = Paths.get(root).relativize(file).toString().replace(File.separatorChar, '.');
                    reset(Class.forName(name.substring(0, name.length() - 5)));
                }
            }
        }
        ShadowCommonFunction.calls.clear();
        // Android creates the manifest's content providers (such as SDK init providers) as the process starts.
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        // A browser, as a device has, to open web links.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void reset(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                field.setAccessible(true);
                // A static field holding a Context keeps its value here, unlike in a new process,
                // where every static field starts out null.
                if (!(field.get(null) instanceof Context)) {
                    field.set(null, null);
                }
            }
        }
        for (Class<?> inner : type.getDeclaredClasses()) {
            reset(inner);
        }
    }

    /** Lets the main looper run what is due, after giving background threads time to post. */
    public static void idle(long ms) throws InterruptedException {
        // Real waiting is capped at 2 s while the looper clock moves the full amount, so a 60 s
        // wait passes in about 2 s, unlike on a device.
        Thread.sleep(Math.min(ms, 2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void play() throws Exception {
        start();
        Pattern word = Pattern.compile("\"([^\"]*)\"|(\\S+)");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            for (Matcher m = word.matcher(line); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            String command = words.remove(0);
            int seen = ShadowCommonFunction.calls.size();
            if (command.equals("wait")) {
                idle(Long.parseLong(words.get(0)));
            } else if (command.equals("tap")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(words.get(0).equals("positive")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                call(command, words);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (String callback : ShadowCommonFunction.calls.subList(seen, ShadowCommonFunction.calls.size())) {
                System.out.println("< " + callback);
            }
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + describe(intent));
            }
        }
    }

    /** A CommonFunction method, or with Class.method a public static method of a stand-in, by name and arity. */
    private static void call(String command, List<String> args) throws Exception {
        int dot = command.lastIndexOf('.');
        Class<?> type = dot < 0 ? CommonFunction.class : Class.forName(command.substring(0, dot));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(command.substring(dot + 1)) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args.get(i));
                }
                Object result = method.invoke(dot < 0 ? CommonFunction.getInstance() : null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + (result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result));
                }
                return;
            }
        }
        throw new NoSuchMethodException(command + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == byte[].class) return value.getBytes(StandardCharsets.UTF_8);
        return value;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        if (intent.getComponent() != null) text.append(' ').append(intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }
}
