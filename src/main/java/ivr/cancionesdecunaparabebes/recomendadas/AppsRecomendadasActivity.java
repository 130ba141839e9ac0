/*
 * Lists recommended apps by name from the apps_nombres array and opens the store page for the
 * tapped one, using the matching entry of apps_ids. It reuses the shared list layout with its menu
 * button hidden and a title in the stored language.
 */
package ivr.cancionesdecunaparabebes.recomendadas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ivr.cancionesdecunaparabebes.R;

/** Apps recomendadas: nombres e ids de tienda de res/values/apps_recomendadas.xml. */
public class AppsRecomendadasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The shared list layout includes a menu button; this screen hides it entirely.
        findViewById(R.id.Menu).setVisibility(View.GONE);
        verificarIdioma();

        // Both arrays must have the same order and length, because a tap at position i opens
        // ids[i]. In the tests, position 0 shows app_name and opens this app's own store page.
        final String[] ids = getResources().getStringArray(R.array.apps_ids);
        ListView lvLista = findViewById(R.id.lvLista);
        lvLista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.apps_nombres)));
        lvLista.setOnItemClickListener((parent, view, position, id) -> {
            //LanzarGooglePlay
            Uri url = Uri.parse("https://play.google.com/store/apps/details?id=" + ids[position]);
            // ACTION_VIEW on an https URL leaves the choice of handling app, such as the store or
            // a browser, to the system.
            startActivity(new Intent(Intent.ACTION_VIEW, url));
        });
    }

    private void verificarIdioma() {
        TextView tvTitulo = findViewById(R.id.tvTitulo);
        switch (getSharedPreferences("settings", Context.MODE_PRIVATE).getString("idioma", "")) {
            case "INGLES":
                tvTitulo.setText("RECOMMENDED APPS");
                break;
            case "PORTUGUES":
                tvTitulo.setText("APLICATIVOS RECOMENDADOS");
                break;
            default:
                tvTitulo.setText("APLICACIONES RECOMENDADAS");
                break;
        }
    }
}
