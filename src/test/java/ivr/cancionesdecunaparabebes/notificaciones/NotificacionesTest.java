/*
 * Robolectric tests of daily notifications. They cover the permission request on first start and
 * its denial, the alarm set for 20:00 with the boot receiver enabled, and firing the alarm to post
 * the day's item in the chosen language, which opens the player when tapped. They also cover the
 * "idNotif" rotation wrapping after the tenth item, the older NotificationService posting and
 * rescheduling, and rescheduling after a reboot at the stored time only while notifications are
 * on. The fields share the app, its "settings" preferences and the alarm shadow. disparar fires
 * the armed alarm and returns the notifications, newest first.
 */
package ivr.cancionesdecunaparabebes.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import ivr.cancionesdecunaparabebes.MainActivity;
import ivr.cancionesdecunaparabebes.Navegador;
import ivr.cancionesdecunaparabebes.R;
import ivr.cancionesdecunaparabebes.ReproductorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {
    /**
     * JUnit makes a new instance for each test, so these fields are read again for every test from
     * the same Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("settings", 0);
    private final ShadowAlarmManager alarmas = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void elPermisoSePideUnaVezYNegarloMuestraElAviso() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        // Exactly one permission request intent is recorded on the way to the main screen.
        assertEquals(1, navegador.externos.stream().filter(i -> i.getAction().endsWith("REQUEST_PERMISSIONS")).count());
        MainActivity principal = navegador.actual(MainActivity.class);
        // The request code 80 read here is the one passed back in the simulated answers below.
        assertEquals(80, shadowOf(principal).getLastRequestedPermission().requestCode);
        // Calling the callback directly stands for the user denying the dialog.
        principal.onRequestPermissionsResult(80, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        navegador.seguir();
        assertEquals("Para volver a activar las notificaciones vaya a Menú > Ajustes > Recibir notificaciones",
                ((TextView) principal.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The default is true, so reading false proves the denial wrote the flag.
        assertEquals(false, prefs.getBoolean("notificaciones", true));
        // Resetting the flag to true lets the next check show that the empty-arrays answer writes
        // false on its own.
        prefs.edit().putBoolean("notificaciones", true).commit();
        // An interrupted request answers with empty arrays: not granted, and no crash.
        principal.onRequestPermissionsResult(80, new String[0], new int[0]);
        assertEquals(false, prefs.getBoolean("notificaciones", true));

        // A later launch asks for nothing: the new activity has no requested permission.
        assertNull(shadowOf(Navegador.desdeElLanzador().actual()).getLastRequestedPermission());
    }

    @Test
    public void elPrimerInicioProgramaLaAlarmaALas20YActivaElArranque() {
        Navegador.enLaPrincipal(R.id.OpcionIngles);
        // The first start arms the alarm at the time Navegador.proxima gives for 20:00.
        assertEquals(Navegador.proxima(20, 0), alarmas.peekNextScheduledAlarm().triggerAtTime);
        // The boot receiver must be enabled so that a reboot reschedules the alarm, as the last
        // test checks.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class)));
    }

    @Test
    public void cadaAlarmaPublicaElElementoDelDiaQueAbreElReproductor() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionIngles);
        // disparar sorts newest first, so index 0 is the notification this alarm just posted.
        Notification notificacion = disparar(navegador).get(0);
        assertEquals("Mozart for babies #2", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Trouble putting your baby to sleep? Make him relax to this melody", notificacion.extras.getString(Notification.EXTRA_TEXT));
        // "idNotif" goes from unset to 1 after this first post.
        assertEquals(1, prefs.getInt("idNotif", -1));
        // Opening the PendingIntent's saved intent acts as a tap on the notification.
        navegador.abrir(shadowOf(notificacion.contentIntent).getSavedIntent());
        assertEquals("Mozart for babies #2", ((TextView) navegador.actual(ReproductorActivity.class).findViewById(R.id.tvNombre)).getText());

        // contains() is used because the list also holds the earlier notification; the second
        // firing posts the crickets sound.
        List<String> titulos = disparar(navegador).stream().map(n -> n.extras.getString(Notification.EXTRA_TITLE)).collect(Collectors.toList());
        assertTrue(titulos.contains("Relaxing sound of crickets"));
        // Firing rearms the alarm for the next 20:00.
        assertEquals(Navegador.proxima(20, 0), alarmas.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void laRotacionVuelveAlPrimeroDespuesDelDecimo() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        // Starting from 9, the post shows "Mozart para bebés #1" and stores 10. From 10 the next
        // post shows #2 and stores 1, so the counter wraps after the tenth.
        prefs.edit().putInt("idNotif", 9).commit();
        assertEquals("Mozart para bebés #1", disparar(navegador).get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(10, prefs.getInt("idNotif", -1));
        List<String> titulos = disparar(navegador).stream().map(n -> n.extras.getString(Notification.EXTRA_TITLE)).collect(Collectors.toList());
        assertTrue(titulos.contains("Mozart para bebés #2"));
        assertEquals(1, prefs.getInt("idNotif", -1));
    }

    @Test
    public void elServicioDeAndroidAnteriorPublicaYReprograma() {
        // These are written with no navigator: Portuguese, "idNotif" 3, and hour 9 with no minute
        // stored, which the test expects as proxima(9, 0).
        prefs.edit().putString("idioma", "PORTUGUES").putInt("idNotif", 3).putInt("horaNotificacion", 9).commit();
        // onHandleIntent is called directly on the created service, with an empty intent.
        Robolectric.buildService(NotificationService.class).create().get().onHandleIntent(new Intent());
        Notification notificacion = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> n.contentIntent != null).findFirst().get();
        assertEquals("Som de praia", notificacion.extras.getString(Notification.EXTRA_TITLE));
        Intent alTocar = shadowOf(notificacion.contentIntent).getSavedIntent();
        // The tap intent carries idCancion as the string "6" and tipo 1, and "idNotif" moves from
        // 3 to 4.
        assertEquals("6", alTocar.getStringExtra("idCancion"));
        assertEquals(1, alTocar.getIntExtra("tipo", 0));
        assertEquals(4, prefs.getInt("idNotif", -1));
        assertEquals(Navegador.proxima(9, 0), alarmas.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void alReiniciarSeReprogramaALaHoraGuardadaSoloConNotificaciones() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        prefs.edit().putInt("horaNotificacion", 6).putInt("minutoNotificacion", 45).commit();
        // getNextScheduledAlarm removes the alarm armed at start, unlike peek, so the checks below
        // see only what the boot broadcast scheduled.
        alarmas.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        navegador.seguir();
        // The reboot rearms at the stored 6:45 instead of the 20:00 default.
        assertEquals(Navegador.proxima(6, 45), alarmas.getNextScheduledAlarm().triggerAtTime);

        prefs.edit().putBoolean("notificaciones", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        navegador.seguir();
        assertNull(alarmas.peekNextScheduledAlarm());
    }

    /** The system fires the armed alarm; the notifications shown then, newest first. */
    private List<Notification> disparar(Navegador navegador) throws Exception {
        // Takes the armed alarm off the list and sends its PendingIntent as the system would.
        alarmas.getNextScheduledAlarm().operation.send();
        navegador.seguir();
        List<Notification> notificaciones = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The sort is descending on when, so the newest notification comes first.
        notificaciones.sort((a, b) -> Long.compare(b.when, a.when));
        return notificaciones;
    }
}
