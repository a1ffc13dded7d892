/*
 * Builds Intents for common platform actions and starts or broadcasts some of them directly. It
 * opens the system TTS and voice settings screens, sends a multi-file share chooser, asks the
 * launcher to install a home-screen shortcut, and makes a VIEW intent for a local file with its
 * MIME type chosen from the file extension. Most methods return the Intent and let the caller
 * start it. shareWithAttachment and createShortcut act on the given Context themselves.
 */
package com.evvovex.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class IntentUtils {

    /**
     * Targets an explicit activity inside the system settings package. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity Context start the returned Intent.
     */
    public static Intent getTtsSettingIntent() {
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TextToSpeechSettings");
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getVoiceSettingIntent() {
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.VoiceInputOutputSettings");
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Every item in list is sent as EXTRA_STREAM under one application/pdf type, with fixed
     * subject, text and chooser-title strings. startActivity runs on ctx, so ctx must be able to
     * start activities.
     */
    public static void shareWithAttachment(Context ctx, ArrayList<? extends Parcelable> list) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text");
        shareIntent.setType("application/pdf");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        ctx.startActivity(Intent.createChooser(shareIntent, "chooser title"));
    }

    public static void createShortcut(Context ctx, String appName, int iconId) {
        try {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            // The shortcut relaunches the class of ctx itself, so ctx should be the Activity the
            // shortcut is meant to open.
            shortcutIntent.setClassName(ctx, ctx.getClass().getName());

            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(ctx, iconId);

            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // The "duplicate" extra set to false asks the launcher not to add a second shortcut
            // with the same name. Any exception while building or broadcasting is printed and
            // swallowed.
            intent.putExtra("duplicate", false);
            ctx.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open file intent
     */
    public static Intent getFileOpenIntent(File aFile) {
        Intent intent = null;
        try {
            intent = new Intent("android.intent.action.VIEW");
            Uri data = Uri.parse("file://" + aFile.getAbsolutePath());
            // The type comes from the last dot onward, lowercased. For example, "Song.MP3" yields
            // ".mp3", which maps to "audio/mp3". A name with no dot returns null. A name starting
            // with its only dot, such as ".nomedia", keeps the whole name as its extension.
            int dot = aFile.getName().lastIndexOf(".");
            if (dot < 0) return null;
            String type = aFile.getName().substring(dot).toLowerCase();
            // Each check is independent and at most one can match. An extension with no mapping is
            // passed unchanged as the type, so "a.pdf" gets the type ".pdf".
            if (type.equals(".ogg"))
                type = "audio/x-ogg";
            if (type.equals(".mp3"))
                type = "audio/mp3";
            if (type.equals(".wav"))
                type = "audio/wav";
            if (type.equals(".mid"))
                type = "audio/mid";
            if (type.equals(".midi"))
                type = "audio/midi";
            if (type.equals(".amr"))
                type = "audio/AMR";

            if (type.equals(".mpeg"))
                type = "video/mpeg";
            if (type.equals(".3gp"))
                type = "video/3gpp";

            if (type.equals(".jar"))
                type = "application/java-archive";
            if (type.equals(".zip"))
                type = "application/zip";
            if (type.equals(".rar"))
                type = "application/x-rar-compressed";
            if (type.equals(".gz"))
                type = "application/gzip";
            if (type.equals(".apk"))
                type = "application/vnd.android.package-archive";
            if (type.equals(".htm"))
                type = "text/html";
            if (type.equals(".html"))
                type = "text/html";
            if (type.equals(".php"))
                type = "text/php";
            if (type.equals(".txt"))
                type = "text/plain";
            if (type.equals(".csv"))
                type = "text/csv";
            if (type.equals(".xml"))
                type = "text/";

            if (type.equals(".png"))
                type = "image/png";
            if (type.equals(".gif"))
                type = "image/gif";
            if (type.equals(".jpg"))
                type = "image/jpg";
            if (type.equals(".jpeg"))
                type = "image/jpeg";
            if (type.equals(".bmp"))
                type = "image/bmp";

            intent.setDataAndType(data, type);

        } catch (Exception e) {
            return null;
        }
        return intent;
    }

}
