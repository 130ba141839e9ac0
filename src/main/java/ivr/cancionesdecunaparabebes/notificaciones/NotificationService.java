/*
 * Posts one notification recommending a lullaby or relaxing sound, then schedules the next one for
 * the saved time of day. Each onHandleIntent run reads the "settings" preferences and picks an
 * entry by the rotating index idNotif. It posts a notification that opens SplashActivity with that
 * entry's idCancion and tipo, stores the following index, and then calls reprogramarNotificacion.
 * That method sets an AlarmReceiver broadcast for the next occurrence of the saved hour and minute
 * and enables DeviceBootReceiver. On Android O and later, onCreate creates the channel keyed by
 * the app name and puts the service in the foreground before any intent is handled.
 */
package ivr.cancionesdecunaparabebes.notificaciones;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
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

/**
 * As an IntentService it handles intents one at a time on a worker thread. That is why the
 * blocking commit calls and bitmap decoding below run off the main thread, and why the
 * read-increment-write of idNotif is not interleaved within this service.
 */
public class NotificationService extends IntentService {


    public NotificationService(){
        // The string only names the worker thread.
        super("NotificationsIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app_name string is both the channel ID and its visible name, and onHandleIntent
            // builds its notifications with this same ID.
            String CHANNEL_ID = getString(R.string.app_name);

            // A channel keeps the importance, lights and vibration it is first created with, so
            // they match those set in onHandleIntent.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            // In an Android vibration pattern the first value is the delay before vibrating, and
            // the values after it alternate on and off durations in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            // The foreground notification has an empty title and text on the same channel, and
            // startForeground shows it under ID 1 while the service runs.
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build();
            startForeground(1, notification);
        }

    }

