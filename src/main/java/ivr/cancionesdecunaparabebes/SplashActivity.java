/*
 * Routes the launch to MainActivity, or straight to ReproductorActivity with the idCancion and
 * tipo extras when the starting intent has notificacion set to true. In both cases it finishes
 * itself right after starting the next screen.
 */
package ivr.cancionesdecunaparabebes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        //si se abre desde la notificacion se envia la cancion al reproductor
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("notificacion", false)) {
            intent = new Intent(SplashActivity.this, ReproductorActivity.class);
            intent.putExtra("idCancion", extras.getString("idCancion"));
            intent.putExtra("tipo", extras.getInt("tipo", 0));
        }
        startActivity(intent);
        finish();
    }
}
