/*
 * Turns each incoming data message into a notification whose target, title, channel and id all
 * come from one '~'-separated title field. onMessageReceived parses that field into the static
 * fields and writes a link to url.txt when the target is Website. It then builds a one-shot
 * PendingIntent, creates the channel on Android O and later, fetches the optional image through
 * getBitmapfromUrl, and posts the notification. onNewToken only logs the current instance token.
 */
package org.lorvidor.airbluelimited;

import static android.content.ContentValues.TAG;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NotifyService extends FirebaseMessagingService {

    /**
     * Static, so they hold the last message's values; each message overwrites them before they are
     * read, or returns early.
     */
    static String notActivity, notTitle, notLink, notId;
    static int notIdNumber;

    static final int READ_BLOCK_SIZE = 2000;

    @Override
    public void onNewToken(String mytoken) {
        // Ignores the token passed in and fetches the current one again, only to log it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                String token = task.getResult().getToken();
                Log.e("My Token", token);
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Reads the data payload, so absent title, body or image keys give null; a null title
        // throws in split and the method returns.
        Map<String, String> params = remoteMessage.getData();
        String title = params.get("title");
        String message = params.get("body");
        String imageUri = params.get("image");
        // Title layout: activity~title~link~id. A message without it shows nothing.
        try {
            // For example, "Website~Fares~x~7" gives notActivity "Website", notTitle "Fares",
            // notLink "x" and notId "7". A non-numeric id also makes the method return.
            String split[] = title.split("~");
            notActivity = split[0];
            notTitle = split[1];
            notLink = split[2];
            notId = split[3];

            notIdNumber = Integer.parseInt(notId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent;
        // Only the exact value "Website" targets the Website screen, with its link saved to
        // url.txt first. Any other value opens MainActivity, which reruns the startup flow.
        if(notActivity.equals("Website")){


            try {
                FileOutputStream fout = openFileOutput("url.txt", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fout);
                osw.write(notLink);
                osw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent = new Intent(getApplicationContext(), Website.class);
        }else{
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }
        // The numeric id is the request code, so messages with different ids keep separate pending
        // intents; FLAG_ONE_SHOT lets each one be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notIdNumber, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notId serves as both channel id and name; creating an existing channel again does
            // not add a second one.
            NotificationChannel channel = new NotificationChannel(notId, notId, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);

        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The image is downloaded synchronously before the notification is built; a missing or
        // unreachable image gives null, and the notification is still posted.
        Bitmap bitmap = getBitmapfromUrl(imageUri);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notId)
                .setContentTitle(notTitle)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.round)
                .setSound(defaultSoundUri)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(((BitmapDrawable) getDrawable(R.drawable.round)).getBitmap())
                .setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(bitmap));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Reusing an id replaces the earlier notification that has the same id.
        manager.notify(notIdNumber,builder.build());

    }

    // This portion of code helps to get the image from URL and convert into Bitmap format//
    public Bitmap getBitmapfromUrl(String imageUrl) {
        // Any failure, including a null URL string, is logged and returns null instead of
        // throwing.
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
