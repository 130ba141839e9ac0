/*
 * Drives the app's screens in Robolectric tests in place of the system's activity handling. abrir,
 * each tap and back call seguir, which drains the intents started so far. Intents for this package
 * become ActivityControllers on the pila stack, with only the top one resumed and tracked in
 * reanudada; other intents go to externos. CLEAR_TOP pops matching screens, finished screens are
 * destroyed, and a screen uncovered again is restarted. proxima and textos support assertions on
 * alarms and on screen content.
 */
package ivr.cancionesdecunaparabebes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;

/**
 * Runs the app's screens as the system would: starts an intent, follows every activity started,
 * keeps the back stack, and gathers the intents meant for other apps (browser, chooser).
 */
public class Navegador {
    /**
     * The head of the deque is the screen in front; push, pop and peek all work on it.
     */
    private final Deque<ActivityController<? extends Activity>> pila = new ArrayDeque<>();
    public final List<Intent> externos = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single controller in the resumed state, or null. pausar and cerrar keep it current so
     * that two screens are never resumed at once.
     */
    private ActivityController<? extends Activity> reanudada;

    public Navegador() {
        //the host's media player: each raw audio plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the app as the launcher does. */
    public static Navegador desdeElLanzador() {
        Application app = RuntimeEnvironment.getApplication();
        Navegador navegador = new Navegador();
        navegador.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return navegador;
    }

    /** A first start up to the main screen, with the language chosen by its option id. */
    public static Navegador enLaPrincipal(int opcionIdioma) {
        Navegador navegador = desdeElLanzador();
        navegador.tocar(opcionIdioma);
        return navegador;
    }

    public void abrir(Intent intent) {
        // NEW_TASK is required when starting an activity from an application context.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        seguir();
    }

    public Activity actual() {
        return pila.peek().get();
    }

    public <T extends Activity> T actual(Class<T> clase) {
        return clase.cast(actual());
    }

    public void tocar(int id) {
        View vista = actual().findViewById(id);
        if (vista == null) {
            throw new AssertionError("no view " + actual().getResources().getResourceEntryName(id) + " on " + actual().getClass().getSimpleName());
        }
        vista.performClick();
        seguir();
    }

    public void tocarElemento(int id, int posicion) {
        AdapterView<?> lista = actual().findViewById(id);
        // getView builds a new row for the position, which is passed as both the position and the
        // row id.
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        seguir();
    }

    public void atras() {
        actual().onBackPressed();
        seguir();
    }

    /** Runs what is due on the main thread, then starts what was started and drops what finished. */
    @SuppressWarnings("unchecked")
    public void seguir() {
        // Lets queued main-thread work, including callbacks delayed by up to one second, run
        // before the started activities are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent siguiente;
        while ((siguiente = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component, such as a browser, chooser or mail intent, is recorded
            // instead of started.
            if (siguiente.getComponent() == null || !siguiente.getComponent().getPackageName().equals(app.getPackageName())) {
                externos.add(siguiente);
                continue;
            }
            Class<? extends Activity> clase;
            try {
                clase = (Class<? extends Activity>) Class.forName(siguiente.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if ((siguiente.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // Pops from the top until no instance of the class remains, destroying that
                // instance and every screen above it; the new instance is then pushed in its
                // place.
                while (pila.stream().anyMatch(c -> c.get().getClass() == clase)) {
                    cerrar(pila.pop());
                }
            }
            ActivityController<? extends Activity> controlador = Robolectric.buildActivity(clase, siguiente).create();
            // An activity that finishes inside onCreate, such as SplashActivity, is not started or
            // resumed. It is still pushed, and the removeIf below destroys it.
            if (!controlador.get().isFinishing()) {
                pausar();
                controlador.start().postCreate(null).resume().visible();
                reanudada = controlador;
            }
            pila.push(controlador);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        pila.removeIf(c -> {
            if (c.get().isFinishing()) {
                cerrar(c);
                return true;
            }
            return false;
        });
        // When the screen in front has finished, the screen now on top is brought back through
        // restart, start and resume, as on returning to it.
        if (!pila.isEmpty() && pila.peek() != reanudada) {
            pausar();
            reanudada = pila.peek().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void pausar() {
        if (reanudada != null) {
            reanudada.pause().stop();
            reanudada = null;
        }
    }

    private void cerrar(ActivityController<? extends Activity> controlador) {
        // A resumed screen is paused and stopped before destroy so the lifecycle keeps its order.
        if (controlador == reanudada) {
            pausar();
        }
        controlador.destroy();
    }

    /** The next hh:mm from now, as the app arms it. */
    public static long proxima(int hora, int minuto) {
        Calendar calendario = Calendar.getInstance();
        calendario.set(Calendar.HOUR_OF_DAY, hora);
        calendario.set(Calendar.MINUTE, minuto);
        calendario.set(Calendar.SECOND, 0);
        calendario.set(Calendar.MILLISECOND, 0);
        // For example, at 08:00 a request for 7:30 gives tomorrow at 07:30, while at 06:00 it
        // gives today at 07:30. Exactly 07:30:00.000 still counts as today because after is
        // strict.
        if (Calendar.getInstance().after(calendario)) {
            calendario.add(Calendar.DATE, 1);
        }
        return calendario.getTimeInMillis();
    }

    /** The texts shown on the current screen, one a line. */
    public String textos() {
        StringBuilder textos = new StringBuilder();
        juntarTextos(actual().getWindow().getDecorView(), textos);
        return textos.toString();
    }

    private static void juntarTextos(View vista, StringBuilder textos) {
        // Hidden and gone subtrees are skipped whole, so texts of hidden options do not appear.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; buttons are TextViews, so their labels are included.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            textos.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntarTextos(((ViewGroup) vista).getChildAt(i), textos);
            }
        }
    }
}
