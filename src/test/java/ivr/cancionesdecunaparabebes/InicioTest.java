/*
 * Checks the first start and the language choice through Navegador. One test expects the launcher
 * to reach IdiomaActivity, then MainActivity with the ad container visible after choosing Spanish;
 * a second launch must go straight to MainActivity. The other test expects Portuguese texts and
 * images on the main screen, then English ones after changing the language through the menu,
 * settings and the language screen.
 */
package ivr.cancionesdecunaparabebes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void primerInicioPideElIdiomaYElSegundoAbreLaPrincipal() {
        Navegador navegador = Navegador.desdeElLanzador();
        assertTrue(navegador.actual() instanceof IdiomaActivity);
        navegador.tocar(R.id.OpcionEspanol);
        MainActivity principal = navegador.actual(MainActivity.class);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.ContenedorAdView).getVisibility());

        // A new Navegador uses the same application and preferences as the first, so the stored
        // language carries over into the second launch.
        assertTrue(Navegador.desdeElLanzador().actual() instanceof MainActivity);
    }

    @Test
    public void elIdiomaElegidoPoneTextosEImagenesTambienSiCambiaDespues() {
        Navegador navegador = Navegador.enLaPrincipal(R.id.OpcionPortugues);
        assertEquals("PORTUGUES", RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getString("idioma", ""));
        assertEquals("CANÇÕES DE ALGODÃO", texto(navegador, R.id.tvTitulo));
        assertEquals("Som de praia", texto(navegador, R.id.tvNombreSonido1));
        ImageView imagen = navegador.actual().findViewById(R.id.ivCancionRecomendada);
        assertEquals(R.drawable.cancionrecomendada3, shadowOf(imagen.getDrawable()).getCreatedFromResId());

        navegador.tocar(R.id.Menu);
        navegador.tocar(R.id.OpcionIdioma);
        // tvIdioma in AjustesActivity opens IdiomaActivity, whose choice returns to MainActivity
        // through CLEAR_TOP.
        navegador.tocar(R.id.tvIdioma);
        navegador.tocar(R.id.OpcionIngles);
        assertEquals("LULLABIES FOR BABIES", texto(navegador, R.id.tvTitulo));
        imagen = navegador.actual().findViewById(R.id.ivSonidoRecomendado);
        assertEquals(R.drawable.sonidorecomendado2, shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    /**
     * Package-visible so MenuTest can import it statically.
     */
    static String texto(Navegador navegador, int id) {
        return ((TextView) navegador.actual().findViewById(id)).getText().toString();
    }
}
