/*
 * Tests the Drive backup screen end to end against a LocalDriveServer kept in a temporary folder,
 * and tests the Zip helper on its own. Each test starts the server, points the app at it through
 * the drive_root_url preference, and keeps its own Drive client to seed and inspect files. Sign-in
 * is answered through the activity result. Backup and restore are driven through the screen's
 * buttons and its confirmation dialogs, and the helpers wait on the main looper until the
 * background work shows it has ended.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import localdrive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Backup and restore through Google Drive (a local Drive server here), and the Zip utility. */
public class BackupTest extends AppTestBase {

    private static final String ACCOUNT = "someone@example.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application of this test, whose default preferences carry the server
     * address.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalDriveServer server;
    private Drive drive;   // the test's own view of the Drive folder

    @Before
    public void startDrive() throws IOException {
        // Port 0 lets the server pick a free port, which is why the root URL is read back from the
        // server after it starts.
        server = LocalDriveServer.start(0, tmp.newFolder("drive"));
        // commit is used rather than apply, so the preference is written before any activity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("drive_root_url", server.getRootUrl()).commit();
        // No request initializer is set, so the local server is reached without credentials.
        drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), null)
                .setRootUrl(server.getRootUrl()).setApplicationName("test").build();
    }

    @After
    public void stopDrive() {
        server.stop();
    }

    // ---------------------------------------------------------------- sign-in, backup and restore

    @Test
    public void signInOnOpeningCancelSignInAgainAndSignOut() throws Exception {
        seedDrive(BackupActivity.FILENAME, new byte[] {1});
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Opening the screen starts sign-in at once with request code 1, and the account button
        // stays disabled until sign-in answers.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        assertEquals(1, request.requestCode);
        assertFalse(button(activity, R.id.btn_account).isEnabled());

        // A cancelled sign-in leaves the screen signed out, with the account button usable again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertSignedOut(activity);

        // While signed out, the account button starts a new sign-in, which signIn then answers.
        button(activity, R.id.btn_account).performClick();
        signIn(activity);
        assertEquals(ACCOUNT, text(activity, R.id.txt_account));
        assertEquals("로그아웃", text(activity, R.id.btn_account));
        assertTrue(button(activity, R.id.btn_backup).isEnabled());
        assertTrue(button(activity, R.id.btn_restore1).isEnabled());

        // Once signed in, the same account button signs out.
        button(activity, R.id.btn_account).performClick();
        idle();
        assertSignedOut(activity);
    }

    @Test
    public void driveBackupDateShownAfterSignInAndAfterEachBackup() throws Exception {
        SingleTon.mFreeLimit = true;   // the Drive backup is a year old, so a free user may back up
        // A second file with another name checks that the backup touches only the file named
        // FILENAME.
        seedDrive("other.zip", new byte[] {1});
        File old = seedDrive(BackupActivity.FILENAME, new byte[] {2});
        BackupActivity activity = openSignedIn();
        assertEquals(dateLine(old.getModifiedTime()), text(activity, R.id.txt_datetime1));
        assertTrue(button(activity, R.id.btn_restore1).isEnabled());

        backup(activity);
        assertEquals(2, driveFiles().size());   // the backup file was updated, not added
        File updated = driveFiles().stream().filter(f -> f.getId().equals(old.getId())).findFirst().get();
        // The times are compared as millisecond values. The seeded file is a year old, so any
        // fresh update is later.
        assertTrue(updated.getModifiedTime().getValue() > old.getModifiedTime().getValue());
        assertEquals(dateLine(updated.getModifiedTime()), text(activity, R.id.txt_datetime1));
    }

    @Test
    public void backupZipsTheDataFolderAndUploadsItOnceWithinTheFreeDays() throws Exception {
        SingleTon.mFreeLimit = true;
        BackupActivity activity = openSignedIn();
        assertFalse(button(activity, R.id.btn_restore1).isEnabled());   // nothing on Drive yet

        backup(activity);
        assertEquals("백업 완료!", ShadowToast.getTextOfLatestToast());
        // The zip is built in the app's storage folder before upload, and the database file must
        // sit at its root.
        java.io.File zip = new java.io.File(SingleTon.mSDPath, "dcb_ixlano_backup.zip");
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("dcb_ixlano.db"));
        }
        List<File> files = driveFiles();
        assertEquals(1, files.size());
        assertEquals(BackupActivity.FILENAME, files.get(0).getName());
        // The uploaded bytes must match the local zip exactly.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), driveContent(files.get(0).getId()));
        assertTrue(button(activity, R.id.btn_restore1).isEnabled());

        // A second backup the same day is refused to a free user, with the purchase dialog.
        button(activity, R.id.btn_backup).performClick();
        idle();
        // The confirmation is answered first, and the free-days refusal only shows after it.
        clickYes();
        assertEquals("금일 백업이 완료되었습니다. 30일 경과후 백업이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertPurchaseDialogShown();
        // The Drive file keeps its modified time, which shows the refused backup uploaded nothing.
        assertEquals(files.get(0).getModifiedTime(), driveFiles().get(0).getModifiedTime());
    }

    @Test
    public void restoreFromDriveAndMainReopensTheRestoredDatabase() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash request that MainActivity queues on start is taken off the queue, so the next
        // request read is the backup screen's.
        shadowOf(main).getNextStartedActivityForResult();   // the splash, not run here
        // btn_back on the main screen opens the backup screen for a result, with request code 2.
        main.findViewById(R.id.btn_back).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BackupActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(2, opened.requestCode);
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, opened.intent).setup().get();
        signIn(activity);
        backup(activity);
        // This row is written after the backup, so a real restore must remove it.
        SingleTon.database.db.execSQL("insert into T_CASH (ITEM_ID, CASH_DATETIME, CASH_MONEY, CASH_SUMMARY, CALL_ID) "
                + "values (1, '2024-01-01 10:00', 5000, 'after backup', 0)");

        button(activity, R.id.btn_restore1).performClick();
        idle();
        // Two confirmations are answered before the restore runs.
        clickYes();
        clickYes();
        // The account button is enabled again when the background work ends, so it marks
        // completion.
        idleUntil(() -> button(activity, R.id.btn_account).isEnabled());
        assertEquals("복원 완료!", ShadowToast.getTextOfLatestToast());
        // The restore leaves the database closed, and MainActivity reopens it once it receives the
        // result.
        assertNull(SingleTon.database);
        assertTrue(new java.io.File(SingleTon.mSDPath, "dcb_ixlano_download.zip").exists());

        button(activity, R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        // The result is RESULT_OK after a restore, unlike after a backup alone, which ends with
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        assertNotNull(SingleTon.database);
        // No row with the later summary means the database now in use is the restored one.
        assertEquals(0, count("select * from T_CASH where CASH_SUMMARY = 'after backup'"));
    }

    @Test
    public void backIsIgnoredWhileWorkIsUnderWay() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        button(activity, R.id.btnLeft).performClick();   // sign-in still open
        assertFalse(activity.isFinishing());
        signIn(activity);

        button(activity, R.id.btn_backup).performClick();
        idle();
        clickYes();
        button(activity, R.id.btnLeft).performClick();   // backup under way
        assertFalse(activity.isFinishing());
        idleUntil(() -> button(activity, R.id.btn_account).isEnabled());

        button(activity, R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void restoreWithinTheFreeDaysIsRefusedToAFreeUser() throws Exception {
        SingleTon.mFreeLimit = true;
        seedDrive(BackupActivity.FILENAME, new byte[] {1});
        new java.io.File(SingleTon.mSDPath, "dcb_ixlano_download.zip").createNewFile();   // restored today
        BackupActivity activity = openSignedIn();

        button(activity, R.id.btn_restore1).performClick();
        idle();
        clickYes();
        clickYes();
        assertEquals("금일 복원이 완료되었습니다. 30일 경과후 복원이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertPurchaseDialogShown();
        // The database stays open, since the refused restore did nothing.
        assertNotNull(SingleTon.database);
    }

    @Test
    public void zipKeepsFoldersAndExtractsOnlyInsideTheTarget() throws Exception {
        String data = SingleTon.mSDPath + "/dcb_ixlano";
        new java.io.File(data, "sub/deeper").mkdirs();
        Files.write(new java.io.File(data, "sub/deeper/x.txt").toPath(), "x".getBytes());
        String[] err = {""};
        // err is a one-element array that the helper can write a message into.
        assertTrue(Zip.createZipFile(data, SingleTon.mSDPath, "z.zip", err));
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(SingleTon.mSDPath + "/z.zip")) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        // Entry names keep the folder structure: the database sits at the root, folders end with a
        // slash, and paths under the source folder begin with a slash.
        assertTrue(names.toString(), names.containsAll(List.of("dcb_ixlano.db", "/sub/", "/sub/deeper/", "/sub/deeper/x.txt")));

        // Extracting replaces the target folder and creates the folders the entries need.
        java.io.File out = tmp.newFolder("out");
        Files.write(new java.io.File(out, "stale.txt").toPath(), "old".getBytes());
        assertTrue(Zip.extractZipFiles(SingleTon.mSDPath + "/z.zip", out.getPath(), err));
        assertFalse(new java.io.File(out, "stale.txt").exists());
        assertEquals("x", new String(Files.readAllBytes(new java.io.File(out, "sub/deeper/x.txt").toPath())));
        // No file under the output folder may still be held open once extraction returns.
        assertEquals(List.of(), openFilesUnder(out));

        // An entry that would land outside the target is skipped; the others are extracted.
        java.io.File evilZip = tmp.newFile("evil.zip");
        // A hand-built archive with one entry that climbs out of the target folder and one that
        // stays inside it.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(evilZip))) {
            for (String name : new String[] {"../evil.txt", "ok.txt"}) {
                z.putNextEntry(new ZipEntry(name));
                z.write(1);
                z.closeEntry();
            }
        }
        // Extraction still reports success when it skips an entry.
        assertTrue(Zip.extractZipFiles(evilZip.getPath(), out.getPath(), err));
        assertFalse(new java.io.File(out.getParentFile(), "evil.txt").exists());
        assertTrue(new java.io.File(out, "ok.txt").exists());

        // A missing source folder makes createZipFile return false.
        assertFalse(Zip.createZipFile(SingleTon.mSDPath + "/missing", SingleTon.mSDPath, "m.zip", err));
    }

    // ---------------------------------------------------------------- helpers

    private BackupActivity openSignedIn() throws InterruptedException {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        signIn(activity);
        return activity;
    }

    /** Answers the sign-in screen with the account, and waits for the Drive date query. */
    private void signIn(BackupActivity activity) throws InterruptedException {
        // The sign-in request must still be unread, so callers use this right after the activity
        // starts or right after the account button is clicked.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, ACCOUNT));
        // idleUntil is needed because the label changes as a result of work done off the main
        // thread.
        idleUntil(() -> text(activity, R.id.btn_account).equals("로그아웃"));
    }

    private void backup(BackupActivity activity) throws InterruptedException {
        button(activity, R.id.btn_backup).performClick();
        idle();
        clickYes();
        // The account button stays disabled while the backup runs, so its being enabled again
        // marks the end of the backup.
        idleUntil(() -> button(activity, R.id.btn_account).isEnabled());
    }

    private static void clickYes() {
        // This always answers the most recent alert dialog, so calls must follow the order in
        // which the screen asks its questions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertSignedOut(BackupActivity activity) {
        assertEquals("Google 계정", text(activity, R.id.txt_account));
        assertEquals("로그인", text(activity, R.id.btn_account));
        assertTrue(button(activity, R.id.btn_account).isEnabled());
        assertFalse(button(activity, R.id.btn_backup).isEnabled());
        assertFalse(button(activity, R.id.btn_restore1).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_datetime1).getVisibility());
    }

    private static String dateLine(DateTime time) {
        // This must match the screen's own format for the backup date line, which is why it is
        // built with the same SingleTon helper.
        return SingleTon.getConvertDateTimeString(new Date(time.getValue()), "MMMddyyyy (E) hh:mm:ss aa") + " 에 백업 하셨습니다.";
    }

    /** A file put on Drive by someone else, last changed a year ago. */
    private File seedDrive(String name, byte[] content) throws IOException {
        // That is 365 days of 86400000 ms each; the L suffixes keep the product in long, since it
        // would overflow an int.
        File meta = new File().setName(name).setModifiedTime(new DateTime(System.currentTimeMillis() - 365L * 86400000L));
        // The create call supplies the id; the update with content then returns the id, name and
        // modifiedTime fields asked for by setFields.
        String id = drive.files().create(meta).execute().getId();
        return drive.files().update(id, meta, new ByteArrayContent("application/zip", content))
                .setFields("id,name,modifiedTime").execute();
    }

    private List<File> driveFiles() throws IOException {
        // Only the fields that the tests compare are requested.
        return drive.files().list().setFields("files(id,name,modifiedTime)").execute().getFiles();
    }

    private byte[] driveContent(String id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drive.files().get(id).executeMediaAndDownloadTo(out);
        return out.toByteArray();
    }

    /** The files under the folder that this process still holds open (Linux's /proc/self/fd). */
    private static List<String> openFilesUnder(java.io.File dir) throws IOException {
        String prefix = dir.getCanonicalPath() + "/";
        List<String> open = new ArrayList<>();
        // Each entry under /proc/self/fd is a symbolic link to a file this process has open, so
        // this helper only works on Linux.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            fds.forEach(fd -> {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    // The prefix ends with a slash, so a sibling folder whose name starts the same
                    // way is not matched.
                    if (target.startsWith(prefix)) open.add(target);
                } catch (IOException e) {
                    // the descriptor was closed while listing
                }
            });
        }
        return open;
    }

    private static int count(String sql) {
        try (Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            // The cursor's row count is returned, and try-with-resources closes the cursor.
            return c.getCount();
        }
    }

    private static Button button(Activity activity, int id) {
        // findViewById is generic, so the return type selects Button without an explicit cast.
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
