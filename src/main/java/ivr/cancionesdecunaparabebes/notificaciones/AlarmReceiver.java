/*
 * Turns a fired alarm into the daily notification. On Android 12 and later it builds the
 * notification directly through Notificacion.createNotification, which also arms the next alarm.
 * On older versions it starts NotificationService instead.
 */
package ivr.cancionesdecunaparabebes.notificaciones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            Intent i = new Intent(context, Notificacion.class);
            // The time-based data URI makes each intent differ from earlier ones, because Intent
            // equality compares the data URI.
            i.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            Log.d("LogNotif", "- Servicio iniciado -");
            Notificacion.createNotification(context, i);
        }else{
            Intent serviceIntent = new Intent(context, NotificationService.class);
            serviceIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Para Oreo o versiones posteriores, usa startForegroundService
                context.startForegroundService(serviceIntent);
            } else {
                // Para versiones anteriores a Oreo, usa startService
                context.startService(serviceIntent);
            }
        }
    }
}
