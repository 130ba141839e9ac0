package ivr.cancionesdecunaparabebes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a user would (see README): the launcher activity,
 * each activity it starts, then a tap on each view id named in -Dtoques (lvLista:2 taps the third
 * item of a list; lanzador starts the app again), printing the texts of each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Navegador navegador = Navegador.desdeElLanzador();
        mostrar(navegador);
        String toques = System.getProperty("toques", "");
        for (String toque : toques.isEmpty() ? new String[0] : toques.split(",")) {
            String[] partes = toque.trim().split(":");
            if (partes[0].equals("lanzador")) {
                navegador = Navegador.desdeElLanzador();
                mostrar(navegador);
                continue;
            }
            int id = R.id.class.getField(partes[0]).getInt(null);
            if (partes.length > 1) {
                navegador.tocarElemento(id, Integer.parseInt(partes[1]));
            } else {
                navegador.tocar(id);
            }
            System.out.println("== tap " + toque.trim());
            mostrar(navegador);
        }
    }

    private static void mostrar(Navegador navegador) {
        System.out.println("== screen " + navegador.actual().getClass().getSimpleName());
        System.out.print(navegador.textos());
        while (!navegador.externos.isEmpty()) {
            System.out.println("== to another app: " + navegador.externos.remove(0));
        }
    }
}
