package com.minemex.ipemotion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenia.androidabk.abkAdapter.AbkManager;
import com.minemex.ipemotion.activities.SplashViewActivity;
import com.minemex.ipemotion.application.IPEApplication;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.mirrorlink.standin.MirrorLinkStandInService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric as the phone: the part of Android that Robolectric leaves to its user. It starts the services
 * the app starts and hands their binders to the app's connections, runs the jobs the app schedules, starts
 * the activities the app starts and finishes them, sets the Wi-Fi state, grants what a user grants, and
 * serves the MirrorLink stand-in server. The app's own classes do the rest.
 */
public final class Phone {

    /** The loopback address the device-address setting points at in every run. */
    public static final String DEVICE_ADDRESS = "127.0.0.1";

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int startId;
    /** Grant the runtime permissions the app asks for, as a user would. */
    public boolean grantPermissions = true;
    /** Accept the EULA dialog when it shows, as a user would. */
    public boolean acceptEula = true;

    /**
     * Prepares the phone for a run in the given hardware mode: the device addresses on this machine, the
     * Wi-Fi connected with the given SSID (null: no Wi-Fi), the app's services ready to be bound.
     */
    public Phone(String hardwareMode, String ssid) {
        // a new process: the app's repository starts empty, not with what an earlier run left in it
        IPEAppRepo.setIPEAppRepoInstance(null);
        // and the OpenABK manager (a singleton whose search loop runs on a looper, which Robolectric empties
        // between runs) is made anew; its loop starts with the app's first search
        stopSearching(AbkManager.getInstance(app));
        AbkManager manager = ReflectionHelpers.callConstructor(AbkManager.class);
        stopSearching(manager);
        ReflectionHelpers.setStaticField(AbkManager.class, "ourInstance", manager);
        IPEAppRepo.setDeviceAddress(DEVICE_ADDRESS);
        // the app's process id, as Android gives it (Robolectric's is 0)
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        IPEAppRepo.getInstance().setHardwareSetting(IPEAppRepo.HardwareOptions.valueOf(hardwareMode));
        setWifi(ssid, DEVICE_ADDRESS);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        bindable(IPEAppService.class);
        bindable(IPEMeasurementService.class);
        serveMirrorLink();
        navigateUp();
    }

    /** Sets the Wi-Fi connection: its SSID, this phone's address and the DHCP server (the device). */
    public void setWifi(String ssid, String server) {
        setWifi(ssid, DEVICE_ADDRESS, server);
    }

