/*
 * Builds and posts one item from a rotating set of ten lullaby and sound notifications, then
 * schedules the alarm that triggers the next one. createNotification reads the language and the
 * position idNotif from the "settings" preferences. It fills in the title, text, banner, song id
 * and type for that position, posts a notification that opens SplashActivity with those extras,
 * and stores idNotif plus one. It always ends by calling reprogramarNotificacion, which cancels
 * and re-sets the AlarmReceiver alarm at the saved hour and minute and enables DeviceBootReceiver
 * so that boot broadcasts rearm it.
 */
package ivr.cancionesdecunaparabebes.notificaciones;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ivr.cancionesdecunaparabebes.R;
import ivr.cancionesdecunaparabebes.SplashActivity;

import java.util.Calendar;
import java.util.Random;

public class Notificacion {

    private static final String LOG_TAG = "LogNotif";

    /**
     * Each posted notification advances the rotation by one, and every call, whether it posts or
     * not, ends by rearming the alarm.
     */
    public static void createNotification(Context context, Intent intent) {
        String idioma = "";
        // The app name serves as both channel id and channel name, so every notification from this
        // class goes to one channel.
        String channelId = context.getString(R.string.app_name);
        String titulo = "";
        String descripcion = "";
        String idCancion = "";
        int tipo = 0;
        Bitmap bitmap = null;

        Log.d(LOG_TAG, "Creando notificación...");

        // NotificationChannel exists only from Oreo, so below that version the method posts
        // nothing and goes straight to rescheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.WHITE);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // delay before the first vibration.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(true);
            // Creating a channel whose id already exists keeps that channel and the user's
            // settings for it, so repeating this on every call does not add channels.
            NotificationManager channelManager = context.getSystemService(NotificationManager.class);
            channelManager.createNotificationChannel(channel);

            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            boolean notifiactivadas = prefs.getBoolean("notificaciones", true);  //Recupera si las notificaciones están activadas
            if(notifiactivadas){ //Si las notificaciones estan activadas
                Log.d(LOG_TAG, "Las notificaciones están activadas");
                // The expected values are "ESPANOL", "INGLES" and "PORTUGUES". Any other value,
                // including the default, matches no language case and leaves titulo and
                // descripcion empty, while the banner, song id and type are still set.
                idioma = prefs.getString("idioma", "");
                int idNotif = prefs.getInt("idNotif", 0);
                // Wraps the rotation. After item 9 is shown the stored value becomes 10; the next
                // call reads 10, resets it to 0 and shows item 0 again, giving a ten-day cycle.
                if(idNotif > 9){
                    idNotif = 0;
                }

                // Each case picks a drawable banner, a localized title and text, an idCancion
                // string and a tipo flag. The idCancion values repeat across items (items 1 and 7
                // both use "2", items 4 and 9 both use "9"), so SplashActivity receives both
                // values. The switch has no default branch, so a negative stored value leaves
                // every field at its initial value.
                switch (idNotif){
                    case 0:
                        // The decoded bitmap is used below both as the large icon and as the
                        // expanded big picture.
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion10);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "Mozart para bebés #2";
                                descripcion = "¿Problemas para hacer dormir a tu bebé? Haz que se relaje con esta melodía";
                                break;
                            case "INGLES":
                                titulo = "Mozart for babies #2";
                                descripcion = "Trouble putting your baby to sleep? Make him relax to this melody";
                                break;
                            case "PORTUGUES":
                                titulo = "Mozart para bebês #2";
                                descripcion = "Problemas para colocar seu bebê para dormir? Faça-o relaxar com esta melodia";
                                break;
                        }
                        idCancion = "10";
                        tipo = 0;
                        break;
                    case 1:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_sonido02);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "Sonido relajante de Grillos";
                                descripcion = "Escucha éste y otros sonidos relajantes de nuestra biblioteca";
                                break;
                            case "INGLES":
                                titulo = "Relaxing sound of crickets";
                                descripcion = "Listen to this and other soothing sounds from our library";
                                break;
                            case "PORTUGUES":
                                titulo = "Som relaxante de grilos";
                                descripcion = "Ouça este e outros sons suaves da nossa biblioteca";
                                break;
                        }
                        idCancion = "2";
                        tipo = 1;
                        break;
                    case 2:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion04);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "Cinco lobitos";
                                descripcion = "Relaja a tu bebé con esta bonita canción de cuna";
                                break;
                            case "INGLES":
                                titulo = "Five little wolves";
                                descripcion = "Relax your baby with this cute lullaby";
                                break;
                            case "PORTUGUES":
                                titulo = "Cinco lobitos";
                                descripcion = "Relaxe seu bebê com esta linda canção de ninar";
                                break;
                        }
                        idCancion = "4";
                        tipo = 0;
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_sonido06);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "Sonido de playa";
                                descripcion = "Esta noche te recomendamos escuchar el sonido de las olas para dormir";
                                break;
                            case "INGLES":
                                titulo = "Beach sound";
                                descripcion = "Tonight we recommend you listen to the sound of the waves to sleep";
                                break;
                            case "PORTUGUES":
                                titulo = "Som de praia";
                                descripcion = "Esta noite recomendamos que você ouça o som das ondas para dormir";
                                break;
                        }
                        idCancion = "6";
                        tipo = 1;
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_sonido09);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "Sonido de regadera";
                                descripcion = "Haz que tu bebé se relaje escuchando el sonido de agua cayendo por la regadera";
                                break;
                            case "INGLES":
                                titulo = "Sprinkler sound";
                                descripcion = "Make your baby relax by listening to the sound of water falling down the shower";
                                break;
                            case "PORTUGUES":
                                titulo = "Som do chuveiro";
                                descripcion = "Faça seu bebê relaxar ouvindo o som de água caindo do chuveiro";
                                break;
                        }
                        idCancion = "9";
                        tipo = 1;
                        break;
                    case 5:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion08);
                        switch (idioma){
                            case "ESPANOL":
                                titulo = "El Ave María para bebés";
                                descripcion = "Escucha todas las canciones y sonidos relajantes que tenemos para tu bebé";
                                break;
                            case "INGLES":
                                titulo = "The Hail Mary for babies";
                                descripcion = "Listen to all the relaxing songs and sounds we have for your baby";
                                break;
                            case "PORTUGUES":
                                titulo = "Ave Maria para bebês";
                                descripcion = "Ouça todas as músicas e sons relaxantes que temos para o seu bebê";
                                break;
                        }
                        idCancion = "8";
                        tipo = 0;
                        break;
                    case 6:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion01);
                        switch (idioma){
                            case "INGLES":
                                titulo = "Lullaby";
                                descripcion = "We recommend this beautiful song for today";
                                break;
                            case "ESPANOL":
                                titulo = "Canción de cuna";
                                descripcion = "Te recomendamos ésta bonita canción para hoy";
                                break;
                            case "PORTUGUES":
                                titulo = "Canção de ninar";
                                descripcion = "Recomendamos esta linda música para hoje";
                                break;
                        }
                        idCancion = "1";
                        tipo = 0;
                        break;
                    case 7:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion02);
                        switch (idioma){
                            case "INGLES":
                                titulo = "Go to sleep my baby";
                                descripcion = "Listen to this and other beautiful songs to put your baby to sleep";
                                break;
                            case "ESPANOL":
                                titulo = "Arrorro mi niño";
                                descripcion = "Escucha ésta y otras bonitas canciones para dormir a tu bebé";
                                break;
                            case "PORTUGUES":
                                titulo = "Vai dormir meu bebê";
                                descripcion = "Ouça esta e outras lindas canções para colocar seu bebê para dormir";
                                break;
                        }
                        idCancion = "2";
                        tipo = 0;
                        break;
                    case 8:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion07);
                        switch (idioma){
                            case "INGLES":
                                titulo = "Cannon for babies";
                                descripcion = "Put your baby to sleep with this pretty lullaby";
                                break;
                            case "ESPANOL":
                                titulo = "Cannon para bebés";
                                descripcion = "Duerme a tu bebé con esta bonita canción de cuna";
                                break;
                            case "PORTUGUES":
                                titulo = "Canhão para bebês";
                                descripcion = "Coloque seu bebê para dormir com esta linda canção de ninar";
                                break;
                        }
                        idCancion = "7";
                        tipo = 0;
                        break;
                    case 9:
                        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.banner_cancion09);
                        switch (idioma){
                            case "INGLES":
                                titulo = "Mozart for babies #1";
                                descripcion = "Listen to this pretty song from our library to sleep tonight";
                                break;
                            case "ESPANOL":
                                titulo = "Mozart para bebés #1";
                                descripcion = "Escucha esta bonita canción de nuestra biblioteca para dormir esta noche";
                                break;
                            case "PORTUGUES":
                                titulo = "Mozart para bebês #1";
                                descripcion = "Ouça esta linda música da nossa biblioteca para dormir esta noite";
                                break;
                        }
                        idCancion = "9";
                        tipo = 0;
                        break;
                }

                //Cracion y customización de notificaciones
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The extras tell SplashActivity that it was opened from a notification and carry
                // the chosen item's idCancion and tipo.
                Intent notificationIntent = new Intent(context, SplashActivity.class);
                notificationIntent.putExtra("notificacion", true);
                notificationIntent.putExtra("idCancion", idCancion);
                notificationIntent.putExtra("tipo", tipo);
                PendingIntent contentIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The request code idNotif gives each item of the rotation its own
                    // PendingIntent, so an older notification opens its own item.
                    // FLAG_IMMUTABLE is required from Android 12.
                    contentIntent = PendingIntent.getActivity(context, idNotif, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same request code, so the latest idCancion and tipo for that item are
                    // delivered.
                    contentIntent = PendingIntent.getActivity(context, idNotif, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The sound, lights and vibration set on the builder apply before Oreo; from Oreo
                // the channel's settings govern them.
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String name = context.getString(R.string.app_name);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId);
                // This channel has the same id as the one created above, so registering it updates
                // that channel's description to the current title rather than adding a second
                // channel.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(titulo);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.WHITE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
                // BigPictureStyle shows the banner when the notification is expanded, and
                // bigLargeIcon(null) hides the large icon in that view so the image is not shown
                // twice. Auto-cancel removes the notification once it is tapped.
                notification.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ico_notif)
                        .setContentTitle(titulo)
                        .setContentText(descripcion)
                        .setColor(context.getColor(R.color.colorPrimary))
                        .setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                                .bigLargeIcon(null))
                        .setLights(Color.WHITE, 1000, 1500)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                // nextInt(1001) yields an id from 0 to 1000, so each day's notification usually
                // gets a new id and leaves earlier ones on screen. Two equal draws replace the
                // older notification.
                notificationManager.notify(new Random().nextInt(1001), notification.build());

                //Aumentamos la variable idNotif para mostrar la siguiente notificación al día siguiente
                SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                editor.putString("primeruso", "NO");
                // The increment is stored only after posting, and the wrap back to 0 happens on
                // the next read, so storage can hold values up to 10.
                editor.putInt("idNotif", (idNotif+1));
                // commit writes synchronously, so the new position is saved before rescheduling
                // begins.
                editor.commit();
                Log.d(LOG_TAG, "Notificación mostrada con exito");
                Log.d("Notificaciones_notifi", "ID: " + idCancion + " | Tipo: " + tipo);
            }else{
                Log.d(LOG_TAG, "Las notificaciones están desactivadas");
            }
        }

        // Después de mostrar la notificación, reprogramar la siguiente
        reprogramarNotificacion(context);
    }

    /// Función para reprogramar notificación/////////////////////////////////////////////////////////////////////

    public static void reprogramarNotificacion(Context context) {
        // Reads the same keys and defaults as DeviceBootReceiver, so both paths compute the same
        // trigger moment.
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean notifiactivadas = prefs.getBoolean("notificaciones", true);

        int hora = prefs.getInt("horaNotificacion", 20);  // Hora por defecto: 8 PM
        int minuto = prefs.getInt("minutoNotificacion", 0);  // Minuto por defecto: 0

        // When notifications are off, nothing is cancelled here, so an alarm armed earlier stays
        // in place until it fires. At that point createNotification posts nothing and this check
        // ends the chain.
        if (notifiactivadas) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 100 with AlarmReceiver as the target gives the same PendingIntent
                // that DeviceBootReceiver builds, so the cancel below clears any alarm either path
                // set before the new one is armed.
                pendingIntent = PendingIntent.getBroadcast(context, 100, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            i.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            alarmManager.cancel(pendingIntent);

            // Establecer la hora de la siguiente notificación (hoy o mañana)
            Calendar alarmStartTime = Calendar.getInstance();
            // Example: at 22:30 with hour 20 and minute 0, today's 20:00 is past, so the alarm
            // moves to tomorrow at 20:00. When called from an alarm that fires at 20:00, the
            // current time is already later than 20:00:00.000, so it also rolls over to the next
            // day.
            Calendar currentTime = Calendar.getInstance();
            alarmStartTime.setTimeInMillis(System.currentTimeMillis());
            alarmStartTime.set(Calendar.HOUR_OF_DAY, hora);
            alarmStartTime.set(Calendar.MINUTE, minuto);
            alarmStartTime.set(Calendar.SECOND, 0);
            alarmStartTime.set(Calendar.MILLISECOND, 0);

            if (currentTime.after(alarmStartTime)) {
                alarmStartTime.add(Calendar.DATE, 1);
            }

            //Desde Android M la notificación se programa con setAlarmClock
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmStartTime.getTimeInMillis(), null);
                // The system also treats this trigger time as the next alarm clock, and the alarm
                // is delivered even while the device is idle.
                alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
            }else{
                // RTC_WAKEUP uses wall-clock time and wakes the device.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pendingIntent);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("primeruso", "NO");
            // Writing true stores the flag explicitly, in case the key was missing and was only
            // read as its default.
            editor.putBoolean("notificaciones", true);
            editor.commit();
            Log.d(LOG_TAG, "Notificacion reprogramada para las " + hora + ":" + minuto);
            // Enabling DeviceBootReceiver at run time lets it receive boot broadcasts.
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
            PackageManager packageManager = context.getPackageManager();

            packageManager.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }else{
            Log.d(LOG_TAG, "Las notificaciones están desactivadas");
        }
    }
}
