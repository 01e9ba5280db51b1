// Stand-in for the Gigya Android SDK, which is not served: the accounts service, keeping accounts,
// registration tokens and the session in the app's preferences and profile photos in its files.
package com.gigya.socialize.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.gigya.socialize.GSObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.UUID;

class DeviceAccounts {
    static final int INVALID_PARAMETER_VALUE = 400006;
    static final int MISSING_REQUIRED_PARAMETER = 400002;
    static final int LOGIN_ID_ALREADY_EXISTS = 400009;
    static final int UNAUTHORIZED_USER = 403005;
    static final int INVALID_LOGIN_ID = 403042;
    static final int LOGIN_ID_DOES_NOT_EXIST = 403047;
    static final int UNKNOWN_METHOD = 400096;

    private static final String PREFS = "gigya.device.accounts";
    private static final String KEY_STORE = "store";

    final Context context;
    private final SharedPreferences prefs;
    private final JSONObject store;

    /**
     * The whole store is one JSON object in this app's preferences, so accounts, tokens and the
     * session exist only on this device, whereas the real service keeps accounts on its servers;
     * saved text that fails to parse starts an empty store.
     */
    DeviceAccounts(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONObject loaded;
        try {
            loaded = new JSONObject(prefs.getString(KEY_STORE, "{}"));
        } catch (JSONException e) {
            loaded = new JSONObject();
        }
        store = loaded;
    }

    synchronized String sessionToken() {
        JSONObject session = store.optJSONObject("session");
        return session == null ? null : session.optString("token", null);
    }

    synchronized GSObject answer(String method, GSObject params) {
        try {
            switch (method) {
                case "accounts.initRegistration": {
                    String regToken = UUID.randomUUID().toString();
                    section("regTokens").put(regToken, "");
                    return save(ok().put("regToken", regToken));
                }
                case "accounts.register":
                    return register(params);
                case "accounts.finalizeRegistration": {
                    String uid = section("regTokens").optString(params.getString("regToken", ""), "");
                    if (uid.isEmpty()) {
                        return error(INVALID_PARAMETER_VALUE, "Invalid parameter value", "regToken");
                    }
                    startSession(uid);
                    return save(account(uid));
                }
                case "accounts.login": {
                    String uid = findByEmail(params.getString("loginID", ""));
                    if (uid == null || !hash(params.getString("password", "")).equals(
                            section("accounts").getJSONObject(uid).getString("password"))) {
                        return error(INVALID_LOGIN_ID, "Invalid LoginID", "invalid loginID or password");
                    }
                    startSession(uid);
                    return save(account(uid));
                }
                case "accounts.getAccountInfo": {
                    String uid = target(params);
                    return uid == null || uid.isEmpty() ? unauthorized() : account(uid);
                }
                case "accounts.setAccountInfo":
                    return setAccountInfo(params);
                // The real service sends the user a password reset email; this stub only checks
                // that the login ID belongs to an account and sends nothing.
                case "accounts.resetPassword":
                    return findByEmail(params.getString("loginID", "")) == null
                            ? error(LOGIN_ID_DOES_NOT_EXIST, "Login identifier does not exist", null)
                            : ok();
                case "accounts.setProfilePhoto":
                    return setProfilePhoto(params);
                case "accounts.logout":
                    store.remove("session");
                    return save(ok());
                default:
                    return error(UNKNOWN_METHOD, "Invalid method", method);
            }
        } catch (JSONException | IOException e) {
            return error(500001, "General Server Error", e.getMessage());
        }
    }

    private GSObject register(GSObject params) throws JSONException {
        String regToken = params.getString("regToken", "");
        if (!section("regTokens").has(regToken)) {
            return error(INVALID_PARAMETER_VALUE, "Invalid parameter value", "regToken");
        }
        String email = params.getString("email", "");
        String password = params.getString("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return error(MISSING_REQUIRED_PARAMETER, "Missing required parameter", email.isEmpty() ? "email" : "password");
        }
        if (!email.contains("@")) {
            return error(INVALID_PARAMETER_VALUE, "Invalid parameter value", "email");
        }
        if (findByEmail(email) != null) {
            return error(LOGIN_ID_ALREADY_EXISTS, "Login identifier exists", "email");
        }
        JSONObject profile = new JSONObject(params.getObject("profile", new GSObject()).toJsonString());
        profile.put("email", email);
        String uid = createAccount(profile, hash(password));
        section("regTokens").put(regToken, uid);
        if (params.getBool("finalizeRegistration", false)) {
            startSession(uid);
        }
        GSObject answer = account(uid);
        answer.put("regToken", regToken);
        return save(answer);
    }

