/*
 * After a reboot or a quick power-on, rearms the daily notification alarm unless the user has
 * turned notifications off. It reads the chosen hour and minute from the "settings" preferences
 * and cancels any matching alarm. It then schedules AlarmReceiver for the next occurrence of that
 * time, using the same steps as Notificacion.reprogramarNotificacion.
 */
package ivr.cancionesdecunaparabebes.notificaciones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Four actions qualify, including the vendor quick-boot ones; any other action is ignored.
        if (intent.getAction().equals("android.intent.action.REBOOT") || intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON") || intent.getAction().equals("com.htc.intent.action.QUICKBOOT_POWERON")){

            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // A missing key counts as enabled, so a fresh install still reschedules after boot.
            boolean notifiactivadas = prefs.getBoolean("notificaciones", true);
            if(notifiactivadas){

                Log.d("LogNotif", "Las notificaciones están activadas");
                Log.d("LogNotif", "Dispositivo apagado o reiniciado, programando notificación de nuevo...");
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(context.getApplicationContext(), AlarmReceiver.class);

                // Request code 100 with AlarmReceiver as the target matches the PendingIntent
                // built in Notificacion.reprogramarNotificacion, so both address one alarm and the
                // cancel below clears whichever of them set it last.
                PendingIntent pendingIntent = null;
                // From Android 12 every PendingIntent must declare its mutability; earlier
                // versions get only FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                i.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                alarmManager.cancel(pendingIntent);

                ///////////////// Se reprograma la notificación de acuerdo a la hora citada en el dia actual /////////////////////////////
                int hora = prefs.getInt("horaNotificacion", 20);
                int minuto = prefs.getInt("minutoNotificacion", 0);

                // Example: with the defaults 20 and 0 and a boot at 21:15, today's 20:00:00.000 is
                // already past, so the check below moves it to tomorrow at 20:00. A boot at 19:00
                // keeps today's 20:00.
                Calendar alarmStartTime = Calendar.getInstance();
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
                    // An alarm-clock alarm is delivered at its exact time even while the device is
                    // idle.
                    alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                }else{
                    // RTC_WAKEUP uses wall-clock time and wakes the device.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pendingIntent);
                }
                // Minutes are not zero-padded, so 20:05 is logged as "20:5".
                Log.d("LogNotif", "Notificacion programada para las " + hora + ":" + minuto);
            }else{
                Log.d("LogNotif", "Las notificaciones están desactivadas");
            }
        }
    }
}
