/*
 * Holds a fixed table of songs (tipo 0) and sounds (tipo 1) and answers two queries on it. lista
 * filters by tipo and keeps table order; buscar finds one entry by its idCancion and tipo. Each
 * entry carries its name in three languages, a drawable id for its banner (0 when there is none)
 * and a raw audio id.
 */
package ivr.cancionesdecunaparabebes;

import java.util.ArrayList;
import java.util.List;

/**
 * Las canciones (tipo 0) y los sonidos (tipo 1) de la app: nombres en los tres idiomas, banner y
 * audio. Lo usan las listas y el reproductor.
 */
public class Catalogo {

    /**
     * Immutable; the three names stay private and are read through nombre.
     */
    public static class Elemento {
        public final String idCancion;
        public final int tipo, banner, audio;
        private final String espanol, ingles, portugues;

        Elemento(String idCancion, int tipo, String espanol, String ingles, String portugues, int banner, int audio) {
            this.idCancion = idCancion;
            this.tipo = tipo;
            this.espanol = espanol;
            this.ingles = ingles;
            this.portugues = portugues;
            this.banner = banner;
            this.audio = audio;
        }

        /**
         * Switches on the same language codes that are stored under "idioma"; any other code
         * returns the Spanish name.
         */
        public String nombre(String idioma) {
            switch (idioma) {
                case "INGLES":
                    return ingles;
                case "PORTUGUES":
                    return portugues;
                default:
                    return espanol;
            }
        }
    }

    /**
     * The ids are not sequential and repeat across tipos (songs and sounds both use "1", "2" and
     * "9"), so a lookup needs the pair. A banner of 0 makes ReproductorActivity leave ivBanner
     * unchanged.
     */
    private static final Elemento[] ELEMENTOS = {
            new Elemento("1", 0, "Canción de cuna", "Lullaby", "Canção de ninar", R.drawable.banner_cancion01, R.raw.cancion01),
            new Elemento("2", 0, "Arrorro mi niño", "Go to sleep my baby", "Vai dormir meu bebê", R.drawable.banner_cancion02, R.raw.cancion02),
            new Elemento("4", 0, "Cinco lobitos", "Five little wolves", "Cinco lobitos", R.drawable.banner_cancion04, R.raw.cancion04),
            new Elemento("7", 0, "Cannon para bebés", "Cannon for babies", "Canhão para bebês", R.drawable.banner_cancion07, R.raw.cancion07),
            new Elemento("8", 0, "Ave Maria", "Ave Maria", "Ave Maria", R.drawable.banner_cancion08, R.raw.cancion08),
            new Elemento("9", 0, "Mozart para bebés #1", "Mozart for babies #1", "Mozart para bebês #1", R.drawable.banner_cancion09, R.raw.cancion09),
            new Elemento("10", 0, "Mozart para bebés #2", "Mozart for babies #2", "Mozart para bebês #2", R.drawable.banner_cancion10, R.raw.cancion10),
            new Elemento("11", 0, "Mozart para bebés #3", "Mozart for babies #3", "Mozart para bebês #3", 0, R.raw.cancion11),
            new Elemento("1", 1, "Pájaros cantando", "Birds singing", "Pássaros cantando", 0, R.raw.sonido01),
            new Elemento("2", 1, "Sonido relajante de Grillos", "Relaxing sound of crickets", "Som relaxante de grilos", R.drawable.banner_sonido02, R.raw.sonido02),
            new Elemento("3", 1, "Sonido de lluvia", "Rain sound", "Som de chuva", 0, R.raw.sonido03),
            new Elemento("6", 1, "Sonido de playa", "Beach sound", "Som de praia", R.drawable.banner_sonido06, R.raw.sonido06),
            new Elemento("9", 1, "Sonido de regadera", "Sprinkler sound", "Som do chuveiro", R.drawable.banner_sonido09, R.raw.sonido09),
    };

    /**
     * Builds a new list on each call, and an unknown tipo yields an empty list. For example,
     * lista(1) gives the five sounds in table order, starting with the one whose id is "1".
     */
    public static List<Elemento> lista(int tipo) {
        List<Elemento> lista = new ArrayList<>();
        for (Elemento elemento : ELEMENTOS) {
            if (elemento.tipo == tipo) {
                lista.add(elemento);
            }
        }
        return lista;
    }

    /** El par idCancion y tipo identifica el elemento; null si no existe. */
    public static Elemento buscar(String idCancion, int tipo) {
        // The first match wins; no idCancion and tipo pair appears twice in the table.
        for (Elemento elemento : ELEMENTOS) {
            if (elemento.tipo == tipo && elemento.idCancion.equals(idCancion)) {
                return elemento;
            }
        }
        return null;
    }
}
