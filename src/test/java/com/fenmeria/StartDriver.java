package com.fenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: not a test (surefire's default run leaves it out). It does the phone's and the user's part: starts the
 * launcher activity of the manifest and applies the steps of the file named by -Dsteps, one a line:
 * click ID_NAME | click "TEXT" | type ID_NAME TEXT | menu TITLE | drawer TITLE | back | show | shot FILE.
 * After each step it prints the current activity and the texts that are visible.
 * mvn test -Dtest=StartDriver -Dsteps=steps.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class StartDriver {
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fenmeria");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = found.isEmpty() ? null : found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("The launcher " + launcher + " is not built yet.");
            return;
        }
        // a device has its id; the user grants what the app asks for in the permission dialogs
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f0e1d2c3b4a5968");
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.fenmeria", android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        start(main.setClassName("com.fenmeria", launcher), cls);
        String steps = System.getProperty("steps");
        List<String> lines = steps == null ? new ArrayList<>() : Files.readAllLines(Paths.get(steps));
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line);
            settle();
        }
    }

    private void start(Intent intent, Class<? extends Activity> cls) {
        stack.push(Robolectric.buildActivity(cls, intent).setup().visible());
        settle();
        show();
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click": {
                String what = line.substring(6).trim();
                View v = what.startsWith("\"") ? byText(what.replace("\"", "")) : byId(what);
                if (v == null) System.out.println("! no view " + what);
                else while (v != null && !v.performClick() && v.getParent() instanceof View) v = (View) v.getParent();
                break;
            }
            case "type": {
                View v = byId(w[1]);
                if (v instanceof TextView) ((TextView) v).setText(w.length > 2 ? w[2] : "");
                else System.out.println("! no text view " + w[1]);
                break;
            }
            case "menu": {
                Menu menu = shadowOf(current()).getOptionsMenu();
                MenuItem item = menu == null ? null : byTitle(menu, line.substring(5).trim());
                if (item == null) System.out.println("! no menu item " + line.substring(5));
                else current().onOptionsItemSelected(item);
                break;
            }
            case "drawer": {
                Menu menu = navigationMenu(current().getWindow().getDecorView());
                MenuItem item = menu == null ? null : byTitle(menu, line.substring(7).trim());
                if (item == null) System.out.println("! no drawer item " + line.substring(7));
                else menu.performIdentifierAction(item.getItemId(), 0);
                break;
            }
            case "back":
                current().onBackPressed();
                break;
            case "show":
                break;
            case "shot":
                shot(w[1]);
                return;
            default:
                System.out.println("! unknown step " + w[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        show();
    }

    /** Lets two seconds pass on the main looper, then follows the activities that were started or finished. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent next = shadowOf(current()).getNextStartedActivity();
        while (stack.size() > 1 && current().isFinishing()) stack.pop().pause().stop().destroy();
        if (next != null && next.getComponent() != null) {
            try {
                start(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
            } catch (ClassNotFoundException e) {
                System.out.println("! activity not built: " + next.getComponent().getClassName());
            }
        }
    }

    private List<View> roots() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = new ArrayList<>((List<View>) f.get(global));
        if (views.isEmpty()) views.add(current().getWindow().getDecorView());
        return views;
    }

    private View byId(String name) throws Exception {
        int id = current().getResources().getIdentifier(name, "id", "com.fenmeria");
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private View byText(String text) throws Exception {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, all);
        for (View v : all) if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        return null;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static MenuItem byTitle(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) return item;
            if (item.hasSubMenu() && byTitle(item.getSubMenu(), title) != null) return byTitle(item.getSubMenu(), title);
        }
        return null;
    }

    private static Menu navigationMenu(View v) throws Exception {
        if (v.getClass().getName().endsWith("NavigationView")) return (Menu) v.getClass().getMethod("getMenu").invoke(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Menu m = navigationMenu(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    private void show() {
        try {
            List<View> all = new ArrayList<>();
            for (View root : roots()) collect(root, all);
            StringBuilder texts = new StringBuilder();
            for (View v : all) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(" | ").append(((TextView) v).getText());
            }
            System.out.println("[" + current().getClass().getName() + "]" + texts);
        } catch (Exception e) {
            System.out.println("! " + e);
        }
    }

    private void shot(String file) throws Exception {
        View v = current().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + file);
    }
}
