/*
 * Drives the app from a text script under Robolectric. Each test method reads the whole steps
 * file, splits it at device lines and runs only its own section, so device1 to device3 replay up
 * to three app starts in one process, in name order. The driver keeps its own back stack of
 * activity controllers. After each step it settles the looper: it opens the activities the app
 * started, runs started services, pops finished screens and delivers their results, then prints
 * toasts, new field errors and the visible texts. Servers and network printers are static and
 * outlive each test instance; the stack, services and pending outside request belong to one
 * device.
 */
package com.fenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenmerel.ch34xuartdriver.CH34xUARTDriver;
import com.fenmeria.stubs.GetirServer;
import com.fenmeria.stubs.NetworkPrinter;
import com.fenmeria.stubs.YemeksepetiServer;
import com.fenmeria.util.scale.ScaleWeightTest;
import com.fenmeria.util.scale.SerialUsbService;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: not a test (surefire's default run leaves it out). It does the phone's and the user's part: starts the
 * Getir and Yemeksepeti replacement servers and points the app at them, starts the launcher activity of the manifest
 * and applies the steps of the file named by -Dsteps, one a line (README, "Start the app", lists them).
 * Each step prints what it did, the toasts and field errors that it caused, the current activity and the visible texts.
 * A `device` line ends a device: the steps after it run on the next test method, a new start of the app in this process.
 * mvn test -Dtest=StartDriver -Dsteps=steps.txt
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class StartDriver {
    /**
     * The back stack, top first: push and peek work on the head, and the head is the screen that
     * is resumed and shown.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The request code each activity was opened with, -1 for one that returns no result. settle
     * reads it to decide whether the screen beneath gets onActivityResult.
     */
    private final Map<Activity, Integer> requestOf = new HashMap<>();
    // the platforms' servers and the printers stay from one device to the next
    private static final GetirServer getir = new GetirServer("getir-app-key", "getir-restaurant-key");
    private static final YemeksepetiServer ys = new YemeksepetiServer("ys-user", "ys-password");
    /**
     * The field errors present after the previous step, so news prints only those that appeared
     * since.
     */
    private Set<String> errors = new HashSet<>();
    /**
     * How many of the application's shown toasts were already printed. That list only grows, so
     * this index marks where the new ones start.
     */
    private int toasts;
    // the network printer stand-ins, by port
    private static final Map<Integer, NetworkPrinter> printers = new java.util.TreeMap<>();
    // the services the app started, by class name
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    // the screen outside the app (account picker, gallery) that waits to give its result, and who asked
    private ShadowActivity.IntentForResult outside;
    /**
     * The activity that asked for the outside result, so a later account or pick step delivers it
     * there even if other screens opened since.
     */
    private Activity outsideFor;

    /**
     * NAME_ASCENDING runs these in name order. The static servers rely on that: the first section
     * starts them and the run for the last section stops them.
     */
    @Test
    public void device1() throws Exception {
        run(0);
    }

    @Test
    public void device2() throws Exception {
        run(1);
    }

    @Test
    public void device3() throws Exception {
        run(2);
    }

    /**
     * Parses the steps file afresh on each call. A device line opens a new section; blank lines
     * and lines starting with # are skipped. Without -Dsteps there is one empty section, so
     * device1 only starts the app and the later methods return at once.
     */
    private void run(int device) throws Exception {
        List<List<String>> devices = new ArrayList<>();
        devices.add(new ArrayList<>());
        String steps = System.getProperty("steps");
        for (String line : steps == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (line.equals("device")) devices.add(new ArrayList<>());
            else if (!line.isEmpty() && !line.startsWith("#")) devices.get(devices.size() - 1).add(line);
        }
        if (device >= devices.size()) return;
        // The launcher is found through the manifest's MAIN and LAUNCHER entry rather than named
        // here. If its class cannot be loaded, the run prints a notice and ends.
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
                android.provider.Settings.Secure.ANDROID_ID, "5f0e1d2c3b4a596" + (8 + device));
        // Google Play services and the Play Store are installed; on a new device nobody is signed in
        com.fenmeria.cloud.CreateAccountTest.playServices();
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        if (device > 0) System.out.println("=== device " + (device + 1) + ": the app starts anew on another device (new local data, nobody signed in)");
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.fenmeria", android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted before the app starts, which is why
        // the permission dialog case in settle only reports what checkSelfPermission already
        // answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // the online platforms: their replacement servers, one restaurant on Yemeksepeti's account
        if (device == 0) {
            // The servers start only on the first device and keep their orders and restaurant
            // state across devices. point runs on every device, so each fresh app start is aimed
            // at them.
            getir.start();
            ys.start();
            // The servers step reads restaurants.get(0), so it depends on this restaurant being
            // added first.
            ys.addRestaurant("fenmeria", "restaurant", "Fenmeria Test");
        }
        getir.point();
        ys.point();
        try {
            // Request code -1 marks the launcher as a screen that returns no result. The first
            // screen is printed before any step runs.
            open(main.setClassName("com.fenmeria", launcher), cls, -1);
            settle();
            show();
            for (String line : devices.get(device)) {
                System.out.println("> " + line);
                // Steps that return true print their own output, so the settle, news and show that
                // follow other steps are skipped for them.
                if (step(line)) continue;
                settle();
                news();
                show();
            }
        } finally {
            // This runs even when a step throws, so a failed device still ends its screens and
            // listeners before the next one. Servers and printers stop only after the last
            // section.
            switchOff();
            if (device == devices.size() - 1) {
                getir.stop();
                ys.stop();
                for (NetworkPrinter p : printers.values()) p.stop();
            }
        }
    }

    /** The device is done: its screens and services end, its listeners leave the cloud store stand-in. */
    private void switchOff() {
        // Screens end as on a phone, pause then stop then destroy, top of the stack first.
        for (ActivityController<? extends Activity> a : stack) {
            try {
                a.pause().stop().destroy();
            } catch (Throwable e) {
                // an activity that can't end cleanly ends with the device all the same
            }
        }
        for (ServiceController<?> c : services.values()) {
            try {
                c.destroy();
            } catch (Throwable e) {
                // the same for a service
            }
        }
        // The cloud store client's watch list and the realtime database's listener map are cleared
        // through reflection. Without this, the next device's app could still get callbacks aimed
        // at this device's destroyed screens.
        Object client = ReflectionHelpers.getField(com.google.firebase.firestore.FirebaseFirestore.getInstance(), "client");
        ((List<?>) ReflectionHelpers.getField(client, "watches")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(com.google.firebase.database.FirebaseDatabase.getInstance(), "listeners")).clear();
    }

    private Activity current() {
        // peek gives null on an empty stack, so every caller needs the launcher to have been
        // opened.
        return stack.peek().get();
    }

    private static void say(String what) {
        System.out.println("  " + what);
    }

    /** Applies one step; true for a step that prints no screen. */
    private boolean step(String line) throws Exception {
        // The first word picks the step, and arg is the rest of the line, trimmed, so quoted texts
        // keep their inner spaces. For example, click "Save order" gives w[0] click and arg "Save
        // order" with its quotes, which unquote later removes.
        String[] w = line.split("\\s+");
        String arg = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "click":
            case "longclick": {
                // A quoted argument is matched against visible text anywhere on screen; an
                // unquoted one is taken as a resource id name.
                View v = arg.startsWith("\"") ? byText(unquote(arg), false) : byId(arg);
                if (v == null) say("! no view " + arg);
                else tap(v, w[0].startsWith("long"));
                break;
            }
            case "item":
            case "longitem": {
                // Rows are looked for first among laid-out list children. If none shows the text,
                // scrollTo searches the adapters and scrolls the list to the row.
                View v = byText(unquote(arg), true);
                if (v == null) v = scrollTo(unquote(arg));
                if (v == null) say("! no row " + arg);
                else tap(v, w[0].startsWith("long"));
                break;
            }
            case "itemat": {
                View v = byId(w[1]);
                int pos = Integer.parseInt(w[2]);
                // The looper runs after the scroll so that the holder for the position is bound
                // before it is looked up.
                if (v instanceof RecyclerView) {
                    ((RecyclerView) v).scrollToPosition(pos);
                    idle();
                    RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(pos);
                    if (h != null) tap(h.itemView, false);
                    else say("! no row " + pos + " in " + w[1]);
                } else if (v instanceof AdapterView && !(v instanceof Spinner) && pos < ((AdapterView<?>) v).getCount()) {
                    ((AdapterView<?>) v).setSelection(pos);
                    idle();
                    AdapterView<?> av = (AdapterView<?>) v;
                    // The child index is the position minus the first visible position: position
                    // 12 with row 10 first visible is child 2. If the row is still not laid out,
                    // the adapter builds a detached row view, and tap walks up from that.
                    View row = av.getChildAt(pos - av.getFirstVisiblePosition());
                    tap(row != null ? row : av.getAdapter().getView(pos, null, av), false);
                } else say("! no row " + pos + " in " + w[1]);
                break;
            }
            case "spinner": {
                View v = byId(w[1]);
                String text = unquote(arg.substring(w[1].length()).trim());
                int pos = -1;
                // The loop stops at the first match. An item matches when its toString equals the
                // text, ignoring case, or when one of its row texts equals it exactly. Separators
                // on both sides block partial matches: Tea does not match " | Green Tea | ".
                if (v instanceof Spinner) for (int i = 0; i < ((Spinner) v).getCount() && pos < 0; i++) {
                    Spinner s = (Spinner) v;
                    if (text.equalsIgnoreCase(String.valueOf(s.getItemAtPosition(i))) || (texts(s.getAdapter().getView(i, null, s)) + " | ").contains(" | " + text + " | ")) pos = i;
                }
                // A disabled spinner is left as it is, because a user could not open it.
                if (pos < 0) say("! no spinner " + w[1] + " with " + text);
                else if (!v.isEnabled()) say("! " + w[1] + " is disabled: nothing happens");
                else {
                    ((Spinner) v).setSelection(pos);
                    say("picked " + text + " (" + pos + ") in " + w[1]);
                }
                break;
            }
            case "check": {
                View v = byId(arg);
                // A preference is looked up by key only when no shown view has that id, so a
                // layout id wins over a preference of the same name.
                Preference p = v == null ? preference(arg) : null;
                if (v instanceof CompoundButton && !v.isEnabled()) say("! " + arg + " is disabled: nothing happens");
                else if (v instanceof CompoundButton) {
                    v.performClick();
                    say(arg + (((CompoundButton) v).isChecked() ? " checked" : " unchecked"));
                } else if (p instanceof TwoStatePreference && p.isEnabled()) {
                    p.performClick();
                    say(arg + (((TwoStatePreference) p).isChecked() ? " checked" : " unchecked"));
                } else say("! no check box or switch " + arg);
                break;
            }
            case "date":
            case "time":
                pick(w);
                break;
            case "wait":
                // wait moves the main looper's clock forward without real time passing. sleep also
                // lets real time pass in 100 ms slices, for work on other threads such as the
                // scale's read loop. For example, sleep 0.25 makes three slices: 250, 150 and 50
                // ms left.
                idleFor(Double.parseDouble(w[1]));
                say("waited " + w[1] + " s");
                break;
            case "sleep":
                for (long ms = (long) (Double.parseDouble(w[1]) * 1000); ms > 0; ms -= 100) {
                    Thread.sleep(100);
                    idleFor(0.1);
                }
                say("slept " + w[1] + " s");
                break;
            case "servers": {
                // what the platforms hold: the restaurant's state and each order's state
                StringBuilder g = new StringBuilder("Getir: restaurant " + (getir.restaurantStatus == GetirServer.OPEN ? "open" : "closed")
                        + ", preparation " + getir.averagePreparationTime + " min;");
                // The restaurant status is compared with the server's OPEN constant. Each order
                // prints its confirmation id and its numeric status as the server holds them.
                for (com.google.gson.JsonObject o : getir.orders.values()) g.append(" ").append(o.get("confirmationId").getAsString()).append(" status ").append(o.get("status").getAsInt());
                say(g.toString());
                StringBuilder y = new StringBuilder("Yemeksepeti: restaurant " + ys.restaurants.get(0).state + ", service time " + ys.restaurants.get(0).serviceTime + " min;");
                for (YemeksepetiServer.Order o : ys.orders.values()) y.append(" ").append(o.id).append(" ").append(o.state).append(o.reason == null ? "" : " (" + o.reason + ")");
                say(y.toString());
                break;
            }
            case "getir":
            case "ys": {
                // ORDER_ID ITEM PRICE QTY: the item's name may hold spaces
                String item = unquote(String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length - 2)));
                double price = Double.parseDouble(w[w.length - 2]);
                int qty = Integer.parseInt(w[w.length - 1]);
                // The last two words are price and quantity, and the words between the order id
                // and them form the item name. So A1 "Big Menu" 12.50 2 gives item Big Menu, price
                // 12.5 and quantity 2. The first server takes a whole-number price, so 12.50 is
                // rounded to 13.
                if (w[0].equals("getir")) getir.addOrder(w[1], 1, false, item, qty, (int) Math.round(price));
                else ys.addOrder(w[1], item, qty, price);
                say("placed " + (w[0].equals("getir") ? "Getir" : "Yemeksepeti") + " order " + w[1] + ": " + qty + " x " + item + " at " + w[w.length - 2]);
                break;
            }
            case "online": {
                // MAIL ORDER_ID QTY MEAL: the app's own online ordering page writes an order into the account's store
                String meal = unquote(String.join(" ", java.util.Arrays.copyOfRange(w, 4, w.length)));
                say(online(w[1], Long.parseLong(w[2]), Integer.parseInt(w[3]), meal));
                break;
            }
            case "type": {
                View v = byId(w[1]);
                // The text after the id is typed exactly as it stands, with its spaces and any
                // quotes.
                String text = arg.substring(w[1].length()).trim();
                if (v instanceof TextView) {
                    // as typing does: the field's error goes unless the app sets it again
                    ((TextView) v).resetErrorChangedFlag();
                    ((TextView) v).setText(text);
                    say("typed \"" + text + "\" into " + w[1]);
                } else say("! no text view " + w[1]);
                break;
            }
            case "menu": {
                // The options menu item is found by title, submenus included. If
                // onOptionsItemSelected returns false, the step reports it as not handled.
                Menu menu = shadowOf(current()).getOptionsMenu();
                MenuItem item = menu == null ? null : byTitle(menu, arg);
                if (item == null) say("! no menu item " + arg);
                else say("picked menu item " + arg + (current().onOptionsItemSelected(item) ? "" : " (not handled)"));
                break;
            }
            case "drawer": {
                // The drawer menu is found by walking the decor view for a class whose name ends
                // in NavigationView and calling its getMenu by reflection.
                Menu menu = navigationMenu(current().getWindow().getDecorView());
                MenuItem item = menu == null ? null : byTitle(menu, arg);
                if (item == null) say("! no drawer item " + arg);
                else say("picked drawer item " + arg + (menu.performIdentifierAction(item.getItemId(), 0) ? "" : " (not handled)"));
                break;
            }
            case "back": {
                // the topmost window takes the key: an open dialog first
                Dialog top = null;
                // The last showing dialog in the shown list is taken as the topmost one.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
                if (top != null) top.onBackPressed();
                else current().onBackPressed();
                say("pressed back" + (top != null ? " on the dialog" : ""));
                break;
            }
            case "usb":
                usb(w);
                break;
            case "scale":
                // The reading goes to the driver class with a CR LF ending. SerialUsbService's
                // thread picks it up on one of its polls 50 ms apart, so the screen may need a
                // wait or sleep step before it shows the reading.
                CH34xUARTDriver.deviceSends((arg + "\r\n").getBytes(StandardCharsets.US_ASCII));
                say("the scale sent \"" + arg + "\"");
                break;
            case "call":
                // The ringing call reaches the app as a phone state broadcast that carries the
                // number as its incoming number extra.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, arg));
                say("a call rings from " + arg);
                break;
            case "printer":
                // Printers are kept by port in a sorted map, so printed reports them in port
                // order, and they keep listening across devices.
                printers.put(Integer.parseInt(arg), new NetworkPrinter());
                printers.get(Integer.parseInt(arg)).start(Integer.parseInt(arg));
                say("a network printer listens on 127.0.0.1:" + arg);
                return true;
            // In the pattern, the longer command forms are tried before the general ESC or GS plus
            // two characters: ESC p with three values, and GS V A or B with one value. Any
            // remaining character outside newline and the printable Latin-1 ranges is dropped
            // last.
            case "printed":
                // readable text: the ESC/POS commands (ESC or GS, the command and its values) left out
                for (Map.Entry<Integer, NetworkPrinter> p : printers.entrySet())
                    for (String l : p.getValue().printed().replaceAll("(?s)\\x1b[@2]|\\x1bp...|\\x1dV[AB].|[\\x1b\\x1d]..|[^\\n\\x20-\\x7e\\xa0-\\xff]", "").split("\n"))
                        if (!l.trim().isEmpty()) say("printed on " + p.getKey() + ": " + l.trim());
                return true;
            case "file":
                // each .xls at PATH on the device's shared storage (a file, or those of a folder): its sheets' rows, blank ones left out
                java.io.File at = new java.io.File(android.os.Environment.getExternalStorageDirectory(), arg);
                // PATH may name a folder, whose files are all read, a single file, or nothing at
                // all.
                java.io.File[] found = at.isDirectory() ? at.listFiles() : at.exists() ? new java.io.File[] {at} : new java.io.File[0];
                if (found.length == 0) say("! no file at " + arg);
                for (java.io.File f : found) {
                    jxl.Workbook book = jxl.Workbook.getWorkbook(f);
                    for (jxl.Sheet sheet : book.getSheets())
                        for (int r = 0; r < sheet.getRows(); r++) {
                            List<String> cells = new ArrayList<>();
                            for (jxl.Cell c : sheet.getRow(r)) cells.add(c.getContents());
                            // Cells are joined with pipes, and rows whose cells are all blank are
                            // skipped.
                            if (!String.join("", cells).trim().isEmpty()) say(f.getName() + " / " + sheet.getName() + ": " + String.join(" | ", cells));
                        }
                    book.close();
                }
                return true;
            case "account":
            case "pick": {
                // Only one outside request is held at a time; a newer one found by settle
                // overwrites the older.
                if (outside == null) {
                    say("! no screen outside the app waits for a result");
                    break;
                }
                Intent data = new Intent();
                if (w[0].equals("account")) {
                    // The words after the first, when there are any, are passed on as the
                    // account's second value; otherwise null is passed.
                    data.putExtra(com.google.android.gms.auth.api.signin.GoogleSignInClient.EXTRA_ACCOUNT,
                            com.fenmeria.cloud.CreateAccountTest.account(w[1], w.length > 2 ? arg.substring(w[1].length()).trim() : null));
                    say("the Google account picker gives back " + arg);
                } else {
                    // The picked file is first copied into the app's cache, so the app reads a
                    // file URI inside its own storage.
                    java.io.File copy = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), Paths.get(arg).getFileName().toString());
                    Files.copy(Paths.get(arg), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    data.setData(android.net.Uri.fromFile(copy));
                    say("the picker gives back " + data.getData());
                }
                // The request is taken and cleared before delivery, so a second account or pick
                // step reports that nothing waits.
                ShadowActivity.IntentForResult asked = outside;
                outside = null;
                shadowOf(outsideFor).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
                break;
            }
            case "push": {
                // a message as FCM delivers it: title and body make its notification part, the other pairs its data
                android.os.Bundle payload = new android.os.Bundle();
                // Pairs are KEY=VALUE, and a quoted value may hold spaces. For example, title="Hi
                // there" id=5 gives gcm.n.title Hi there, gcm.n.e 1 and id 5; the gcm.n keys make
                // RemoteMessage see a notification part.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\S+?)=(\"[^\"]*\"|\\S+)").matcher(arg);
                while (m.find()) {
                    String key = m.group(1).equals("title") || m.group(1).equals("body") ? "gcm.n." + m.group(1) : m.group(1);
                    if (key.startsWith("gcm.n.")) payload.putString("gcm.n.e", "1");
                    payload.putString(key, unquote(m.group(2)));
                }
                // The app's messaging service is found through its manifest entry for the
                // messaging action. It is created once through service(), and the message goes
                // straight to onMessageReceived.
                List<ResolveInfo> fcm = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.fenmeria"), 0);
                ((com.google.firebase.messaging.FirebaseMessagingService) service(Class.forName(fcm.get(0).serviceInfo.name)
                        .asSubclass(android.app.Service.class)).get()).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(payload));
                say("a push message arrives: " + arg);
                break;
            }
            case "notification": {
                android.app.Notification newest = null;
                // The newest notification is the one with the latest when value. Because of >=,
                // the later one in the list wins a tie.
                for (android.app.Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class))
                        .getAllNotifications()) if (newest == null || n.when >= newest.when) newest = n;
                if (newest == null || newest.contentIntent == null) say("! no notification to tap");
                else {
                    say("tapped the notification \"" + newest.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | "
                            + newest.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
                    newest.contentIntent.send();
                }
                break;
            }
            case "store":
                // store save FILE and store load FILE keep the documents in a file. Any other
                // second word is a path, and the words after it name the only fields to print.
                if (w[1].equals("save") || w[1].equals("load")) keep(w[1].equals("save"), w[2]);
                else store(w[1], java.util.Arrays.asList(w).subList(2, w.length));
                return true;
            case "show":
                break;
            case "shot":
                shot(w[1]);
                return true;
            default:
                say("! unknown step " + w[0]);
        }
        idle();
        return false;
    }

    /**
     * As the online ordering page does: from the account's MEAL and MEAL_HISTORY documents it writes the order
     * (ORDERS/ID, the shape that the app's sync reads, amounts in cents) and posts its INSERT to CLOUD_SYNC_OPERATIONS.
     */
    private static String online(String mail, long id, int qty, String mealName) throws Exception {
        // The account's tables live under _V2/USERS/MAIL/DB_TABLES. The meal is matched by exact
        // mealName, and its newest history entry is the one with the highest historyId for the
        // meal's id.
        com.google.firebase.firestore.DocumentReference db = com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("_V2").document("USERS").collection(mail).document("DB_TABLES");
        com.google.firebase.firestore.DocumentSnapshot meal = null, history = null;
        for (com.google.firebase.firestore.DocumentSnapshot d : db.collection("MEAL").get().getResult().getDocuments())
            if (mealName.equals(d.getString("mealName"))) meal = d;
        if (meal == null) return "! no meal " + mealName + " in the store of " + mail;
        for (com.google.firebase.firestore.DocumentSnapshot d : db.collection("MEAL_HISTORY").get().getResult().getDocuments())
            if (meal.getLong("id").equals(d.getLong("mealId")) && (history == null || d.getLong("historyId") > history.getLong("historyId"))) history = d;
        // The total is the unit price in cents times the quantity. A discountPrice of 4.5 and
        // quantity 3 give round(450) * 3 = 1350; a discountPrice of 0 or less uses price instead.
        java.util.Date now = new java.util.Date();
        // the meal's discounted price where it has one
        long cents = Math.round((meal.getDouble("discountPrice") > 0 ? meal.getDouble("discountPrice") : meal.getDouble("price")) * 100) * qty;
        // Map.of takes at most ten pairs, so the item and the order are each filled in two parts.
        // Quantities are stored times 1000, so 2 becomes 2000.
        Map<String, Object> item = new HashMap<>(Map.of("ikram", 0, "itemId", meal.getLong("id"), "itemHistoryId", history == null ? 0L : history.getLong("historyId"),
                "orderId", id, "orderItemId", -1L, "paidQuantity", 0, "position", 0, "printable", 0, "profit", 0.0, "quantity", qty * 1000));
        item.putAll(Map.of("readyQuantity", 0, "type", 1, "zayi", 0, "completed", now, "orderItemOptionList", new ArrayList<>(), "orderItemProductList", new ArrayList<>()));
        Map<String, Object> created = Map.of("id", -1L, "orderId", id, "userHistoryId", 1L, "actionId", 1, "detailCode", 12, "completed", now);
        Map<String, Object> order = new HashMap<>(Map.of("id", id, "userHistoryId", 1L, "created", now, "completed", now, "localIPAddress", "Online order",
                "orderNote", "", "orderState", 3, "totalAmount", cents, "orderType", 4, "personCount", 1));
        order.putAll(Map.of("tableHistoryId", 0L, "profit", 0.0, "paymentList", new ArrayList<>(), "editHistoryList", new ArrayList<>(List.of(created)),
                "orderItemList", new ArrayList<>(List.of(item))));
        // The order is written before the sync operation that points at it. The operation's
        // document is keyed by the current time in milliseconds, and operationType 1 is the INSERT
        // named above.
        db.collection("ORDERS").document(String.valueOf(id)).set(order);
        long time = System.currentTimeMillis();
        db.collection("CLOUD_SYNC_OPERATIONS").document(String.valueOf(time)).set(Map.of("id", time, "tableName", "ORDERS", "itemId", id,
                "operationType", 1, "operationTimeMillis", time, "deviceID", "online-ordering"));
        return "online order " + id + " placed for " + mail + ": " + qty + " x " + mealName + " (" + cents / 100.0 + ")";
    }

    /** store PATH: prints each document of the cloud store stand-in at PATH or under it, with its fields. */
    /** A time in the kept store file. */
    private static final class Stamp implements java.io.Serializable {
        /**
         * The two values the Timestamp constructor takes back in keep's resolveObject.
         */
        final long seconds;
        final int nanoseconds;

        Stamp(com.google.firebase.Timestamp t) {
            seconds = t.getSeconds();
            nanoseconds = t.getNanoseconds();
        }
    }

    /** store save FILE, store load FILE: the cloud store stand-in's documents kept for a run of another edition. */
    @SuppressWarnings("unchecked")
    private static void keep(boolean save, String file) throws Exception {
        // The client's documents map is reached by reflection and used while holding the client's
        // lock, the same lock store takes, so a save or load does not interleave with other
        // holders of that lock.
        Object client = ReflectionHelpers.getField(com.google.firebase.firestore.FirebaseFirestore.getInstance(), "client");
        Map<String, Map<String, Object>> documents = ReflectionHelpers.getField(client, "documents");
        synchronized (client) {
            // A sorted copy of the map is written. replaceObject swaps each Timestamp for a Stamp
            // on the way out, and resolveObject turns each Stamp back on the way in.
            if (save) try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(new FileOutputStream(file)) {
                {
                    enableReplaceObject(true);
                }

                @Override
                protected Object replaceObject(Object x) {
                    return x instanceof com.google.firebase.Timestamp ? new Stamp((com.google.firebase.Timestamp) x) : x;
                }
            }) {
                o.writeObject(new java.util.TreeMap<>(documents));
            }
            else try (java.io.ObjectInputStream i = new java.io.ObjectInputStream(new java.io.FileInputStream(file)) {
                {
                    enableResolveObject(true);
                }

                @Override
                protected Object resolveObject(Object x) {
                    return x instanceof Stamp ? new com.google.firebase.Timestamp(((Stamp) x).seconds, ((Stamp) x).nanoseconds) : x;
                }
            }) {
                // Loading adds to the documents already present: a path in the file replaces the
                // document at that path, and others stay.
                documents.putAll((Map<String, Map<String, Object>>) i.readObject());
            }
        }
        say((save ? "saved " : "loaded ") + documents.size() + " documents of the cloud store " + (save ? "to " : "from ") + file);
    }

    /**
     * The documents are copied into a sorted map under the lock and printed outside it, in path
     * order. A key matches when it equals PATH or starts with PATH and a slash, so A/B does not
     * match A/BC. Without field names, output longer than 300 characters is cut.
     */
    private static void store(String path, List<String> only) {
        Object client = ReflectionHelpers.getField(com.google.firebase.firestore.FirebaseFirestore.getInstance(), "client");
        int n = 0;
        Map<String, Map<String, Object>> documents;
        synchronized (client) {
            documents = new java.util.TreeMap<>((Map<String, Map<String, Object>>) ReflectionHelpers.getField(client, "documents"));
        }
        for (Map.Entry<String, Map<String, Object>> d : documents.entrySet()) {
            if (!d.getKey().equals(path) && !d.getKey().startsWith(path + "/")) continue;
            Map<String, Object> named = new java.util.TreeMap<>(d.getValue());
            // retainAll on the key set drops the unlisted fields from the copy only.
            if (!only.isEmpty()) named.keySet().retainAll(only);
            String fields = named.toString();
            say("store " + d.getKey() + ": " + (only.isEmpty() && fields.length() > 300 ? fields.substring(0, 300) + "...}" : fields));
            n++;
        }
        say(n + " documents at " + path);
    }

    /** A finger on v: the innermost view that takes the touch gets it, a list's row goes to the list; a disabled one does nothing. */
    private void tap(View v, boolean lng) throws Exception {
        // Walks up from v through its parents. The first view clickable for this kind of tap gets
        // it. Before that, a view whose parent is a list, but not a spinner, counts as a row, and
        // the list performs the item click or long press. For example, a text in a non-clickable
        // row goes up to the row, and getPositionForView gives the row's position.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent p = v.getParent();
            if (lng ? v.isLongClickable() : v.isClickable()) {
                if (!v.isEnabled()) {
                    say("! " + name(v) + " is disabled: nothing happens");
                } else {
                    if (lng) v.performLongClick();
                    else v.performClick();
                    say((lng ? "long-clicked " : "clicked ") + name(v));
                }
                return;
            }
            if (p instanceof AdapterView && !(p instanceof Spinner)) {
                AdapterView<?> av = (AdapterView<?>) p;
                int pos = av.getPositionForView(v);
                // AbsListView's long-press method is private, so it is called by reflection with
                // the row, its position and its item id.
                if (lng) ReflectionHelpers.callInstanceMethod(AbsListView.class, av, "performLongPress", ReflectionHelpers.ClassParameter.from(View.class, v),
                        ReflectionHelpers.ClassParameter.from(int.class, pos), ReflectionHelpers.ClassParameter.from(long.class, av.getItemIdAtPosition(pos)));
                else av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
                say((lng ? "long-pressed" : "clicked") + " row " + pos + " of " + name(av));
                return;
            }
        }
        say("! nothing there takes the tap");
    }

    /** date YYYY MM DD / time HH MM: sets the picker of the topmost window that holds one, then presses its OK. */
    private void pick(String[] w) throws Exception {
        // Windows are searched topmost first, and the first one holding the wanted picker is used.
        // The typed month counts from 1 and is lowered by one for the picker.
        for (View root : roots()) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            DatePicker date = null;
            TimePicker time = null;
            for (View v : all) {
                if (v instanceof DatePicker) date = (DatePicker) v;
                if (v instanceof TimePicker) time = (TimePicker) v;
            }
            if (w[0].equals("date") ? date == null : time == null) continue;
            // "date today" and "time in MINUTES" set the device's date, and its time that many minutes on
            java.util.Calendar c = java.util.Calendar.getInstance();
            // time in 90, run at 10:45, sets 12:15.
            if (w[1].equals("in")) c.add(java.util.Calendar.MINUTE, Integer.parseInt(w[2]));
            if (w[0].equals("date") && w[1].equals("today")) date.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
            else if (w[0].equals("date")) date.updateDate(Integer.parseInt(w[1]), Integer.parseInt(w[2]) - 1, Integer.parseInt(w[3]));
            else {
                time.setHour(w[1].equals("in") ? c.get(java.util.Calendar.HOUR_OF_DAY) : Integer.parseInt(w[1]));
                time.setMinute(w[1].equals("in") ? c.get(java.util.Calendar.MINUTE) : Integer.parseInt(w[2]));
            }
            say("set the " + w[0] + " to " + String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)));
            // button1 is the platform's id for a dialog's positive button.
            View ok = root.findViewById(android.R.id.button1);
            // a dialog that holds both pickers is closed by the time step
            if (ok != null && (w[0].equals("time") || time == null)) tap(ok, false);
            return;
        }
        say("! no " + w[0] + " picker open");
    }

    /** The toasts shown and the field errors raised since the last step. */
    private void news() throws Exception {
        // A toast's text comes from its shadow's text field. A toast with its own view prints that
        // view's texts, with substring(3) dropping the leading " | ".
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            say("toast: " + (text != null ? text : t.getView() == null ? "" : texts(t.getView()).substring(3)));
        }
        Set<String> now = new HashSet<>();
        for (View v : shown()) {
            if (v instanceof TextView && ((TextView) v).getError() != null) now.add(id(v) + ": " + ((TextView) v).getError());
        }
        // Errors are keyed by the view's id name and message, so an error that stays unchanged is
        // printed only once.
        for (String e : now) if (!errors.contains(e)) say("error on " + e);
        errors = now;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(double seconds) {
        // Moves the looper's clock forward by whole milliseconds and runs the tasks that fall due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Opens an activity above the current one, which is paused and stopped as on a phone. */
    private void open(Intent intent, Class<? extends Activity> cls, int request) {
        // The order follows a phone's: the old top pauses before the new screen is set up, and
        // stops after. Hiding its decor view keeps shown() and show() from listing the covered
        // screen's texts.
        ActivityController<? extends Activity> under = stack.peek();
        if (under != null) under.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        requestOf.put(c.get(), request);
        if (under != null) {
            under.stop();
            under.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        stack.push(c);
        if (under != null) say("started " + cls.getSimpleName());
    }

    /**
     * Lets two seconds pass on the main looper, then follows the activities: a started one opens above, finished
     * ones go, and when the top one finished the one beneath is restarted, gets its result and is resumed.
     */

    /** A service that the app starts runs as on a phone: created once, then each start reaches its onStartCommand. */
    private void runService(Intent intent) {
        // Only the app's own services run; other intents, and intents without a component, are
        // ignored. The start id passed is the number of services known so far.
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        if (!name.startsWith("com.fenmeria")) return;
        try {
            ServiceController<?> c = services.get(name);
            if (c == null) {
                services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
                say("service " + name.substring(name.lastIndexOf('.') + 1) + " runs");
            }
            // A service already created only gets the new intent and another onStartCommand.
            c.withIntent(intent).startCommand(0, services.size());
        } catch (Throwable e) {
            say("! service " + name + ": " + e);
        }
    }

    /**
     * Started services run first, then the activities the app started, then finished screens are
     * removed. Each started activity taken from the shadow is put at the front of the list before
     * any is opened.
     */
    private void settle() {
        idleFor(2);
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) runService(s);
        // each activity that the app started opens, in the order started
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult n; (n = shadowOf(current()).getNextStartedActivityForResult()) != null; ) started.add(0, n);
        // Clears what remains so that the same starts are not handled again on the next settle.
        shadowOf(current()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult next : started) {
            ComponentName c = next.intent.getComponent() != null ? next.intent.getComponent()
                    : next.intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            try {
                // The request a permission request produces is answered here without opening
                // anything.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                    // the permission dialog: the user grants (the permissions were granted at the start); the app hears it
                    String[] names = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    int[] grants = new int[names.length];
                    // The grants repeat what the app already holds, since run granted every
                    // requested permission at start.
                    for (int i = 0; i < names.length; i++) grants[i] = current().checkSelfPermission(names[i]);
                    current().onRequestPermissionsResult(next.requestCode, names, grants);
                    say("the permission dialog grants " + String.join(", ", names));
                } else if (c == null || !c.getPackageName().equals("com.fenmeria")) {
                    say("(outside the app: " + next.intent + ")");
                    outside = next;
                    outsideFor = current();
                }
                else open(next.intent, Class.forName(c.getClassName()).asSubclass(Activity.class), next.requestCode);
            } catch (ClassNotFoundException e) {
                say("! activity not built: " + c.getClassName());
            }
        }
        // Finished screens below the top are removed and destroyed without passing results. The
        // top is handled next, because its result must go to the screen beneath.
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> a = it.next();
            if (a != stack.peek() && a.get().isFinishing()) {
                it.remove();
                a.destroy();
            }
        }
        // At least two screens are needed, so a finishing launcher stays on the stack. The steps
        // are: pause the top, restart the one beneath, deliver the result, resume it, then stop
        // and destroy the top. settle runs again in case the resumed screen started or finished
        // something.
        if (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> top = stack.pop();
            top.pause();
            Activity under = current();
            stack.peek().restart();
            Integer request = requestOf.remove(top.get());
            int code = shadowOf(top.get()).getResultCode();
            // Only screens opened with a request code of 0 or more return a result.
            if (request != null && request >= 0) shadowOf(under).callOnActivityResult(request, code, shadowOf(top.get()).getResultIntent());
            stack.peek().resume().postResume();
            under.getWindow().getDecorView().setVisibility(View.VISIBLE);
            top.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            top.stop().destroy();
            say("back to " + under.getClass().getSimpleName() + (request != null && request >= 0 ? " with result " + code : ""));
            settle();
        } else if (!started.isEmpty()) settle();
    }

    /** usb VID PID CLASS NAME (hex numbers): the device is plugged in, the user grants the app its use. */
    private void usb(String[] w) {
        // The numbers are read as hex: usb 10 2a ff Scale passes 16, 42 and 255, and the remaining
        // words name the device.
        UsbDevice d = ScaleWeightTest.usb(Integer.parseInt(w[1], 16), Integer.parseInt(w[2], 16), Integer.parseInt(w[3], 16),
                unquote(String.join(" ", java.util.Arrays.copyOfRange(w, 4, w.length))));
        // The device is added with permission already granted, so SerialUsbService skips the
        // access request. The scale service's binder is registered, so the app's bindService gets
        // it as on a phone.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(d, true);
        // the scale's service is there to bind to, as on a phone
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SerialUsbService.class), service(SerialUsbService.class).get().onBind(null));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, d));
        say("plugged in USB device " + d.getProductName() + " (" + w[1] + ":" + w[2] + ", class " + w[3] + ")");
    }

    /**
     * Shares the services map with runService, so a service created here is the same instance that
     * later starts reach.
     */
    private ServiceController<?> service(Class<? extends android.app.Service> cls) {
        if (!services.containsKey(cls.getName())) services.put(cls.getName(), Robolectric.buildService(cls).create());
        return services.get(cls.getName());
    }

    /** The windows, topmost first. */
    private List<View> roots() throws Exception {
        // Reads the view list of the platform's WindowManagerGlobal by reflection. The list is in
        // the order the windows were added, so reversing it puts the newest window first. With no
        // windows registered, only the activity's decor view is used.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = new ArrayList<>((List<View>) f.get(global));
        if (views.isEmpty()) views.add(current().getWindow().getDecorView());
        Collections.reverse(views);
        return views;
    }

    private List<View> shown() throws Exception {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, all);
        return all;
    }

    private View byId(String name) throws Exception {
        // getIdentifier returns 0 for an unknown name, and then no view matches.
        int id = current().getResources().getIdentifier(name, "id", "com.fenmeria");
        for (View v : shown()) if (id != 0 && v.getId() == id) return v;
        return null;
    }

    /** The shown text view with this text; inList: only in the rows of a list, grid or recycler. */
    private View byText(String text, boolean inList) throws Exception {
        for (View v : shown()) {
            // Matching ignores case and surrounding spaces. With inList, the view also needs a
            // list or recycler ancestor.
            if (!(v instanceof TextView) || !text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) continue;
            if (!inList) return v;
            for (ViewParent p = v.getParent(); p != null; p = p.getParent()) if (p instanceof AdapterView || p instanceof RecyclerView) return v;
        }
        return null;
    }

    /** A list's row that is not laid out yet: the list scrolls to it. */
    private View scrollTo(String text) throws Exception {
        for (View v : shown()) {
            if (!(v instanceof AdapterView) || v instanceof Spinner) continue;
            AdapterView<?> av = (AdapterView<?>) v;
            for (int i = 0; i < av.getCount(); i++) {
                // A row matches when one of its texts equals the wanted text, case ignored, with
                // the same separators as the spinner step.
                if ((texts(av.getAdapter().getView(i, null, av)) + " | ").toLowerCase().contains(" | " + text.toLowerCase() + " | ")) {
                    av.setSelection(i);
                    idle();
                    return byText(text, true);
                }
            }
        }
        return null;
    }

    private Preference preference(String key) {
        if (!(current() instanceof FragmentActivity)) return null;
        // Fragments are searched breadth first: pop takes from the head and addAll appends. Only
        // added fragments have their children searched.
        ArrayDeque<Fragment> todo = new ArrayDeque<>(((FragmentActivity) current()).getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.pop();
            if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).findPreference(key) != null) return ((PreferenceFragmentCompat) f).findPreference(key);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static String unquote(String s) {
        // A single quote character on its own is returned unchanged.
        return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s;
    }

    /** The view's id name and its text, for the printed lines. */
    private static String name(View v) {
        String id = id(v);
        // A text view shows its own text in quotes. Another view shows its inner texts in
        // parentheses with the leading separator dropped. A list shows only its id.
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof AdapterView ? "" : texts(v);
        return id + (text.isEmpty() ? "" : v instanceof TextView ? " \"" + text + "\"" : " (" + text.substring(3) + ")");
    }

    private static String id(View v) {
        try {
            // The resource entry name is used when there is one; otherwise the class's simple
            // name.
            if (v.getId() != View.NO_ID) return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        return v.getClass().getSimpleName();
    }

    private static String texts(View v) {
        List<View> all = new ArrayList<>();
        collectAll(v, all);
        StringBuilder texts = new StringBuilder();
        // Builds " | A | B" from each visible non-empty text. Callers either match against it with
        // separators on both sides or drop the first separator with substring(3).
        for (View t : all) if (t instanceof TextView && ((TextView) t).getText().length() > 0) texts.append(" | ").append(((TextView) t).getText());
        return texts.toString();
    }

    private static void collectAll(View v, List<View> out) {
        // An invisible or gone view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), out);
    }

    private static void collect(View v, List<View> out) {
        // isShown also requires every ancestor to be visible, so a hidden window adds nothing.
        if (v.isShown()) collectAll(v, out);
    }

    private static MenuItem byTitle(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) return item;
            // Submenus are searched depth first, and the match found there is returned.
            if (item.hasSubMenu() && byTitle(item.getSubMenu(), title) != null) return byTitle(item.getSubMenu(), title);
        }
        return null;
    }

    private static Menu navigationMenu(View v) throws Exception {
        // The class is matched by name and getMenu is called by reflection, so no navigation view
        // type is referenced here.
        if (v.getClass().getName().endsWith("NavigationView")) return (Menu) v.getClass().getMethod("getMenu").invoke(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Menu m = navigationMenu(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    private void show() {
        try {
            StringBuilder texts = new StringBuilder();
            for (View v : shown()) {
                // Texts on ViewPager pages off screen are left out. Check boxes and switches print
                // their state before their label.
                if (besidePage(v)) continue;
                if (v instanceof CompoundButton) texts.append(" | ").append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(((TextView) v).getText());
                else if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(" | ").append(((TextView) v).getText());
                if (v instanceof TextView && ((TextView) v).getError() != null) texts.append(" | (error: ").append(((TextView) v).getError()).append(")");
            }
            System.out.println("[" + current().getClass().getName() + "]" + texts);
        } catch (Exception e) {
            System.out.println("! " + e);
        }
    }

    /** On a page that a ViewPager keeps laid out beside the one it shows: off the screen. */
    private static boolean besidePage(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // A page is off screen when its right edge is at or left of the pager's scrollX, or
            // its left edge is at or past scrollX plus width. With a 1024 px pager scrolled to
            // 1024, the page from 0 to 1024 is beside, and the page from 1024 to 2048 is shown.
            if (c.getParent() instanceof ViewPager && (c.getRight() <= ((View) c.getParent()).getScrollX() || c.getLeft() >= ((View) c.getParent()).getScrollX() + ((View) c.getParent()).getWidth())) return true;
        }
        return false;
    }

    /** The screen as the phone shows it: the activity, then each window above it where it stands, dimmed beneath a dialog. */
    private void shot(String file) throws Exception {
        View base = current().getWindow().getDecorView();
        // The bitmap takes the activity window's size, at least 1 by 1 pixel. Windows are drawn
        // bottom first, so those above cover those beneath.
        Bitmap b = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        List<View> windows = roots();
        Collections.reverse(windows);
        for (View w : windows) {
            if (!w.isShown()) continue;
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            WindowManager.LayoutParams lp = w.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) w.getLayoutParams() : null;
            // A window other than the activity's that asks for dimming darkens everything drawn so
            // far.
            if (w != base && lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // a dialog: the screen dims beneath it, and it stands in the middle
                canvas.drawColor(0x99000000);
                // A dialog placed at 0,0 is centred: a 400 by 300 window on a 1024 by 600 bitmap
                // goes to 312, 150.
                if (at[0] == 0 && at[1] == 0) at = new int[] {(b.getWidth() - w.getWidth()) / 2, (b.getHeight() - w.getHeight()) / 2};
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + file);
    }
}
