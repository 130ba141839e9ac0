/*
 * Lets the user pick one of three languages, stores its code under "idioma" in the "settings"
 * preferences, and returns to MainActivity. The title is shown in the stored language, or in all
 * three when none is stored yet.
 */
package ivr.cancionesdecunaparabebes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class IdiomaActivity extends AppCompatActivity {
    private TextView tvTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idioma);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvTitulo = findViewById(R.id.tvTitulo);
        verificarIdioma();

        // These three codes are the ones the other screens' language switches check. Spanish is
        // stored explicitly as ESPANOL, while those screens reach Spanish through their default
        // branch.
        findViewById(R.id.OpcionEspanol).setOnClickListener(v -> guardarIdioma("ESPANOL"));
        findViewById(R.id.OpcionIngles).setOnClickListener(v -> guardarIdioma("INGLES"));
        findViewById(R.id.OpcionPortugues).setOnClickListener(v -> guardarIdioma("PORTUGUES"));
    }

    private void verificarIdioma() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        switch (prefs.getString("idioma", "")) {
            case "ESPANOL":
                tvTitulo.setText("Elige tu idioma");
                break;
            case "INGLES":
                tvTitulo.setText("Choose your language");
                break;
            case "PORTUGUES":
                tvTitulo.setText("Escolha seu idioma");
                break;
            default:
                //aun no hay idioma: se muestra en los tres
                tvTitulo.setText("Elige tu idioma\nChoose your language\nEscolha seu idioma");
                break;
        }
    }

    //guarda el idioma y vuelve a la pantalla principal
    private void guardarIdioma(String idioma) {
        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putString("idioma", idioma);
        // commit() writes synchronously, so the value is stored before the next screen starts.
        editor.commit();
        Intent intent = new Intent(IdiomaActivity.this, MainActivity.class);
        // CLEAR_TOP closes the screens above an existing MainActivity in the task, such as the
        // menu and settings. Without SINGLE_TOP, that MainActivity is also recreated, so it reads
        // the new language. finish() covers the first start, when no MainActivity is below this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
