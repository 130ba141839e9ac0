package ivr.cancionesdecunaparabebes;

/** Lista de sonidos: la lista de canciones con tipo 1. */
public class SonidosActivity extends CancionesActivity {

    public SonidosActivity() {
        tipo = 1;
    }
}
