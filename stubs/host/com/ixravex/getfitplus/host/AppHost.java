/*
 * The host's part of the start, shared by the start (GetFitStart) and the tests: it starts the
 * backend stand-in and points the app at it, makes the Robolectric device a phone with Bluetooth
 * LE, Bluetooth on and a connected network, serves the real BLEService when GetFitActivity binds
 * it, puts the bracelet stand-in in range on request, launches GetFitActivity, and lets the main
 * thread run while the app waits on the network.
 * Not part of the app.
 */
package com.ixravex.getfitplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.bleservice.BLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class AppHost {

    public final BackendServer backend = new BackendServer();
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<GetFitActivity> controller;
    public GetFitActivity activity;
    /** The bracelet in range of the device, or null: without one the app's bracelet search times out. */
    public Bracelet bracelet;

    public AppHost() throws IOException {
        resetAppState();
        final String url = backend.start();
        for (String name : new String[] {"rest", "login", "facebook", "google"}) {
            System.setProperty("getfitplus." + name + ".url", url);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        setNetworkConnected(true);
        final Intent bind = new Intent(app, BLEService.class);
        final BLEService service = Robolectric.buildService(BLEService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(bind));
    }

    /** Connects the device to a Wi-Fi network, or leaves it with none. */
    public void setNetworkConnected(boolean _connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(_connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Launches the app's launcher activity, as a tap on its icon does. */
    public GetFitActivity launch() {
        return launch(new Intent(app, GetFitActivity.class));
    }

    public GetFitActivity launch(Intent _intent) {
        controller = Robolectric.buildActivity(GetFitActivity.class, _intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Starts the app anew with _intent: a new activity without the in-memory singletons, on the same database. */
    public GetFitActivity restart(Intent _intent) {
        controller.pause().stop().destroy();
        resetAppState();
        return launch(_intent);
    }

    /**
     * Calls the backend stand-in as a client would (form-encoded _form, or null) and answers the
     * JSON body; a status other than 200 throws.
     */
    public JsonElement api(String _method, String _path, String _token, String _form) throws IOException, InterruptedException {
        final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + _path))
                .method(_method, _form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(_form))
                .header("Content-Type", "application/x-www-form-urlencoded");
        if (_token != null) request.header("Authorization", "Bearer " + _token);
        final HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) throw new IOException(_method + " " + _path + ": " + response.statusCode());
        return JsonParser.parseString(response.body());
    }

    /** Registers a GetFit user on the backend and answers its bearer token. */
    public String newUser(String _email, String _password) throws IOException, InterruptedException {
        api("POST", "/api/Account/Register", null, "email=" + _email + "&userName=" + _email + "&password=" + _password
                + "&confirmPassword=" + _password);
        return api("POST", "/Token", null, "grant_type=password&username=" + _email + "&password=" + _password)
                .getAsJsonObject().get("access_token").getAsString();
    }

    /** Registers a GetFit user with a stored profile (nick, 180 cm, 75 kg, born 1990-05-20). */
    public String newUserWithProfile(String _email, String _password, String _nick) throws IOException, InterruptedException {
        final String token = newUser(_email, _password);
        api("PUT", "/api/User/StoreProfile", token, "nick=" + _nick + "&language=en-GB&timeZone=UTC&gender=m&weight=75"
                + "&height=1.8&dateOfBirth=1990-05-20T00:00:00%2B0000");
        return token;
    }

    /** Stores a bracelet record (out of sleep mode) from _from for _length on the backend, as the app's sync does. */
    public void storeRecord(String _token, OffsetDateTime _from, Duration _length, int _steps, int _distance, int _calories)
            throws IOException, InterruptedException {
        api("PUT", "/api/Device/StoreData", _token, "from=" + UserApi.FORMAT.format(_from).replace("+", "%2B")
                + "&to=" + UserApi.FORMAT.format(_from.plus(_length)).replace("+", "%2B") + "&steps=" + _steps
                + "&distance=" + _distance + "&calories=" + _calories + "&sleepMode=false");
    }

    /**
     * Logs in on the login screen with the GetFit section, lets the bracelet search time out (no
     * bracelet in range) and waits for the screen that follows.
     */
    public void logIn(String _email, String _password) {
        submitLogIn(_email, _password);
        advance(Duration.ofSeconds(31));
    }

    /**
     * Plays the browser for _view, whose WebView loads nothing here: fetches the address it was
     * last asked to load, follows the redirects, and tells its WebViewClient that the final page
     * started.
     */
    public void browse(WebView _view) throws IOException, InterruptedException {
        final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
        String url = shadowOf(_view).getLastLoadedUrl();
        while (true) {
            final URI uri = URI.create(url);
            final URI page = URI.create(uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            final HttpResponse<Void> response = client.send(HttpRequest.newBuilder(page).build(), HttpResponse.BodyHandlers.discarding());
            final String location = response.headers().firstValue("Location").orElse(null);
            if (response.statusCode() / 100 != 3 || location == null) break;
            url = uri.resolve(location).toString();
        }
        shadowOf(_view).getWebViewClient().onPageStarted(_view, url, null);
        settle();
    }

    /** Puts a bracelet named "Bracelet-" + _code (4 digits) in range of the device. */
    public Bracelet braceletInRange(String _code) {
        bracelet = new Bracelet(_code).comeInRange();
        return bracelet;
    }

    /**
     * Logs in on the login screen with the GetFit section while the bracelet is in range, waits
     * for the pairing dialog, types _code into it and taps its button.
     */
    public void logInAndPair(String _email, String _password, String _code) {
        submitLogIn(_email, _password);
        // The bracelet advertises every second of the device's clock.
        waitFor("the pairing dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownView(R.id.etPairingCode) != null;
        });
        final TextView code = (TextView) shownView(R.id.etPairingCode);
        code.setText(_code);
        click(code.getRootView().findViewById(R.id.btnStartPairing));
    }

    /** Types _email and _password into the login screen's GetFit section and taps it. */
    private void submitLogIn(String _email, String _password) {
        ((TextView) activity.findViewById(R.id.etGetFittEmail)).setText(_email);
        ((TextView) activity.findViewById(R.id.etGetFittPwd)).setText(_password);
        click(activity.findViewById(R.id.rlGFSection));
    }

    /** The shown view with id _id in any window (dialogs too); null when none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T shownView(int _id) {
        for (View view : allViews()) {
            if (view.getId() == _id && view.isShown()) return (T) view;
        }
        return null;
    }

    /** Opens the app's drop-down menu and picks its entry at _position (GetFitActivity.mMenuList's order). */
    public void openMenu(int _position) {
        click(activity.getActionBar().getCustomView().findViewById(R.id.rlMenu));
        final ListView menu = shownView(R.id.lvContentList);
        menu.performItemClick(menu.getChildAt(_position), _position, menu.getItemIdAtPosition(_position));
        settle();
    }

    /** Taps the list row that shows the text _text, in any window. */
    public void tapRow(String _text) {
        View row = findText(_text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        final ListView list = (ListView) row.getParent();
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The text of the activity's view _id. */
    public String text(int _id) {
        return ((TextView) activity.findViewById(_id)).getText().toString();
    }

    /** The fragment shown in the activity's container. */
    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
    }

    /** Runs the main thread until _condition holds, for at most 20 s of real time. */
    public void waitFor(String _what, BooleanSupplier _condition) {
        final long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (_condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + _what + "; screen: " + texts());
            sleep(10);
        }
    }

    /** Runs the main thread until the backend has been quiet for a while. */
    public void settle() {
        int quiet = 0;
        int served = -1;
        while (quiet < 15) {
            shadowOf(Looper.getMainLooper()).idle();
            final int now = backend.log().size();
            quiet = now == served ? quiet + 1 : 0;
            served = now;
            sleep(20);
        }
    }

    /** Moves the app's clock on, running what falls due. */
    public void advance(Duration _time) {
        shadowOf(Looper.getMainLooper()).idleFor(_time);
        settle();
    }

    public void click(View _view) {
        _view.performClick();
        settle();
    }

    /** The visible view whose text is _text, in any window; null when none shows it. */
    public TextView findText(String _text) {
        for (View view : allViews()) {
            if (view instanceof TextView && view.isShown() && _text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /** The visible texts of every window, top-level windows first. */
    public List<String> texts() {
        final List<String> texts = new ArrayList<>();
        for (View view : allViews()) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public List<View> allViews() {
        final List<View> views = new ArrayList<>();
        final WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            collect(global.getRootView(name), views);
        }
        return views;
    }

    /** _root and every view under it. */
    public static List<View> views(View _root) {
        final List<View> views = new ArrayList<>();
        collect(_root, views);
        return views;
    }

    private static void collect(View _view, List<View> _into) {
        _into.add(_view);
        if (_view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) collect(((ViewGroup) _view).getChildAt(i), _into);
        }
    }

    /** Draws the activity's window into a PNG. */
    public void screenshot(File _file) throws IOException {
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        _file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(_file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** The app keeps singletons in static fields; a new start begins without them. */
    private static void resetAppState() {
        clear("com.ixravex.getfitplus.database.DBHelper", "INSTANCE");
        clear("com.ixravex.getfitplus.database.entity.UserEntity", "INSTANCE");
        clear("com.ixravex.getfitplus.restservice.RestClientService", "clientInstance");
        clear("com.ixravex.getfitplus.utils.BraceletConnection", "INSTANCE");
        clear("com.ixravex.getfitplus.utils.CacheManager", "mContext");
        clear("com.ixravex.getfitplus.utils.CacheManager", "mSharedPreferences");
    }

    private static void clear(String _class, String _field) {
        try {
            final Field field = Class.forName(_class).getDeclaredField(_field);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long _millis) {
        try {
            Thread.sleep(_millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
