// Part of the site's stand-in server (not the real site): log in (password, saved cookies, Facebook), lost password,
// log out, and registration.
package site;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Year;

public final class Account extends Op {
    /** Login errors (R.array.loginEr[error-2]): 2 wrong (or empty) name or password, 4 deactivated. */
    static final int WRONG = 2, DEACTIVATED = 4;
    /** Registration error bits (R.array.registracijos_klaidos[0], [1], ... for 4, 8, ...); a name taken is a wrong name. */
    static final int NAME = 4, SEX = 8, BIRTH = 16, PASS_SHORT = 32, PASS_DIFFER = 64, EMAIL = 256, EMAIL_TAKEN = 512,
            POLICY = 1024;

    public Account() {
        super("/login.php", "/check_session.php", "/fb_login.php", "/login_lost.php", "/logout.php", "/registracija_c.php",
                "/profile_off.php");
    }

    @Override
    protected void handle(Req q) {
        Store s = Store.db;
        switch (q.path) {
            case "/login.php": {
                String login = q.p("login").trim();
                if (login.isEmpty() || q.p("pass").isEmpty()) {
                    q.json(q.reply(WRONG));
                    return;
                }
                User u = s.byLogin(login);
                if (u == null || u.passHash == null || !u.passHash.equals(Store.hash(q.p("pass")))) q.json(q.reply(WRONG));
                else logIn(q, u);
                return;
            }
            case "/check_session.php": {
                // Auto-login: the saved cookies alone (sid, else the ieskoklt_login token) name the user.
                User u = s.auth(q, true);
                if (u == null) q.json(q.reply(1));
                else logIn(q, u);
                return;
            }
            case "/fb_login.php": {
                // Facebook can't be asked here whether the token is valid, so the posted token itself is the identity
                // key: the first use links it to the logged-in user, or else creates a member for it.
                String key = q.p("fb_acc_t");
                if (key.isEmpty()) {
                    q.json(q.reply(WRONG));
                    return;
                }
                User u = s.byFb(key);
                if (u == null && q.user != null && q.user.fbKey == null) u = q.user;
                if (u == null) {
                    u = s.add(null, null, null);
                    u.login = "fb" + u.id;
                }
                u.fbKey = key;
                logIn(q, u);
                return;
            }
            case "/login_lost.php": {
                // R.array.lost_password_errors[error]: 0 sent, 1 no member with this e-mail, 2 not an e-mail.
                String email = q.p("email").trim();
                User u = s.byLogin(email);
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) q.json(q.reply(2));
                else if (u == null || !email.equalsIgnoreCase(u.email)) q.json(q.reply(1));
                else {
                    System.out.println("[site] password reminder for member " + u.id + " sent to " + u.email);
                    q.json(q.ok());
                }
                return;
            }
            case "/profile_off.php": {
                // The site's own page (not the app's) where a member turns the profile off; the app then offers to
                // restore it at the next log-in.
                if (q.user == null) q.json(q.reply(1));
                else {
                    q.user.deactivated = true;
                    s.logOut(q);
                    q.json(q.ok());
                }
                return;
            }
            case "/logout.php": {
                s.logOut(q);
                q.user = null;
                q.json(q.ok());
                return;
            }
            default:
                register(q);
        }
    }

    /** A deactivated profile answers 4 (the app then asks to restore it) unless restore=1 came, which reactivates it. */
    private static void logIn(Req q, User u) {
        if (u.deactivated && !"1".equals(q.p("restore"))) {
            q.user = null;
            q.json(q.reply(DEACTIVATED));
            return;
        }
        u.deactivated = false;
        Store.db.logIn(q, u);
        q.user = u;
        JsonObject o = q.ok();
        o.add("user_data", u.userData());
        q.json(o);
    }

    /** w=registration: vname, lyt (1 female, 2 male), gd "Y-M-D", upass, upass2, email, policy=1. */
    private static void register(Req q) {
        if (!"registration".equals(q.p("w"))) {
            q.json(q.reply(1));
            return;
        }
        Store s = Store.db;
        String name = q.p("vname").trim(), pass = q.p("upass"), email = q.p("email").trim();
        int error = 0;
        if (name.length() < 3 || name.length() > 30 || name.contains("@") || s.byLogin(name) != null) error |= NAME;
        int sex = q.i("lyt", 0);
        if (sex != 1 && sex != 2) error |= SEX;
        LocalDate bdate = null;
        try {
            String[] d = q.p("gd").split("-");
            bdate = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (Exception e) {
            // not a date
        }
        int year = Year.now().getValue();
        if (bdate == null || bdate.getYear() > year - 13 || bdate.getYear() < year - 80) error |= BIRTH;
        if (pass.length() < 5) error |= PASS_SHORT;
        if (!pass.equals(q.p("upass2"))) error |= PASS_DIFFER;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error |= EMAIL;
        else if (s.byLogin(email) != null) error |= EMAIL_TAKEN;
        if (!"1".equals(q.p("policy"))) error |= POLICY;
        if (error != 0) {
            q.json(q.reply(error));
            return;
        }
        User u = s.add(name, pass, email);
        u.sex = sex;
        u.bdate = bdate;
        JsonObject o = q.ok();
        JsonObject result = new JsonObject();
        result.addProperty("ok", 1);
        o.add("result", result);
        q.json(o);
    }
}
