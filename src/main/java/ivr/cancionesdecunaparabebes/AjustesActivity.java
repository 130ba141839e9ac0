/*
 * Shows and edits the notification settings kept in the "settings" preferences: an on/off switch
 * under "notificaciones" and a daily time under "horaNotificacion" and "minutoNotificacion",
 * defaulting to on and 20:00. onCreate reads the preferences and sets the texts for the stored
 * language through verificarIdioma. It then wires listeners that write each change with commit()
 * and call Notificacion.reprogramarNotificacion after the switch is turned on or a new time is
 * picked. The language row opens IdiomaActivity, and the menu button opens MenuActivity with the
 * menuIdioma extra set.
 */
package ivr.cancionesdecunaparabebes;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ivr.cancionesdecunaparabebes.notificaciones.Notificacion;

import java.util.Locale;

public class AjustesActivity extends AppCompatActivity {
    private TextView tvTitulo, tvHora, tvIdioma;
    private Switch swNotificaciones;
    /**
     * Label prefix for tvHora. verificarIdioma sets it and mostrarHora reads it, so
     * verificarIdioma must run before the first mostrarHora.
     */
    private String txtHora;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvTitulo = findViewById(R.id.tvTitulo);
        tvHora = findViewById(R.id.tvHora);
        tvIdioma = findViewById(R.id.tvIdioma);
        swNotificaciones = findViewById(R.id.swNotificaciones);
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        verificarIdioma();

        // The state is set before the listener is attached, so restoring the stored value neither
        // writes preferences nor reprograms anything.
        swNotificaciones.setChecked(prefs.getBoolean("notificaciones", true));
        swNotificaciones.setOnCheckedChangeListener((boton, activadas) -> {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notificaciones", activadas);
            editor.commit();
            //al apagarlas la alarma ya programada no muestra nada ni se vuelve a programar
            if (activadas) {
                Notificacion.reprogramarNotificacion(this);
            }
        });

        // The dialog opens on the stored time in 24-hour mode. The new time is committed before
        // mostrarHora runs so the label reads the new values; picking 7 and 30, for example, shows
        // "...: 07:30".
        tvHora.setOnClickListener(v -> new TimePickerDialog(this, (picker, hora, minuto) -> {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("horaNotificacion", hora);
            editor.putInt("minutoNotificacion", minuto);
            editor.commit();
            mostrarHora();
            //vuelve a programar la alarma diaria a la nueva hora
            Notificacion.reprogramarNotificacion(this);
        }, prefs.getInt("horaNotificacion", 20), prefs.getInt("minutoNotificacion", 0), true).show());

        tvIdioma.setOnClickListener(v -> startActivity(new Intent(this, IdiomaActivity.class)));

        findViewById(R.id.Menu).setOnClickListener(v -> {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.putExtra("menuIdioma", "SI");
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out);
        });
    }

    private void verificarIdioma() {
        // Any value other than INGLES or PORTUGUES, including no stored language, shows the
        // Spanish texts.
        switch (prefs.getString("idioma", "")) {
            case "INGLES":
                tvTitulo.setText("SETTINGS");
                swNotificaciones.setText("Receive notifications");
                txtHora = "Notification time";
                tvIdioma.setText("Language: English");
                break;
            case "PORTUGUES":
                tvTitulo.setText("CONFIGURAÇÕES");
                swNotificaciones.setText("Receber notificações");
                txtHora = "Horário da notificação";
                tvIdioma.setText("Idioma: Português");
                break;
            default:
                tvTitulo.setText("AJUSTES");
                swNotificaciones.setText("Recibir notificaciones");
                txtHora = "Hora de la notificación";
                tvIdioma.setText("Idioma: Español");
                break;
        }
        mostrarHora();
    }

    private void mostrarHora() {
        // Locale.ROOT keeps ASCII digits whatever the device locale, and %02d pads both fields, so
        // hour 7 and minute 5 become "07:05".
        tvHora.setText(String.format(Locale.ROOT, "%s: %02d:%02d", txtHora,
                prefs.getInt("horaNotificacion", 20), prefs.getInt("minutoNotificacion", 0)));
    }
}
