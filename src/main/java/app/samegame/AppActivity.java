/*
 * The super call comes first in each override, so CommonFunction sees every event after the
 * Activity has handled it; SmartApplication reaches the layout through getAdsLayout.
 */
package app.samegame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.gameengine.CommonFunction;

/**
 * The launcher activity: a full-screen ads layout where the game's view would be, and every
 * lifecycle event handed on to CommonFunction.
 */
public class AppActivity extends Activity {

    private FrameLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsLayout = new FrameLayout(this);
        // The layout becomes the content before CommonFunction starts, so anything it does in
        // onCreate can already find the ads layout through SmartApplication.
        setContentView(adsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initInstance runs before onCreate is handed the saved state.
        CommonFunction.getInstance().initInstance();
        CommonFunction.getInstance().onCreate(savedInstanceState);
    }

    public FrameLayout getAdsLayout() {
        return adsLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonFunction.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonFunction.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonFunction.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonFunction.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonFunction.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share chooser that GameShare starts with startActivityForResult reports back through
        // here.
        CommonFunction.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the notification permission request from LocalNotifications.register
        // arrives here.
        CommonFunction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CommonFunction.getInstance().onSaveInstanceState(outState);
    }
}
