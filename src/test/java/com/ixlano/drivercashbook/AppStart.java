/*
 * A smoke run with no assertions: it fails only if a step throws, and its results are the console
 * lines and the image file. The splash round trip is replayed by hand, because Robolectric records
 * started activities instead of launching them. The queued intent is used to build SplashActivity,
 * and the splash's result code is later fed back to MainActivity through receiveResult.
 */
package com.ixlano.drivercashbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host here, as a phone would: the launcher MainActivity opens
 * SplashActivity, the permission request is answered "allow", Splash's init thread runs to its end while
 * the main looper turns, and its result goes back to MainActivity. Then it prints the main screen's
 * visible buttons and writes target/main-screen.png.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the splash request that MainActivity queued while being set up. Its intent is
        // reused both to build the splash and to deliver the result back.
        ShadowActivity.IntentForResult splashIntent = shadowOf(main.get()).getNextStartedActivityForResult();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent.intent).setup().get();

        // The user allows every permission that the splash asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // If there is no request, the splash asked for no permission, so the answering step is
        // skipped.
        if (request != null) {
            // Granting the permissions in the shadow application first makes later permission
            // checks agree with the result delivered next.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Up to 1800 turns with a 50 ms sleep, about 90 seconds, give the splash's own thread time
        // to finish while the work it posts runs on the main looper.
        for (int i = 0; i < 1800 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more turn runs anything that was posted after the splash began finishing.
        shadowOf(Looper.getMainLooper()).idle();
        // The result data is an empty Intent; only the result code comes from what the splash set.
        shadowOf(main.get()).receiveResult(splashIntent.intent, shadowOf(splash).getResultCode(), new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Splash result: " + (shadowOf(splash).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));

        View root = main.get().getWindow().getDecorView();
        printButtons(root);

        // The decor view is measured and laid out explicitly at a fixed phone size before drawing,
        // because nothing else gives it a size here.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target folder must already exist, as it
        // does after a Maven build.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main window drawn to " + png.getAbsolutePath());
    }

    private static void printButtons(View view) {
        // A view that is not visible hides its whole subtree, so the recursion stops here for both
        // INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printButtons(group.getChildAt(i));
            }
        }
    }
}
