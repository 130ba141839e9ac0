/*
 * Lists the catalogue entries of one tipo by their names in the stored language and opens
 * ReproductorActivity for the tapped entry. The tipo is 0 here and 1 when SonidosActivity sets it.
 * The title and the extra sent to the menu also follow tipo, so the same code serves both screens.
 */
package ivr.cancionesdecunaparabebes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/** Lista de canciones; SonidosActivity la reutiliza con tipo 1. */
public class CancionesActivity extends AppCompatActivity {
    /**
     * Protected so a subclass constructor can assign it; a constructor runs before onCreate, so
     * the value is already set when it is read.
     */
    protected int tipo = 0;
    private TextView tvTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvTitulo = findViewById(R.id.tvTitulo);
        tvTitulo.setTypeface(Typeface.createFromAsset(getAssets(), "fuentes/Curve.ttf"));
        String idioma = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("idioma", "");
        verificarIdioma(idioma);

        // Final so the click listener can index it. It has the same order as nombres, so a list
        // position maps straight to its element.
        final List<Catalogo.Elemento> elementos = Catalogo.lista(tipo);
        List<String> nombres = new ArrayList<>();
        for (Catalogo.Elemento elemento : elementos) {
            nombres.add(elemento.nombre(idioma));
        }
        ListView lvLista = findViewById(R.id.lvLista);
        lvLista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lvLista.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ReproductorActivity.class);
            // idCancion repeats across tipos ("1" is both a song and a sound), so tipo travels
            // with it for Catalogo.buscar.
            intent.putExtra("idCancion", elementos.get(position).idCancion);
            intent.putExtra("tipo", tipo);
            startActivity(intent);
        });

        findViewById(R.id.Menu).setOnClickListener(v -> {
            Intent intent = new Intent(this, MenuActivity.class);
            //el menu oculta la opcion de esta pantalla
            intent.putExtra(tipo == 0 ? "menuCanciones" : "menuSonidos", "SI");
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out);
        });
    }

    private void verificarIdioma(String idioma) {
        // Anything other than INGLES or PORTUGUES shows the Spanish title.
        switch (idioma) {
            case "INGLES":
                tvTitulo.setText(tipo == 0 ? "SONGS" : "SOUNDS");
                break;
            case "PORTUGUES":
                tvTitulo.setText(tipo == 0 ? "CANÇÕES" : "SONS");
                break;
            default:
                tvTitulo.setText(tipo == 0 ? "CANCIONES" : "SONIDOS");
                break;
        }
    }
}
