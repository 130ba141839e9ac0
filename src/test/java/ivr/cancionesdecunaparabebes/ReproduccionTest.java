/*
 * Robolectric tests that drive the app through Navegador and check playback. Each home card opens
 * the player with its title and its raw audio. An interstitial, counted from log lines, comes
 * after every third play and never once "premium" is stored. The English lists show their items
 * and open the player, the menu opened from a list hides that list's own option, and the player's
 * button pauses, resumes and releases the MediaPlayer on back. The tests share the "settings"
 * preferences and ShadowLog, and two helpers read the player and count the interstitials.
 */
package ivr.cancionesdecunaparabebes;

import static ivr.cancionesdecunaparabebes.InicioTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ReproduccionTest {

    @Test
    public void cadaTarjetaDeLaPrincipalReproduceLoQueNombra() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        // The three arrays are parallel and their order must match: index i pairs a card with the
        // title the player must show and the raw resource it must play. For example, i = 4 pairs
        // cvSonidoRecomendado with "Pájaros cantando" and sonido01.
        int[] tarjetas = {R.id.cvCancionRecomendado, R.id.cvCancion1, R.id.cvCancion2, R.id.cvCancion3,
                R.id.cvSonidoRecomendado, R.id.cvSonido1, R.id.cvSonido2, R.id.cvSonido3};
        String[] nombres = {"Arrorro mi niño", "Cinco lobitos", "Ave Maria", "Mozart para bebés #3",
                "Pájaros cantando", "Sonido de playa", "Sonido de lluvia", "Sonido de regadera"};
        int[] audios = {R.raw.cancion02, R.raw.cancion04, R.raw.cancion08, R.raw.cancion11,
                R.raw.sonido01, R.raw.sonido06, R.raw.sonido03, R.raw.sonido09};
        for (int i = 0; i < tarjetas.length; i++) {
            navegador.tocar(tarjetas[i]);
            assertEquals(nombres[i], texto(navegador, R.id.tvNombre));
            // Read after the tap, so the field holds the player of the screen the card just
            // opened.
            MediaPlayer reproductor = reproductor(navegador);
            assertTrue(reproductor.isPlaying());
            // ShadowMediaPlayer records the resource id the player was created from, which ties
            // the card to its audio file.
            assertEquals(audios[i], shadowOf(reproductor).getSourceResId());
            // Going back before the next iteration returns to the screen that holds the cards, so
            // the next card id can be tapped.
            navegador.atras();
        }
    }

    @Test
    public void elIntersticialSaleCadaTresReproduccionesYNuncaParaPremium() {
        // This is the same "settings" file in which the test reads the "clics" counter and stores
        // the "premium" flag below.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        // ShadowLog keeps entries logged earlier, such as during startup, so clearing it makes the
        // count start from zero.
        ShadowLog.clear();
        for (int i = 1; i <= 3; i++) {
            // Checked before each tap: after the first and second plays the count is still 0, and
            // the third play brings it to 1.
            assertEquals(0, intersticiales());
            navegador.tocar(R.id.cvCancion1);
            navegador.atras();
        }
        assertEquals(1, intersticiales());
        // After the third play the "clics" counter reads 0, so it restarts when the interstitial
        // shows. The -1 default tells a missing key apart from a real 0.
        assertEquals(0, prefs.getInt("clics", -1));

        // commit() writes at once, so the flag is already stored when the new launch reads it.
        prefs.edit().putBoolean("premium", true).commit();
        navegador = Navegador.desdeElLanzador();
        for (int i = 1; i <= 3; i++) {
            navegador.tocar(R.id.cvSonido1);
            navegador.atras();
        }
        // The count is still 1 because three more plays with premium set added no interstitial.
        assertEquals(1, intersticiales());
        assertEquals(View.GONE, navegador.actual().findViewById(R.id.ContenedorAdView).getVisibility());
    }

    @Test
    public void lasListasMuestranSusElementosYAbrenElReproductor() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionIngles);
        navegador.tocar(R.id.tvVerTodoCanciones);
        ListView lista = navegador.actual(CancionesActivity.class).findViewById(R.id.lvLista);
        // The English songs list holds 8 items, with "Lullaby" first.
        assertEquals(8, lista.getCount());
        assertEquals("Lullaby", lista.getItemAtPosition(0));
        navegador.tocarElemento(R.id.lvLista, 3);
        assertEquals("Cannon for babies", texto(navegador, R.id.tvNombre));
        // Two backs are needed, one out of the player and one out of the list, to reach the screen
        // with tvVerTodoSonidos.
        navegador.atras();
        navegador.atras();

        navegador.tocar(R.id.tvVerTodoSonidos);
        lista = navegador.actual(SonidosActivity.class).findViewById(R.id.lvLista);
        // The sounds list holds 5 items, and position 3 opens "Beach sound".
        assertEquals(5, lista.getCount());
        assertEquals("Relaxing sound of crickets", lista.getItemAtPosition(1));
        navegador.tocarElemento(R.id.lvLista, 3);
        assertEquals("Beach sound", texto(navegador, R.id.tvNombre));
    }

    @Test
    public void elMenuDeCadaListaOcultaLaOpcionDeEsaLista() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionEspanol);
        navegador.tocar(R.id.tvVerTodoCanciones);
        navegador.tocar(R.id.Menu);
        assertEquals(View.GONE, navegador.actual(MenuActivity.class).findViewById(R.id.OpcionCanciones).getVisibility());
        assertEquals(View.VISIBLE, navegador.actual().findViewById(R.id.OpcionSonidos).getVisibility());
        navegador.tocar(R.id.OpcionSonidos);
        navegador.tocar(R.id.Menu);
        assertEquals(View.GONE, navegador.actual(MenuActivity.class).findViewById(R.id.OpcionSonidos).getVisibility());
        assertEquals(View.VISIBLE, navegador.actual().findViewById(R.id.OpcionCanciones).getVisibility());
    }

    @Test
    public void elReproductorPausaReanudaYSueltaElAudioAlCerrar() throws Exception {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionPortugues);
        navegador.tocar(R.id.cvCancionRecomendado);
        MediaPlayer reproductor = reproductor(navegador);
        // The player is already playing on open, so the first tap pauses it and the label becomes
        // "TOCAR". The second tap resumes it and shows "PAUSAR".
        navegador.tocar(R.id.tvReproducir);
        assertFalse(reproductor.isPlaying());
        assertEquals("TOCAR", texto(navegador, R.id.tvReproducir));
        navegador.tocar(R.id.tvReproducir);
        assertTrue(reproductor.isPlaying());
        assertEquals("PAUSAR", texto(navegador, R.id.tvReproducir));
        navegador.atras();
        // ShadowMediaPlayer reaches END only after release(), so leaving the player must release
        // the MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductor).getState());
    }

    /**
     * Reads ReproductorActivity's private "mediaPlayer" field by reflection. If the field is
     * renamed, getDeclaredField throws and the test fails; the current screen must be a
     * ReproductorActivity.
     */
    private static MediaPlayer reproductor(Navegador navegador) throws Exception {
        Field campo = ReproductorActivity.class.getDeclaredField("mediaPlayer");
        campo.setAccessible(true);
        return (MediaPlayer) campo.get(navegador.actual(ReproductorActivity.class));
    }

    private static long intersticiales() {
        // Counts the lines under the "AdStandIn" tag whose message starts with "interstitial
        // shown", among those logged since the last ShadowLog.clear().
        return ShadowLog.getLogsForTag("AdStandIn").stream().filter(l -> l.msg.startsWith("interstitial shown")).count();
    }
}
