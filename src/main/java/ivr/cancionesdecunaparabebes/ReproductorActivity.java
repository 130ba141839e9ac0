/*
 * Plays one catalogue entry, chosen by the idCancion and tipo extras, on a loop from the moment
 * the screen opens. It shows the entry's name and banner. A single label toggles pause and play
 * and always names the action a tap will take. The player is released in onDestroy.
 */
package ivr.cancionesdecunaparabebes;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ReproductorActivity extends AppCompatActivity {
    private TextView tvNombre, tvReproducir;
    /**
     * Toggle labels in the stored language; verificarIdioma fills them before playback starts and
     * the label is first set.
     */
    private String txtPausa, txtReproducir;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproductor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvNombre = findViewById(R.id.tvNombre);
        tvReproducir = findViewById(R.id.tvReproducir);
        tvNombre.setTypeface(Typeface.createFromAsset(getAssets(), "fuentes/Melloner.ttf"));
        String idioma = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("idioma", "");
        verificarIdioma(idioma);

        Bundle extras = getIntent().getExtras();
        // tipo defaults to 0, so an intent without that extra looks up a song.
        Catalogo.Elemento elemento = Catalogo.buscar(extras.getString("idCancion"), extras.getInt("tipo", 0));
        tvNombre.setText(elemento.nombre(idioma));
        if (elemento.banner != 0) {
            ((ImageView) findViewById(R.id.ivBanner)).setImageResource(elemento.banner);
        }

        // With looping on, the audio does not complete on its own; it stops only through pause or
        // release in onDestroy.
        mediaPlayer = MediaPlayer.create(this, elemento.audio);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        // Playback is already running, so the label offers pause.
        tvReproducir.setText(txtPausa);
        tvReproducir.setOnClickListener(v -> {
            // The branch follows the player's real state, so after each tap the label matches what
            // the player is doing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                tvReproducir.setText(txtReproducir);
            } else {
                mediaPlayer.start();
                tvReproducir.setText(txtPausa);
            }
        });
    }

    private void verificarIdioma(String idioma) {
        switch (idioma) {
            case "INGLES":
                txtPausa = "PAUSE";
                txtReproducir = "PLAY";
                break;
            case "PORTUGUES":
                txtPausa = "PAUSAR";
                txtReproducir = "TOCAR";
                break;
            default:
                txtPausa = "PAUSA";
                txtReproducir = "REPRODUCIR";
                break;
        }
    }

    //al cerrar el reproductor se detiene el audio
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