    private GSObject setAccountInfo(GSObject params) throws JSONException {
        String uid = target(params);
        GSObject profileParam = params.getObject("profile", null);
        if (uid != null && uid.isEmpty() && profileParam != null) {
            // a registration token without an account yet: the profile completes it
            String email = profileParam.getString("email", "");
            if (findByEmail(email) != null) {
                return error(LOGIN_ID_ALREADY_EXISTS, "Login identifier exists", "email");
            }
            uid = createAccount(new JSONObject(), "");
            section("regTokens").put(params.getString("regToken", ""), uid);
        }
        if (uid == null || uid.isEmpty()) {
            return unauthorized();
        }
        JSONObject account = section("accounts").getJSONObject(uid);
        if (params.containsKey("newPassword")) {
            if (!hash(params.getString("password", "")).equals(account.getString("password"))) {
                return error(INVALID_LOGIN_ID, "Invalid LoginID", "invalid password");
            }
            account.put("password", hash(params.getString("newPassword", "")));
        }
        if (profileParam != null) {
            JSONObject changes = new JSONObject(profileParam.toJsonString());
            String email = changes.optString("email", "");
            String owner = email.isEmpty() ? null : findByEmail(email);
            if (owner != null && !owner.equals(uid)) {
                return error(LOGIN_ID_ALREADY_EXISTS, "Login identifier exists", "email");
            }
            JSONObject profile = account.getJSONObject("profile");
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                profile.put(key, changes.get(key));
            }
        }
        return save(ok());
    }

    private GSObject setProfilePhoto(GSObject params) throws JSONException, IOException {
        String uid = target(params);
        if (uid == null || uid.isEmpty()) {
            return unauthorized();
        }
        byte[] photo;
        try {
            photo = Base64.decode(params.getString("photoBytes", ""), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return error(INVALID_PARAMETER_VALUE, "Invalid parameter value", "photoBytes");
        }
        // The real service hosts the uploaded photo online; this stub writes the decoded bytes to
        // gigya-photos/<UID>.jpg in the app's files and puts that file URI in the profile as
        // photoURL.
        File dir = new File(context.getFilesDir(), "gigya-photos");
        dir.mkdirs();
        File file = new File(dir, uid + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        String url = Uri.fromFile(file).toString();
        section("accounts").getJSONObject(uid).getJSONObject("profile").put("photoURL", url);
        return save(ok().put("photoURL", url));
    }

    /** The account a request is about: its registration token's, else the session's. */
    private String target(GSObject params) throws JSONException {
        String regToken = params.getString("regToken", null);
        if (regToken != null) {
            JSONObject tokens = section("regTokens");
            return tokens.has(regToken) ? tokens.getString(regToken) : null;
        }
        JSONObject session = store.optJSONObject("session");
        return session == null ? null : session.getString("UID");
    }

    private String createAccount(JSONObject profile, String passwordHash) throws JSONException {
        String uid = UUID.randomUUID().toString().replace("-", "");
        JSONObject account = new JSONObject();
        account.put("UID", uid);
        account.put("password", passwordHash);
        account.put("profile", profile);
        section("accounts").put(uid, account);
        return uid;
    }

    private String findByEmail(String email) throws JSONException {
        JSONObject accounts = section("accounts");
        for (Iterator<String> uids = accounts.keys(); uids.hasNext(); ) {
            String uid = uids.next();
            if (accounts.getJSONObject(uid).getJSONObject("profile").optString("email").equalsIgnoreCase(email)) {
                return uid;
            }
        }
        return null;
    }

    private void startSession(String uid) throws JSONException {
        JSONObject session = new JSONObject();
        session.put("UID", uid);
        session.put("token", UUID.randomUUID().toString());
        store.put("session", session);
    }

    /**
     * Each answer built here carries only UID, profile and, when this UID holds the session,
     * sessionInfo; the real service also returns fields such as data, isVerified and created.
     */
    private GSObject account(String uid) throws JSONException {
        JSONObject account = section("accounts").getJSONObject(uid);
        GSObject answer = ok();
        answer.put("UID", uid);
        answer.put("profile", new GSObject(account.getJSONObject("profile").toString()));
        JSONObject session = store.optJSONObject("session");
        if (session != null && uid.equals(session.getString("UID"))) {
            GSObject sessionInfo = new GSObject();
            // The real sessionInfo also holds a sessionSecret; here it is the random UUID token
            // alone.
            sessionInfo.put("sessionToken", session.getString("token"));
            answer.put("sessionInfo", sessionInfo);
        }
        return answer;
    }

    private JSONObject section(String name) throws JSONException {
        JSONObject section = store.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            store.put(name, section);
        }
        return section;
    }

    private GSObject save(GSObject answer) {
        prefs.edit().putString(KEY_STORE, store.toString()).apply();
        return answer;
    }

    private static GSObject ok() {
        GSObject answer = new GSObject();
        answer.put("errorCode", 0);
        answer.put("statusCode", 200);
        return answer;
    }

    private static GSObject unauthorized() {
        return error(UNAUTHORIZED_USER, "Unauthorized user", null);
    }

    private static GSObject error(int code, String message, String details) {
        GSObject answer = new GSObject();
        answer.put("errorCode", code);
        answer.put("statusCode", code / 1000);
        answer.put("errorMessage", message);
        if (details != null) {
            answer.put("errorDetails", details);
        }
        return answer;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