    /** Sets the Wi-Fi connection: its SSID, this phone's own address on it and the DHCP server. */
    public void setWifi(String ssid, String address, String server) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi.setWifiEnabled(ssid != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID("02:00:00:00:00:01");
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setRssi(-50);
            // this phone's address on the Wi-Fi
            shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        }
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ipv4(address);
        dhcp.serverAddress = server == null ? 0 : ipv4(server);
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the system's sticky broadcasts of the change, which receivers also get when they register
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                ssid != null ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, ssid == null));
    }

    /** An IPv4 address as Android's DhcpInfo holds it (first octet in the lowest byte). */
    public static int ipv4(String address) {
        String[] p = address.split("\\.");
        return Integer.parseInt(p[0]) | Integer.parseInt(p[1]) << 8 | Integer.parseInt(p[2]) << 16
                | Integer.parseInt(p[3]) << 24;
    }

    /** Installs the MirrorLink stand-in server as a service that answers the Common API's bind action. */
    private void serveMirrorLink() {
        ComponentName name = new ComponentName(app, MirrorLinkStandInService.class);
        Intent bind = new Intent("com.mirrorlink.android.service.BIND");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        ServiceController<MirrorLinkStandInService> server = Robolectric.buildService(MirrorLinkStandInService.class).create();
        services.put(name.getClassName(), server);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(name), name,
                server.get().onBind(bind));
        // The app looked for the server when it was created, before the server was installed.
        ((IPEApplication) app).connect();
    }

    /** The MirrorLink stand-in server. */
    public MirrorLinkStandInService mirrorLink() {
        return (MirrorLinkStandInService) services.get(MirrorLinkStandInService.class.getName()).get();
    }

    /** Creates a service of the app and lets bindService calls for it get its binder, as BIND_AUTO_CREATE does. */
    private <T extends Service> void bindable(Class<T> cls) {
        Intent intent = new Intent(app, cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        services.put(cls.getName(), controller);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                controller.get().onBind(intent));
    }

    /** The running service of the given class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Launches the app from the launcher. */
    public SplashViewActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashViewActivity.class);
        return (SplashViewActivity) start(launcher);
    }

    /** Starts an activity as the system does for an intent the app sent. */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = classOf(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        return controller.get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Class classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers an intent to the activity in front, as the system does for a singleTop activity (pause, onNewIntent, resume). */
    public void newIntent(Intent intent) {
        activities.get(activities.size() - 1).pause().newIntent(intent).resume();
        pump();
    }

    /** The activity in front. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Turns the phone: the activity in front is recreated, as the system does on a rotation. */
    public void rotate() {
        activities.get(activities.size() - 1).recreate();
        pump();
    }

    /** Presses the back key on the activity in front. */
    public void back() {
        current().onBackPressed();
        pump();
    }

    /**
     * Does once what the system does in between: delivers started services and activities, runs
     * scheduled jobs, answers permission requests and the EULA, and finishes finished activities.
     */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            startService(i);
        }
        runJobs();
        // requests for a result, made by the activity in front
        List<Intent> forResult = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; current() != null
                && (r = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
            forResult.add(r.intent);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                Activity caller = current();
                Activity started = start(i);
                if (forResult.stream().anyMatch(i::filterEquals)) {
                    resultTo.put(started, new Object[] {caller, i});
                }
            } else {
                outside.add(i);
            }
        }
        for (int k = activities.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = activities.get(k);
            ShadowActivity sa = shadowOf(c.get());
            for (Intent i; (i = sa.getNextStartedActivity()) != null; ) {
                start(i);
            }
            ShadowActivity.PermissionsRequest request = sa.getLastRequestedPermission();
            if (request != null && grantPermissions && !answered.contains(request)) {
                answered.add(request);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                activities.remove(k);
                Object[] caller = resultTo.remove(c.get());
                if (caller != null) {
                    // the result of an activity started for one, as the system delivers it to the caller
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], sa.getResultCode(), sa.getResultIntent());
                }
                if (k == activities.size() && k > 0) {
                    activities.get(k - 1).restart().start().resume();
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (acceptEula && dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.eula_webView) != null) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    /** Activities started for a result: the caller and the request. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    /** Intents for other apps (the browser, the system settings), as the app sent them. */
    public final List<Intent> outside = new ArrayList<>();

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** Runs each job scheduled, in the app's job service; a job that runs is no longer pending. */
    private void runJobs() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            ServiceController<? extends Service> controller = services.get(job.getService().getClassName());
            if (controller == null) {
                startService(new Intent().setComponent(job.getService()));
                controller = services.get(job.getService().getClassName());
            }
            ((JobService) controller.get()).onStartJob(jobParameters(job.getId(), job.getExtras()));
        }
    }

    private static JobParameters jobParameters(int id, PersistableBundle extras) {
        try {
            // the full constructor (the class also has a Parcel one and, instrumented, a no-argument one)
            Constructor<?> c = JobParameters.class.getConstructors()[0];
            for (Constructor<?> k : JobParameters.class.getConstructors()) {
                c = k.getParameterCount() > c.getParameterCount() ? k : c;
            }
            Object[] args = new Object[c.getParameterCount()];
            Class<?>[] types = c.getParameterTypes();
            boolean idSet = false;
            for (int k = 0; k < args.length; k++) {
                if (types[k] == int.class) {
                    args[k] = idSet ? 0 : id;
                    idSet = true;
                } else if (types[k] == boolean.class) {
                    args[k] = false;
                } else if (types[k] == PersistableBundle.class) {
                    args[k] = extras;
                } else if (types[k] == Bundle.class) {
                    args[k] = new Bundle();
                }
            }
            c.setAccessible(true);
            return (JobParameters) c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the phone run for the given real time: the app's threads work, and the main looper's clock
     * follows in small steps.
     */
    public void runFor(Duration time) {
        long end = System.nanoTime() + time.toNanos();
        while (System.nanoTime() < end) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        pump();
    }

    /** Runs until the condition holds or the real time is up; says whether it holds. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, Duration limit) {
        long end = System.nanoTime() + limit.toNanos();
        while (System.nanoTime() < end) {
            runFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    private static void stopSearching(AbkManager manager) {
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(manager, "redetectHandler"), "stop");
    }

    /** How many of the app's trace lines (tag IPEmotionTrace) so far contain the text. */
    public static long traceLines(String text) {
        return ShadowLog.getLogsForTag("IPEmotionTrace").stream().filter(l -> l.msg.contains(text)).count();
    }

    /** The visible texts of the activity in front and of the dialog showing, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                collect(group.getChildAt(k), out);
            }
        }
    }

    /** Draws the activity in front into a PNG file. */
    public File screenshot(File file) throws java.io.IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the view that shows the text in the activity in front, or its nearest clickable parent, as a tap does. */
    public void click(String text) {
        View view = find(current().getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        pump();
    }

    /** Picks an item of the navigation drawer of the activity in front, as a tap on it does. */
    public void drawer(int itemId) {
        android.support.design.widget.NavigationView nav = (android.support.design.widget.NavigationView) find(
                current().getWindow().getDecorView(), v -> v instanceof android.support.design.widget.NavigationView);
        ((android.support.design.widget.NavigationView.OnNavigationItemSelectedListener) current())
                .onNavigationItemSelected(nav.getMenu().findItem(itemId));
        pump();
    }

    /** The first view, in layout order, that matches and is not gone. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            View found = find(((ViewGroup) view).getChildAt(k), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Does the system's up navigation, which Robolectric leaves undone: the activity finishes and the one
     * below comes to the front (the parent, if in the task, is just below it here; the app's parents take
     * no new intent). The system's other answers to activities stay Robolectric's.
     */
    private void navigateUp() {
        android.app.ActivityClient.setActivityClientController(null);
        android.app.IActivityClientController system = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                android.app.ActivityClient.class, "getActivityClientController");
        android.app.ActivityClient.setActivityClientController((android.app.IActivityClientController)
                java.lang.reflect.Proxy.newProxyInstance(android.app.IActivityClientController.class.getClassLoader(),
                        new Class<?>[] {android.app.IActivityClientController.class}, (proxy, method, args) -> {
                            if (!method.getName().equals("navigateUpTo")) {
                                try {
                                    return method.invoke(system, args);
                                } catch (java.lang.reflect.InvocationTargetException e) {
                                    throw e.getCause();
                                }
                            }
                            for (ActivityController<? extends Activity> c : activities) {
                                if (c.get().getActivityToken() == args[0]) {
                                    c.get().finish();
                                }
                            }
                            return true;
                        }));
    }


    /** Ends the run, as when the user removes the app's task: finishes the activities, destroys the services. */
    public void shutDown() {
        for (int k = activities.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = activities.get(k);
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> c : services.values()) {
            // the task is removed, as when the user swipes the app away: the services let go of what the app keeps
            c.get().onTaskRemoved(null);
            c.destroy();
        }
        if (IPEAppRepo.getInstance().getHardwareSetting() == IPEAppRepo.HardwareOptions.OPENABK) {
            // no device session left polling, and no search left running (a search that the screens started
            // while they closed is cancelled too) on the serial AsyncTask executor that later runs' tasks use
            AbkManager.getInstance(app).destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            runFor(Duration.ofMillis(1500));
        }
    }
}
