/*
 * Turns a push message bundle into a system notification that opens SplashActivity when tapped.
 * The constructor reads the title, body, page, user ID and image URL from the bundle, falling back
 * to defaults. execute then builds the notification, shows it and sets the session flag that makes
 * HomeActivity open its rating screen on its next resume. If an image URL is present, the image is
 * downloaded synchronously on the calling thread and shown in a big-picture style.
 */
package com.talmeria.pdp.gcm.action;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.talmeria.pdp.R;
import com.talmeria.pdp.login.SplashActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class GCMActionFeatureService extends GCMAction {

    private String title;
    private String message;
    private String pageToOpen;
    private String idUserFromNotif;
    private String idUserConnected;
    private String imgUrl;

    public GCMActionFeatureService(Context context, Bundle data) {
        super(context, data);
        idUserConnected = "";
        // A missing title falls back to the app name and a missing body or ID to an empty string,
        // while a missing image URL stays null, which selects the text style.
        title = data.getString("title" , context.getString(R.string.app_name));
        message = data.getString("body" , "");
        idUserFromNotif = data.getString("userId" , "");
        pageToOpen = data.getString("page" , "");
        imgUrl = data.getString("imgUrl", null);

        if(ATSessionHolder.getInstance().getUser() != null)
            idUserConnected = "" + ATSessionHolder.getInstance().getUser().mId;
    }

    public void execute() {
        NotificationCompat.Builder mBuilder = getNotificationBuilder();
        mBuilder.setContentIntent(getPendingIntent());
        // IDs are drawn from 0 to 999, so two notifications can get the same ID and the later one
        // then replaces the earlier.
        int mNotificationId = new Random().nextInt(1000);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
        // HomeActivity.onResume reads this flag and opens RatingActivity while it is set.
        ATSessionHolder.getInstance().setRatingNeedDisplay(true);
    }

	public NotificationCompat.Builder getNotificationBuilder() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setLights(0xffffffff, 1500, 1000);
        mBuilder.setVibrate(new long[]{500,500});

        if (imgUrl != null)
        {
            try {
                URL url = new URL(imgUrl);
                // A blocking download; any failure, including a malformed URL, goes to the catch
                // below.
                InputStream stream = url.openConnection().getInputStream();
                Bitmap notificationImage = BitmapFactory.decodeStream(stream);
                stream.close();
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(notificationImage)
                        .setSummaryText(message).setBigContentTitle(title));
                mBuilder.setSmallIcon(getNotificationIcon());
            } catch (Exception e) {
                e.printStackTrace();
                mBuilder.setSmallIcon(getNotificationIcon());
            }
         } else {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title));
            mBuilder.setSmallIcon(getNotificationIcon());
            mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        }
        return mBuilder;
    }

    private int getNotificationIcon() {
        // From Lollipop on the white icon variant is used, and older releases get the regular one.
        boolean isConcentrateIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return isConcentrateIcon ? R.drawable.img_white_notification : R.drawable.img_notification;
    }

    public PendingIntent getPendingIntent() {
        Intent resultIntent = new Intent(context, SplashActivity.class);

        if(pageToOpen != null) {
        }

        // Request code 0 and the same target class make every notification reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of the latest
        // intent.
        return PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