    @Override
    protected void onHandleIntent (Intent intent){
        Context context =getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The default is true, so notifications stay on until the "notificaciones" key is stored
        // as false.
        boolean notificaciones = prefs.getBoolean("notificaciones", true);

        if (notificaciones) {
            Log.d("LogNotif","Las notificaciones están activadas");



            // The default "" matches none of ESPANOL, INGLES or PORTUGUES, so with no stored
            // language titulo and cuerpo stay empty while the banner image is still shown.
            String idioma = prefs.getString("idioma", "");
            int idNotif = prefs.getInt("idNotif",0);
            //Si el idnotif es mayor a 9 entonces vuelve a empezar con 0
            if(idNotif > 9){
                idNotif = 0;
            }
            // Cases that don't set id or tipo keep these starting values. Case 4 keeps id "9" with
            // tipo 1, and case 9 keeps id "9" with tipo 0.
            String id = "9";
            int tipo = 0;
            Bitmap bmp=null;
            String titulo = "";
            String cuerpo = "";
            // Each case loads its banner bitmap and sets id and tipo before the inner switch on
            // idioma fills in the text. The cases that load a banner_sonido image (1, 3 and 4) set
            // tipo to 1, and the others leave it at 0.
            switch(idNotif){
                case 0:
                    id = "10";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion10);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Mozart para bebés #2";
                            cuerpo = "¿Problemas para hacer dormir a tu bebé? Haz que se relaje con esta melodía";
                            break;
                        case "INGLES":
                            titulo = "Mozart for babies #2";
                            cuerpo = "Trouble putting your baby to sleep? Make him relax to this melody";
                            break;
                        case "PORTUGUES":
                            titulo = "Mozart para bebês #2";
                            cuerpo = "Problemas para colocar seu bebê para dormir? Faça-o relaxar com esta melodia";
                            break;
                    }
                    break;
                case 1:
                    id = "2";
                    tipo = 1;
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_sonido02);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Sonido relajante de Grillos";
                            cuerpo = "Escucha éste y otros sonidos relajantes de nuestra biblioteca";
                            break;
                        case "INGLES":
                            titulo = "Relaxing sound of crickets";
                            cuerpo = "Listen to this and other soothing sounds from our library";
                            break;
                        case "PORTUGUES":
                            titulo = "Som relaxante de grilos";
                            cuerpo = "Ouça este e outros sons suaves da nossa biblioteca";
                            break;

                    }
                    break;
                case 2:
                    id = "4";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion04);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Cinco lobitos";
                            cuerpo = "Relaja a tu bebé con esta bonita canción de cuna";
                            break;
                        case "INGLES":
                            titulo = "Five little wolves";
                            cuerpo = "Relax your baby with this cute lullaby";
                            break;
                        case "PORTUGUES":
                            titulo = "Cinco lobitos";
                            cuerpo = "Relaxe seu bebê com esta linda canção de ninar";
                            break;
                    }
                    break;
                case 3:
                    id = "6";
                    tipo = 1;
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_sonido06);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Sonido de playa";
                            cuerpo = "Esta noche te recomendamos escuchar el sonido de las olas para dormir";
                            break;
                        case "INGLES":
                            titulo = "Beach sound";
                            cuerpo = "Tonight we recommend you listen to the sound of the waves to sleep";
                            break;
                        case "PORTUGUES":
                            titulo = "Som de praia";
                            cuerpo = "Esta noite recomendamos que você ouça o som das ondas para dormir";
                            break;
                    }
                    break;
                case 4:
                    tipo = 1;
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_sonido09);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Sonido de regadera";
                            cuerpo = "Haz que tu bebé se relaje escuchando el sonido de agua cayendo por la regadera";
                            break;
                        case "INGLES":
                            titulo = "Sprinkler sound";
                            cuerpo = "Make your baby relax by listening to the sound of water falling down the shower";
                            break;
                        case "PORTUGUES":
                            titulo = "Som do chuveiro";
                            cuerpo = "Faça seu bebê relaxar ouvindo o som de água caindo do chuveiro";
                            break;
                    }
                    break;
                case 5:
                    id = "8";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion08);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "El Ave María para bebés";
                            cuerpo = "Escucha todas las canciones y sonidos relajantes que tenemos para tu bebé";
                            break;
                        case "INGLES":
                            titulo = "The Hail Mary for babies";
                            cuerpo = "Listen to all the relaxing songs and sounds we have for your baby";
                            break;
                        case "PORTUGUES":
                            titulo = "Ave Maria para bebês";
                            cuerpo = "Ouça todas as músicas e sons relaxantes que temos para o seu bebê";
                            break;
                    }
                    break;
                case 6:
                    id = "1";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion01);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Canción de cuna";
                            cuerpo = "Te recomendamos ésta bonita canción para hoy";
                            break;
                        case "INGLES":
                            titulo = "Lullaby";
                            cuerpo = "We recommend this beautiful song for today";
                            break;
                        case "PORTUGUES":
                            titulo = "Canção de ninar";
                            cuerpo = "Recomendamos esta linda música para hoje";
                            break;
                    }
                    break;
                case 7:
                    id = "2";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion02);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Arrorro mi niño";
                            cuerpo = "Escucha ésta y otras bonitas canciones para dormir a tu bebé";
                            break;
                        case "INGLES":
                            titulo = "Go to sleep my baby";
                            cuerpo = "Listen to this and other beautiful songs to put your baby to sleep";
                            break;
                        case "PORTUGUES":
                            titulo = "Vai dormir meu bebê";
                            cuerpo = "Ouça esta e outras lindas canções para colocar seu bebê para dormir";
                            break;
                    }
                    break;
                case 8:
                    id = "7";
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion07);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Cannon para bebés";
                            cuerpo = "Duerme a tu bebé con esta bonita canción de cuna";
                            break;
                        case "INGLES":
                            titulo = "Cannon for babies";
                            cuerpo = "Put your baby to sleep with this pretty lullaby";
                            break;
                        case "PORTUGUES":
                            titulo = "Canhão para bebês";
                            cuerpo = "Coloque seu bebê para dormir com esta linda canção de ninar";
                            break;
                    }
                    break;
                case 9:
                    tipo = 0;
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_cancion09);
                    switch(idioma) {
                        case "ESPANOL":
                            titulo = "Mozart para bebés #1";
                            cuerpo = "Escucha esta bonita canción de nuestra biblioteca para dormir esta noche";
                            break;
                        case "INGLES":
                            titulo = "Mozart for babies #1";
                            cuerpo = "Listen to this pretty song from our library to sleep tonight";
                            break;
                        case "PORTUGUES":
                            titulo = "Mozart para bebês #1";
                            cuerpo = "Ouça esta linda música da nossa biblioteca para dormir esta noite";
                            break;
                    }
                    break;
                // Reached only when the stored idNotif is negative, because the check above maps
                // anything above 9 to 0. The notification then gets an empty id, no bitmap and
                // empty text.
                default:
                    id = "";
                    break;


            }

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tap intent carries a flag plus the chosen idCancion and tipo to SplashActivity,
            // and these extras are the only link between the shown entry and what opens.
            Intent intentNotificacion = new Intent(this, SplashActivity.class);
            intentNotificacion.putExtra("notificacion", true);
            intentNotificacion.putExtra("idCancion", id);
            intentNotificacion.putExtra("tipo", tipo);
            PendingIntent pendingIntent;

            // From Android 12 (S) on, a PendingIntent must declare its mutability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code idNotif gives each item of the rotation its own PendingIntent,
                // so an older notification still on screen opens its own idCancion and tipo.
                pendingIntent = PendingIntent.getActivity(context, idNotif, intentNotificacion, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, idNotif, intentNotificacion, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The device's default notification sound goes into setSound below.
            Uri sonidoNotificacion = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String CHANNEL_ID = getString(R.string.app_name);

            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, CHANNEL_ID);

            // Re-creating an existing channel ID updates only its name and description.
            // Importance, lights and vibration stay as they were when the channel was first
            // created in onCreate, with these same values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);
                // The description follows the latest title, so the channel's entry in system
                // settings shows whatever was posted last.
                notificationChannel.setDescription(titulo);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.WHITE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // On Android O and later, the channel's own sound, lights and vibration take effect.
            // The setSound, setLights and setDefaults calls in this chain govern only older
            // versions.
            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ico_notif)
                    .setContentTitle(titulo)
                    .setContentText(cuerpo)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setLargeIcon(bmp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp).bigLargeIcon(null))
                    .setLights(Color.WHITE, 1000, 1500)
                    .setSound(sonidoNotificacion)
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            // nextInt(1001) returns 0 to 1000 inclusive. Successive notifications usually get
            // different IDs and so stack instead of replacing each other, but a repeated ID
            // replaces the earlier notification.
            int id_notificacion = new Random().nextInt(1001); //Genera número aleatorio para el ID de la notificación
            mNotificationManager.notify(id_notificacion, builder.build());

            SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putString("primeruso", "NO");
            // The saved value is one past the index just shown. For example, after showing case 9
            // it stores 10, and the next run turns 10 into 0 and shows case 0, so the stored value
            // ranges from 1 to 10.
            editor.putInt("idNotif",idNotif+1);
            // commit writes synchronously, so the next run is sure to read the new index, and
            // blocking is acceptable on this worker thread.
            editor.commit();

            Log.d("LogNotif","Notificación mostrada con exito");
            Log.d("Notificaciones_notifi","ID: "+id+" | Tipo: "+tipo);

        }
        else
            Log.d("LogNotif","Las notificaciones están desactivadas");

        // Runs whether or not notifications are enabled. reprogramarNotificacion checks the flag
        // again and schedules nothing new when it is false.
        reprogramarNotificacion();

    }

    private void reprogramarNotificacion() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean notificaciones = prefs.getBoolean("notificaciones", true);
        // With no stored time, the alarm defaults to 20:00.
        int hora = prefs.getInt("horaNotificacion", 20);
        int minuto = prefs.getInt("minutoNotificacion", 0);


        if (notificaciones) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 100 and an intent for the same receiver give the same PendingIntent
                // on every call. That lets the cancel below remove the previous alarm before the
                // new one is set, so repeated runs don't stack alarms.
                pendingIntent = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            alarmManager.cancel(pendingIntent);

            // The target is today at hora:minuto with seconds and milliseconds set to zero, moved
            // one day ahead if that moment has passed. For example, with hora 20 and minuto 0, a
            // run at 21:15 schedules tomorrow at 20:00, and a run at 19:30 schedules today at
            // 20:00.
            Calendar nextAlarm = Calendar.getInstance();
            Calendar ahora = Calendar.getInstance();
            nextAlarm.setTimeInMillis(System.currentTimeMillis());
            nextAlarm.set(Calendar.HOUR_OF_DAY, hora);
            nextAlarm.set(Calendar.MINUTE, minuto);
            nextAlarm.set(Calendar.SECOND, 0);
            nextAlarm.set(Calendar.MILLISECOND, 0);
            // Because seconds are zeroed, a run during the target minute itself, such as 20:00:30,
            // falls after the target and so schedules the next day.
            if(ahora.after(nextAlarm)) {
                nextAlarm.add(Calendar.DAY_OF_MONTH, 1);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23
                // setAlarmClock fires at the exact time even in idle modes. With no show intent,
                // tapping the next-alarm indicator opens the clock app, not this broadcast.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarm.getTimeInMillis(), null), pendingIntent);
            } else {
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarm.getTimeInMillis(), pendingIntent);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("primeruso", "NO");
            // The enabled state was only a default when read above, so storing true here makes the
            // key explicit in preferences.
            editor.putBoolean("notificaciones", true);
            editor.commit();

            Log.d("LogNotif", "Notificacion reprogramada para las " + hora + ":" + minuto);

            // Enabling DeviceBootReceiver through the package manager turns that component on for
            // the app. DONT_KILL_APP keeps the change from killing the running process.
            ComponentName receiver = new ComponentName(this, DeviceBootReceiver.class);

            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            // Logs the disabled state. Nothing is cancelled or scheduled here, so no new alarm is
            // set from this run.
            Log.d("LogNotif", "Las notificaciones están desactivadas");
        }
    }

}
