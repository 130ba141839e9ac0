/*
 * Drives MenuActivity and the screens it opens through Navegador. The tests assert on intents
 * meant for other apps, on the "settings" preferences, and on alarms and notifications seen
 * through Robolectric shadows. Each test starts from a fresh first launch with a chosen language.
 * The tests cover the menu's destinations, sharing, the toast shown when no mail app exists, the
 * premium purchase, the notification settings and the store links of recommended apps.
 */
package ivr.cancionesdecunaparabebes;

import static ivr.cancionesdecunaparabebes.InicioTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;

import ivr.cancionesdecunaparabebes.recomendadas.AppsRecomendadasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Both fields use the same application that Navegador drives, so prefs sees what the app
     * commits.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("settings", 0);

    @Test
    public void cadaOpcionLlegaASuPantallaOASuIntent() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        // Each option checked here leaves the app, so its result is the last intent in externos
        // rather than a new screen.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ivr.cancionesdecunaparabebes"), opcion(navegador, R.id.OpcionCalificar).getData());
        assertEquals(Uri.parse("https://privacidad.example/canciones-de-cuna-para-bebés"), opcion(navegador, R.id.OpcionPolitica).getData());
        // The mail options send an intent that wraps the mail intent under EXTRA_INTENT, as a
        // chooser does.
        Intent correo = opcion(navegador, R.id.OpcionSugerencia).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sugerencia para Canciones de Cuna para Bebés", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        correo = opcion(navegador, R.id.OpcionProblema).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Reporte de error en la app Canciones de Cuna para Bebés", correo.getStringExtra(Intent.EXTRA_SUBJECT));

        // The two arrays pair by index: tapping opciones[i] must land on pantallas[i], and
        // OpcionIdioma must lead to AjustesActivity.
        int[] opciones = {R.id.OpcionCanciones, R.id.OpcionSonidos, R.id.OpcionRecomendadas, R.id.OpcionIdioma};
        Class<?>[] pantallas = {CancionesActivity.class, SonidosActivity.class, AppsRecomendadasActivity.class, AjustesActivity.class};
        for (int i = 0; i < opciones.length; i++) {
            navegador.tocar(R.id.Menu);
            navegador.tocar(opciones[i]);
            assertEquals(pantallas[i], navegador.actual().getClass());
            navegador.atras();
        }
        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.llCerrar);
        assertTrue(navegador.actual() instanceof MainActivity);
    }

    @Test
    public void compartirOfreceLaTarjetaComoImagenConSuTexto() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionIngles);
        Intent compartir = opcion(navegador, R.id.OpcionCompartir).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("Lullabies Songs for Babies on Google Play: https://goo.gl/gG9Yfb", compartir.getStringExtra(Intent.EXTRA_TEXT));
        Uri imagen = compartir.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.IVR.cancionesdecunaparabebes.provider", imagen.getAuthority());
        File archivo = new File(app.getExternalCacheDir(), "screenshot.jpg");
        // The shared image file must already exist with content in the external cache.
        assertTrue(archivo.length() > 0);
        assertTrue(imagen.getPath().endsWith("screenshot.jpg"));
    }

    @Test
    public void sinAppDeCorreoSeAvisa() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionPortugues);
        // checkActivities(true) makes starting an activity fail when no installed activity can
        // resolve the intent, as on a device with no mail app.
        shadowOf(app).checkActivities(true);
        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.OpcionProblema);
        assertEquals("No mail clients installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laCompraQuedaSinPagarYUnaCompraDePruebaVuelvePremium() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.OpcionPremium);
        // With no purchase on record, the check must store premium as false. The default of true
        // makes a missing key fail the assertion.
        assertFalse(prefs.getBoolean("premium", true));
        assertEquals("Freemium", texto(navegador, R.id.tvPremium));
        navegador.tocar(R.id.llCerrar);

        // After a test purchase of PRODUCT_ID is added, reopening the menu must find it and switch
        // to premium.
        BillingClient.addTestPurchase(MenuActivity.PRODUCT_ID);
        navegador.tocar(R.id.Menu);
        // The result may arrive after the tap, so the loop polls up to 100 times, 20 ms apart, and
        // lets Navegador run the main looper between checks.
        for (int i = 0; i < 100 && !"Premium".equals(texto(navegador, R.id.tvPremium)); i++) {
            Thread.sleep(20);
            navegador.seguir();
        }
        assertTrue(prefs.getBoolean("premium", false));
        assertEquals("Premium", texto(navegador, R.id.tvPremium));
        // Premium hides the purchase option and shows a snackbar, and the main screen then hides
        // its ad container.
        assertEquals(View.GONE, navegador.actual().findViewById(R.id.OpcionPremium).getVisibility());
        assertEquals("Publicidad eliminada", texto(navegador, com.google.android.material.R.id.snackbar_text));
        navegador.tocar(R.id.llCerrar);
        assertEquals(View.GONE, navegador.actual(MainActivity.class).findViewById(R.id.ContenedorAdView).getVisibility());
    }

    @Test
    public void losAjustesCambianLaHoraYApaganLasNotificaciones() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.OpcionIdioma);
        navegador.tocar(R.id.tvHora);
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, the positive button fires the app's listener, and seguir
        // runs whatever that listener posted.
        reloj.updateTime(7, 30);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        navegador.seguir();
        assertEquals(7, prefs.getInt("horaNotificacion", -1));
        assertEquals(30, prefs.getInt("minutoNotificacion", -1));
        assertEquals("Hora de la notificación: 07:30", texto(navegador, R.id.tvHora));
        ShadowAlarmManager alarmas = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(1, alarmas.getScheduledAlarms().size());
        // proxima applies the next-occurrence rule, so 7:30 means today at 07:30 if that is still
        // ahead and tomorrow otherwise.
        assertEquals(Navegador.proxima(7, 30), alarmas.peekNextScheduledAlarm().triggerAtTime);

        navegador.tocar(R.id.swNotificaciones);
        assertFalse(prefs.getBoolean("notificaciones", true));
        // Firing the armed alarm while notifications are off must post no notification and leave
        // no next alarm armed.
        alarmas.getNextScheduledAlarm().operation.send();
        navegador.seguir();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertNull(alarmas.peekNextScheduledAlarm());

        navegador.tocar(R.id.swNotificaciones);
        assertEquals(Navegador.proxima(7, 30), alarmas.peekNextScheduledAlarm().triggerAtTime);
        navegador.tocar(R.id.Menu);
        // The menu opened from settings hides the option that leads back to settings.
        assertEquals(View.GONE, navegador.actual(MenuActivity.class).findViewById(R.id.OpcionIdioma).getVisibility());
    }

    @Test
    public void lasAppsRecomendadasAbrenSuPaginaDeTienda() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.OpcionRecomendadas);
        ListView lista = navegador.actual(AppsRecomendadasActivity.class).findViewById(R.id.lvLista);
        assertEquals(app.getString(R.string.app_name), lista.getItemAtPosition(0));
        navegador.tocarElemento(R.id.lvLista, 0);
        Intent tienda = navegador.externos.get(navegador.externos.size() - 1);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ivr.cancionesdecunaparabebes"), tienda.getData());
    }

    /**
     * Opens the menu, taps an option and returns the last intent sent to another app. If the list
     * is empty, get(-1) throws IndexOutOfBoundsException.
     */
    private static Intent opcion(Navegador navegador, int id) {
        navegador.tocar(R.id.Menu);
        navegador.tocar(id);
        return navegador.externos.get(navegador.externos.size() - 1);
    }
}
