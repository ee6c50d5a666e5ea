/*
 * Copies string resources into public static flags at launch, then opens New_Start_Activity and
 * finishes. The flags are text, not booleans. They keep their "false" defaults, and developerId
 * stays empty, until onCreate runs, so anything that reads them earlier sees the defaults.
 * HomeTest writes them directly to build the home screen without this launcher.
 */
package com.zenrarix.photoeditor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenrarix.photoeditor.New_Start_Activity;
import com.zenrarix.photoeditor.R;

/**
 * The launcher: reads the app's settings into the flags that the home screen reads, then opens it.
 */
public class SplashActivity extends Activity {
    public static String tinyMusicFlag = "false";
    public static String playerFlag = "false";
    public static String tubeFlag = "false";
    public static String chatFlag = "false";
    public static String showboxFlag = "false";
    public static String fbLikerFlag = "false";
    public static String down1Flag = "false";
    public static String down2Flag = "false";
    public static String developerId = "";
    /**
     * Read once when the class loads and again in onCreate, so a model changed before launch is
     * picked up.
     */
    public static String deviceModel = Build.MODEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyMusicFlag = getString(R.string.tinyMusicFlag);
        playerFlag = getString(R.string.playerFlag);
        tubeFlag = getString(R.string.tubeFlag);
        chatFlag = getString(R.string.chatFlag);
        showboxFlag = getString(R.string.showboxFlag);
        fbLikerFlag = getString(R.string.fbLikerFlag);
        down1Flag = getString(R.string.down1Flag);
        down2Flag = getString(R.string.down2Flag);
        developerId = getString(R.string.developerId);
        deviceModel = Build.MODEL;
        // Finishing right after the start removes the splash from the back stack.
        startActivity(new Intent(this, New_Start_Activity.class));
        finish();
    }
}
