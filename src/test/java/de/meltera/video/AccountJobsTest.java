/*
 * Drives the account features through the app's screens against a backend started once per class:
 * registration, login, password reset, the profile tabs, voucher redemption, account statements
 * with invoice download, streams and subscriptions, watchlist, personal data and logout. AppDriver
 * starts the app, finds the activity that opened, sets text and waits on conditions. Actions call
 * click handlers directly or use performClick. A message dialog is detected by comparing the
 * dialog count before and after an action, and openProfile and showTab chain login, profile and
 * tab selection so that each test can reach a fragment's loaded view.
 */
package de.meltera.video;

import static de.meltera.video.AppDriver.await;
import static de.meltera.video.AppDriver.messageAfter;
import static de.meltera.video.AppDriver.openLogin;
import static de.meltera.video.AppDriver.opened;
import static de.meltera.video.AppDriver.setText;
import static de.meltera.video.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The account jobs from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for all tests; logins and profile data come from this backend.
        AppDriver.startBackend();
    }

    private static String logIn(LoginActivity login, String email, String password) {
        setText(login, R.id.etEmail, email);
        setText(login, R.id.etPasswort, password);
        // Returns null when the login screen finishes, which means success, or otherwise the text
        // of the message it showed.
        return messageAfterOrFinish(login, () -> login.onClickLogin(null));
    }

    /** Runs the action; returns the message dialog's text, or null when the screen finished. */
    private static String messageAfterOrFinish(Activity screen, Runnable action) {
        // Counted before the action, so a dialog left from earlier is not taken for this action's
        // answer.
        int before = AppDriver.messageDialogs();
        action.run();
        // Waits for either outcome, since success closes the screen and failure shows a dialog.
        await(() -> screen.isFinishing() || AppDriver.messageDialogs() > before);
        // Finishing is checked first, so a success is reported as null even if a dialog count also
        // changed.
        return screen.isFinishing() ? null : AppDriver.lastMessage();
    }

    /** Logs in as the given user and opens the profile, waiting for its tabs. */
    private static ProfilActivity openProfile(String email, String password) {
        Activity start = startApp();
        // Login must succeed, or openProfileOrLogin below would not lead to the profile.
        assertEquals(null, logIn(openLogin(start), email, password));
        NavUtils.openProfileOrLogin(start);
        ProfilActivity profil = opened(start, ProfilActivity.class);
        // A non-null pagerAdapter means the profile's tabs have been built.
        await(() -> profil.pagerAdapter != null);
        return profil;
    }

    /** Selects the tab of the block type and waits until its fragment's view is there. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T showTab(ProfilActivity profil, int typeId) {
        // Tabs are chosen by block type id, not by position: 2001 watchlist, 2002 voucher, 2004
        // statement, 2006 personal data, 2007 streams.
        profil.selectPageById(typeId);
        ViewPager pager = profil.findViewById(R.id.profil_pager);
        // The tag a FragmentPagerAdapter gives its fragment at a position, built from the pager's
        // id and current item.
        String tag = "android:switcher:" + R.id.profil_pager + ":" + pager.getCurrentItem();
        // Waits for the view too, because the fragment can be found before its view is created.
        await(() -> profil.getFragmentManager().findFragmentByTag(tag) != null
                && profil.getFragmentManager().findFragmentByTag(tag).getView() != null);
        // Unchecked cast: the caller's fragment type must match the tab, or the assignment throws
        // ClassCastException.
        return (T) profil.getFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Builds each row with a fresh getView; a null adapter gives an empty list, and rows
        // without the id view are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void registerThenLogInAndFailWithWrongPassword() {
        Activity start = startApp();
        LoginActivity login = openLogin(start);
        login.onClickRegistrierung(null);
        RegistrierungActivity reg = opened(login, RegistrierungActivity.class);

        // an empty e-mail is caught on the form, nothing is sent
        String check = messageAfter(() -> reg.onClickRegistrierung(null));
        // With nothing filled in, the message names both the e-mail field and the terms of use
        // that are still missing.
        assertTrue(check, check.contains(reg.getString(R.string.email_addresse)));
        assertTrue(check, check.contains(reg.getString(R.string.nutzungsbedingungen)));

        setText(reg, R.id.etEmail, "neu@example.org");
        setText(reg, R.id.etPasswort, "start123");
        setText(reg, R.id.etVorname, "Nora");
        setText(reg, R.id.etNachname, "Neu");
        ((CheckBox) reg.findViewById(R.id.cbNutzungsbedingungen)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cbDatenschutzerklaerung)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cbRobinson)).setChecked(true);
        // With all fields and boxes set, the registration is sent and a confirmation-mail notice
        // is shown.
        assertEquals(reg.getString(R.string.email_versandt_registrierung_bestaetigung), messageAfter(() -> reg.onClickRegistrierung(null)));

        LoginActivity again = openLogin(start);
        // A wrong password shows the backend's text.
        assertEquals("Das Passwort ist falsch.", logIn(again, "neu@example.org", "falsch"));
        // The right password finishes the login screen, so the result is null.
        assertEquals(null, logIn(again, "neu@example.org", "start123"));
        assertTrue(SessionStore.getInstance().hasCompleteSession());

        // the advertising opt-out chosen on the form is what the profile shows
        View form = showTab(openProfile("neu@example.org", "start123"), 2006).getView();
        // openProfile starts the app and logs in again; tab 2006 loads the personal data
        // asynchronously, so the test waits for the first name.
        await(() -> ((EditText) form.findViewById(R.id.etVorname)).getText().toString().equals("Nora"));
        assertTrue(((CheckBox) form.findViewById(R.id.cbRobinson)).isChecked());
    }

    @Test
    public void formChecksComeBeforeAnyRequest() {
        LoginActivity login = openLogin(startApp());
        // The checks run in order: missing e-mail, invalid e-mail, missing password, each answered
        // with a dialog before any request.
        assertEquals(login.getString(R.string.sie_muessen_email_angeben), logIn(login, "", "x"));
        assertEquals(login.getString(R.string.email_adresse_ist_ungueltig), logIn(login, "max@", "x"));
        assertEquals(login.getString(R.string.sie_muessen_passwort_angeben), logIn(login, "max@example.org", ""));

        login.onClickPasswortVergessen(null);
        PasswortVergessenActivity reset = opened(login, PasswortVergessenActivity.class);
        // The text is set inside the action, after messageAfter has taken its dialog count.
        assertEquals(reset.getString(R.string.email_adresse_ist_ungueltig), messageAfter(() -> {
            setText(reset, R.id.etEmail, "keine-adresse");
            reset.onClickPasswortVergessen(null);
        }));
    }

    @Test
    public void resetPasswordShowsTheServerText() {
        LoginActivity login = openLogin(startApp());
        login.onClickPasswortVergessen(null);
        PasswortVergessenActivity reset = opened(login, PasswortVergessenActivity.class);
        setText(reset, R.id.etEmail, "erika@example.org");
        String text = messageAfter(() -> reset.onClickPasswortVergessen(null));
        // The dialog shows whatever text the server sent, so only non-emptiness is checked.
        assertFalse(text.isEmpty());
        // The backend records the address it was asked to send a reset mail to.
        assertTrue(AppDriver.backend.passwordResetMails().contains("erika@example.org"));
    }

    @Test
    public void profileShowsOneTabPerBlock() {
        ProfilActivity profil = openProfile("erika@example.org", "passwort");
        // Six blocks give six tabs; position 2 is the statement and position 4 the personal data.
        assertEquals(6, profil.pagerAdapter.getCount());
        assertEquals("Kontoauszug", profil.pagerAdapter.getPageTitle(2).toString());
        assertTrue(profil.pagerAdapter.getItem(4) instanceof ProfilEinstellungenFragment);
    }

    @Test
    public void redeemVoucherThenSeeItInTheStatement() {
        ProfilActivity profil = openProfile("erika@example.org", "passwort");
        GutscheinFragment gutschein = showTab(profil, 2002);
        ((EditText) gutschein.getView().findViewById(R.id.etGutscheincode)).setText("WILLKOMMEN5");
        // A valid voucher code shows the redeemed notice.
        assertEquals(profil.getString(R.string.gutschein_eingeloest), messageAfter(() -> gutschein.getView().findViewById(R.id.bEinloesen).performClick()));

        ViewPager pager = profil.findViewById(R.id.profil_pager);
        // After redeeming, the pager has moved to the statement tab.
        assertEquals("Kontoauszug", profil.pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());
        // the statement tab was made (and loaded) beside the voucher tab: choosing a period loads it again
        KontoauszugFragment konto = showTab(profil, 2004);
        ((Spinner) konto.getView().findViewById(R.id.spinnerZeitraum)).setSelection(1);
        ListView list = konto.getView().findViewById(R.id.konto_list);
        // The redeemed voucher appears as a statement row once the reload finishes.
        await(() -> rowTexts(list, R.id.tvName).contains("Gutschein WILLKOMMEN5"));
    }

    @Test
    public void changePeriodThenDownloadAndOpenAnInvoice() throws Exception {
        ProfilActivity profil = openProfile("max@example.org", "geheim123");
        KontoauszugFragment konto = showTab(profil, 2004);
        ListView list = konto.getView().findViewById(R.id.konto_list);
        // The default period lists the finals stream but not the older cup match.
        await(() -> rowTexts(list, R.id.tvName).contains("Stream: Darts-WM Finale"));
        assertFalse(rowTexts(list, R.id.tvName).contains("Stream: Pokalspiel"));

        // 90 days take in the purchase of 60 days ago
        ((Spinner) konto.getView().findViewById(R.id.spinnerZeitraum)).setSelection(2);
        await(() -> rowTexts(list, R.id.tvName).contains("Stream: Pokalspiel"));

        // Row of the finals purchase, whose image starts the invoice download.
        int row = rowTexts(list, R.id.tvName).indexOf("Stream: Darts-WM Finale");
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.ivImage).performClick();
        // The download finishes by starting a viewer activity.
        await(() -> shadowOf(profil).peekNextStartedActivity() != null);
        Intent view = shadowOf(profil).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer receives read permission for the provider's content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("de.meltera.video.MySp1FileProvider", view.getData().getAuthority());
        // The downloaded PDFs are kept under files/files in the app's storage.
        File pdfs = new File(profil.getFilesDir(), "files");
        assertTrue(pdfs.list().length > 0);

        // a server that answers with an error status (no body): reported as no connection
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 503 with a length of -1, which sends the headers without a body.
        unavailable.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        unavailable.start();
        // ApiClient is pointed at the failing server, so the same click now meets the error
        // status.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + unavailable.getAddress().getPort() + "/");
        try {
            assertEquals(profil.getString(R.string.server_nicht_erreichbar), messageAfter(() -> item.findViewById(R.id.ivImage).performClick()));
        } finally {
            // Restored in finally so that later tests reach the real backend even after a failed
            // assertion.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, AppDriver.backend.baseUrl());
            unavailable.stop(0);
        }
    }

    @Test
    public void streamsAndSubscriptions() {
        ProfilActivity profil = openProfile("max@example.org", "geheim123");
        StreamUndAboFragment tab = showTab(profil, 2007);
        ListView streams = tab.getView().findViewById(R.id.streams_list);
        ListView abos = tab.getView().findViewById(R.id.abos_list);
        // Both lists load asynchronously and are ready only when both adapters are set.
        await(() -> streams.getAdapter() != null && abos.getAdapter() != null);
        assertEquals(2, streams.getAdapter().getCount());
        assertEquals(2, abos.getAdapter().getCount());
        // With subscriptions present, the subscription block is visible.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.llAboList).getVisibility());
    }

    @Test
    public void listAndRemoveWatchlistEntries() {
        ProfilActivity profil = openProfile("max@example.org", "geheim123");
        ProfilDatenFragment tab = showTab(profil, 2001);
        ListView list = tab.getView().findViewById(R.id.item_list);
        // Waits until the user's two watchlist entries are listed.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // nothing checked: only a hint
        assertEquals(profil.getString(R.string.merkzettel_nichts_ausgewaehlt), messageAfter(tab::removeSelected));

        // Names are captured before the removal so the remaining row can be compared.
        List<String> names = rowTexts(list, R.id.tvName);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cBSelected)).setChecked(true);
        // The first row's checkbox is checked, so only that entry is removed.
        tab.removeSelected();
        await(() -> list.getAdapter().getCount() == 1);
        // The former second entry is now the only row.
        assertEquals(names.get(1), rowTexts(list, R.id.tvName).get(0));
    }

    @Test
    public void readAndSavePersonalData() {
        ProfilActivity profil = openProfile("max@example.org", "geheim123");
        ProfilEinstellungenFragment tab = showTab(profil, 2006);
        View form = tab.getView();
        // The form is filled from the backend asynchronously, so the test waits for the stored
        // first name.
        await(() -> ((EditText) form.findViewById(R.id.etVorname)).getText().toString().equals("Max"));
        assertEquals("Berlin", ((EditText) form.findViewById(R.id.etOrt)).getText().toString());

        ((EditText) form.findViewById(R.id.etNachname)).setText("");
        String check = messageAfter(() -> form.findViewById(R.id.bSpeichern).performClick());
        // An empty surname blocks saving, and the message names that field.
        assertTrue(check, check.contains(profil.getString(R.string.nachname)));

        ((EditText) form.findViewById(R.id.etNachname)).setText("Mustermann");
        ((EditText) form.findViewById(R.id.etOrt)).setText("Hamburg");
        assertEquals(profil.getString(R.string.daten_gespeichert), messageAfter(() -> form.findViewById(R.id.bSpeichern).performClick()));

        // A new login and a new tab read the data back from the backend, proving that Hamburg was
        // stored there.
        ProfilEinstellungenFragment reread = showTab(openProfile("max@example.org", "geheim123"), 2006);
        await(() -> ((EditText) reread.getView().findViewById(R.id.etOrt)).getText().toString().equals("Hamburg"));
    }

    @Test
    public void logOutThroughTheSplash() {
        Activity start = startApp();
        assertEquals(null, logIn(openLogin(start), "erika@example.org", "passwort"));
        assertTrue(SessionStore.getInstance().hasCompleteSession());

        // A navigation item with the logout action, passed as if chosen from the menu.
        NavUtils.handleNavigationAction(start, null, 0, new NavigationItem("APP_PROFIL_LOGOUT", "Abmelden", "nav-logout", null, null, null, null));
        CheckDeviceActivity splash = opened(start, CheckDeviceActivity.class);
        // Logging out clears the session before the splash goes on.
        assertFalse(SessionStore.getInstance().hasCompleteSession());
        // The splash then starts its next screen.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }
}
