/*
 * Home screen of a lullaby and sound player. It sets its labels from the stored language, sends
 * card taps to ReproductorActivity with an id and a type, and sets up banner and interstitial ads
 * unless the stored premium flag is set. Every method reads or writes the same private "settings"
 * preferences, which hold the language, the premium and purchase flags, the tap counter and the
 * notification schedule. onCreate must call verificarIdioma first, because it fills the localized
 * messages used later and may finish the screen, which solicitarPermisos checks. On first launch
 * it schedules an alarm to AlarmReceiver for 20:00; later launches reschedule it from the stored
 * hour and minute.
 */
package ivr.cancionesdecunaparabebes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import ivr.cancionesdecunaparabebes.notificaciones.AlarmReceiver;
import ivr.cancionesdecunaparabebes.notificaciones.DeviceBootReceiver;

import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    /**
     * Labels of the home screen. onCreate gives them their fonts and verificarIdioma their text
     * for the stored language.
     */
    private TextView tvTitulo, tvCancionRecomendado, tvCancionesPopulares, tvVerTodoCanciones, tvNombreCancion1, tvNombreCancion2, tvNombreCancion3,
                    tvSonidoRecomendado, tvSonidosPopulares, tvVerTodoSonidos, tvNombreSonido1, tvNombreSonido2, tvNombreSonido3;
    /**
     * Typefaces loaded from the app assets in onCreate: Curve for headings and see-all links,
     * Melloner for item names and featured titles.
     */
    private Typeface Melloner, Curve;
    private LinearLayout Menu;
    //VARIABLES ADVIEW / publicidad de google
    private InterstitialAd mInterstitialAd;
    /**
     * Banner created only in cargarAnuncios and only for non-premium users, so it stays null when
     * premium is set at creation. The lifecycle methods check for null before using it.
     */
    private AdView adView;
    /**
     * Holder of the banner. comprobarPremium hides it and the banner's onAdLoaded makes it
     * visible.
     */
    private FrameLayout ContenedorAdView;
    /**
     * Device ids passed to the ads request configuration in cargarAnuncios, so these devices
     * receive test ads instead of live ones.
     */
    private String[] testDevices={"31EB082E8AD58D3F122B9FB3643CE403","19DAD9C4CE59CD20A222109523B04025","F8C57B2C9F66DB55EE421F35AA4861EB","09FEC7E8BB49DA9D86F0035BE3D8CC6F"};  //para publicidad de prueba
    /**
     * Cards on the home screen. Each tap passes a fixed id and type to enviarCancion.
     */
    private CardView cvCancionRecomendado, cvSonidoRecomendado, cvCancion1, cvCancion2, cvCancion3, cvSonido1, cvSonido2, cvSonido3;
    /**
     * Localized texts set by verificarIdioma. They stay null if no language case matched, so code
     * that shows them must run after it.
     */
    private String msgPremium, msgActivarNotificaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //para que siempre se quede en orientacion vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //cambiar color de fondo al statusbar
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#312c58"));

        //asignar fuentes
        Melloner = Typeface.createFromAsset(getAssets(), "fuentes/Melloner.ttf");
        Curve = Typeface.createFromAsset(getAssets(), "fuentes/Curve.ttf");

        //pasar instancia de los TextView
        tvTitulo = findViewById(R.id.tvTitulo);
        tvCancionRecomendado = findViewById(R.id.tvCancionRecomendado);
        tvCancionesPopulares = findViewById(R.id.tvCancionesPopulares);
        tvVerTodoCanciones = findViewById(R.id.tvVerTodoCanciones);
        tvNombreCancion1 = findViewById(R.id.tvNombreCancion1);
        tvNombreCancion2 = findViewById(R.id.tvNombreCancion2);
        tvNombreCancion3 = findViewById(R.id.tvNombreCancion3);
        tvSonidoRecomendado = findViewById(R.id.tvSonidoRecomendado);
        tvSonidosPopulares = findViewById(R.id.tvSonidosPopulares);
        tvVerTodoSonidos = findViewById(R.id.tvVerTodoSonidos);
        tvNombreSonido1 = findViewById(R.id.tvNombreSonido1);
        tvNombreSonido2 = findViewById(R.id.tvNombreSonido2);
        tvNombreSonido3 = findViewById(R.id.tvNombreSonido3);

        //aplicar fuentes
        tvTitulo.setTypeface(Curve);
        tvCancionRecomendado.setTypeface(Melloner);
        tvCancionesPopulares.setTypeface(Curve);
        tvVerTodoCanciones.setTypeface(Curve);
        tvNombreCancion1.setTypeface(Melloner);
        tvNombreCancion2.setTypeface(Melloner);
        tvNombreCancion3.setTypeface(Melloner);
        tvSonidoRecomendado.setTypeface(Melloner);
        tvSonidosPopulares.setTypeface(Curve);
        tvVerTodoSonidos.setTypeface(Curve);
        tvNombreSonido1.setTypeface(Melloner);
        tvNombreSonido2.setTypeface(Melloner);
        tvNombreSonido3.setTypeface(Melloner);

        // Must run before inicializarCompras and solicitarPermisos. It fills msgPremium for the
        // purchase toast and msgActivarNotificaciones for the denial snackbar. When no language is
        // stored it finishes this screen, and solicitarPermisos checks that through isFinishing.
        verificarIdioma();
        // Runs before cargarAnuncios, so a purchase recorded earlier becomes premium before ads
        // are set up, and then no banner or interstitial is loaded.
        inicializarCompras();

        //para MOSTRAR LA PUBLICIDAD
        cargarAnuncios();
        //para SOLICITAR PERMISOS DE NOTIFICACIONES
        solicitarPermisos();
        //para ACTIVAR NOTIFICACIONES
        cargarNotificaciones();

        //VARIABLES ClickListener para CardView
        cvCancionRecomendado = findViewById(R.id.cvCancionRecomendado);
        cvCancionRecomendado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are strings, and tipo tells the player which list the id belongs to: the
                // song cards pass 0 and the sound cards pass 1.
                enviarCancion("2",0);
            }
        });
        cvSonidoRecomendado = findViewById(R.id.cvSonidoRecomendado);
        cvSonidoRecomendado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("1",1);
            }
        });
        //CANCIONES
        cvCancion1 = findViewById(R.id.cvCancion1);
        cvCancion2 = findViewById(R.id.cvCancion2);
        cvCancion3 = findViewById(R.id.cvCancion3);
        //SONIDOS
        cvSonido1 = findViewById(R.id.cvSonido1);
        cvSonido2 = findViewById(R.id.cvSonido2);
        cvSonido3 = findViewById(R.id.cvSonido3);

        // The see-all links open the full lists instead of the player and do not count toward the
        // interstitial taps.
        tvVerTodoCanciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CancionesActivity.class);
                startActivity(intent);
            }
        });
        cvCancion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("4",0);
            }
        });
        cvCancion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("8",0);
            }
        });
        cvCancion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("11",0);
            }
        });

        tvVerTodoSonidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SonidosActivity.class);
                startActivity(intent);
            }
        });
        cvSonido1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("6",1);
            }
        });
        cvSonido2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("3",1);
            }
        });
        cvSonido3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCancion("9",1);
            }
        });

        // The menu opens MenuActivity with a bottom slide animation and does not count toward the
        // interstitial taps.
        Menu = findViewById(R.id.Menu);
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
                //animación de transición
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out);
            }
        });
    }


    /**
     * Schedules one exact alarm to AlarmReceiver. An empty primeruso marks the first launch: the
     * alarm is set for 20:00, and notifications on, hour 20 and minute 0 are stored. On later
     * launches, if notifications are on, the alarm is set for the stored hour and minute. If they
     * are off, nothing is scheduled or cancelled.
     */
    private void cargarNotificaciones(){
        //Notificaciones
            SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
            // The empty default means the key was never written, which holds until the
            // first-launch branch has committed.
            String primeruso = prefs.getString("primeruso","");
            if(primeruso.equals("")){
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(this, AlarmReceiver.class);
                int pendingflag=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)?PendingIntent.FLAG_IMMUTABLE:0;
                // Request code 100, the AlarmReceiver intent and the flag identify this alarm. The
                // branch below and the notificaciones classes build the same, so all address a
                // single shared alarm.
                PendingIntent mPendingIntent=PendingIntent.getBroadcast(this,100,intent,pendingflag|PendingIntent.FLAG_UPDATE_CURRENT);
                intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                // Cancelling the matching PendingIntent first removes any alarm already set, so a
                // relaunch replaces the alarm instead of adding another.
                alarmManager.cancel(mPendingIntent);
                //establecemos la hora de la notificacion
                Calendar calendar = Calendar.getInstance();
                final Calendar currentTime = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // If 20:00 today has already passed, the alarm moves to the next day. At 21:15 it
                // lands on 20:00 tomorrow; at 19:00 it lands on 20:00 today.
                if (currentTime.after(calendar)) {
                    //la hora es mayor que la mostrada
                    calendar.add(Calendar.DATE, 1);
                }
                // From Android 6.0 setAlarmClock is used, which fires at the exact time even in
                // Doze. The AlarmClockInfo carries no show intent.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    AlarmManager.AlarmClockInfo aci = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null);
                    alarmManager.setAlarmClock(aci, mPendingIntent);
                }else{
                    //la versión de android es inferior a 6.0
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), mPendingIntent);
                }
                // commit writes synchronously. primeruso becomes "SI", so later launches take the
                // other branch, and that branch reads back the 20:00 stored here.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("primeruso", "SI");
                editor.putBoolean("notificaciones", true);
                editor.putInt("horaNotificacion", 20);
                editor.putInt("minutoNotificacion", 0);
                editor.commit();
                Log.d("LogNotif", "Notificacion programada para las 20:00");
                //activamos BOOT_COMPLETED
                ComponentName receiver = new ComponentName(this,DeviceBootReceiver.class);
                PackageManager pm = this.getPackageManager();
                // Enables DeviceBootReceiver so it can receive BOOT_COMPLETED. DONT_KILL_APP keeps
                // the app process running while the component state changes.
                pm.setComponentEnabledSetting(receiver,  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
            }else{
                //verificar si el usuario tienen activado el sistema de notificaciones
                boolean notificaciones = prefs.getBoolean("notificaciones", true);
                // The defaults match the first-launch values, so missing keys still give a 20:00
                // alarm.
                int horaNotificacion = prefs.getInt("horaNotificacion", 20);
                int minutoNotificacion = prefs.getInt("minutoNotificacion", 0);
                if(notificaciones){
                    AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(this, AlarmReceiver.class);
                    int pendingflag=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)?PendingIntent.FLAG_IMMUTABLE:0;
                    PendingIntent mPendingIntent=PendingIntent.getBroadcast(this,100,intent,pendingflag|PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                    alarmManager.cancel(mPendingIntent);
                    //establecemos la hora de la notificacion
                    Calendar calendar = Calendar.getInstance();
                    final Calendar currentTime = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // Example: a stored hour of 7 and minute of 30 give 07:30 today, or 07:30
                    // tomorrow if that time has already passed.
                    calendar.set(Calendar.HOUR_OF_DAY, horaNotificacion);
                    calendar.set(Calendar.MINUTE, minutoNotificacion);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (currentTime.after(calendar)) {
                        //la hora es mayor que la mostrada
                        calendar.add(Calendar.DATE, 1);
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        AlarmManager.AlarmClockInfo aci = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null);
                        alarmManager.setAlarmClock(aci, mPendingIntent);
                    }else{
                        //la versión de android es inferior a 6.0
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), mPendingIntent);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    // primeruso changes to "NO", and any non-empty value keeps this branch. Hour
                    // and minute are not rewritten because they were just read from the
                    // preferences.
                    editor.putString("primeruso", "NO");
                    editor.putBoolean("notificaciones", true);
                    editor.commit();
                    // Minutes are printed without padding, so hour 20 and minute 0 log as 20:0.
                    Log.d("LogNotif", "Notificacion programada para las " + horaNotificacion + ":" + minutoNotificacion);
                    ComponentName receiver = new ComponentName(this,DeviceBootReceiver.class);
                    PackageManager pm = this.getPackageManager();
                    pm.setComponentEnabledSetting(receiver,  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,  PackageManager.DONT_KILL_APP);
                }else{
                    // With notifications off, any alarm set earlier stays as it was.
                    Log.d("LogNotif", "Las notificaciones están desactivadas");
                }
            }
    }



    /**
     * Asks for POST_NOTIFICATIONS with request code 80, and onRequestPermissionsResult handles the
     * answer.
     */
    private void solicitarPermisos(){
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean solicitarPermisos = prefs.getBoolean("solicitarPermisos", true);
        // The flag is cleared even below Android 13 (TIRAMISU), where no request is made. The
        // notification permission is therefore asked for at most once per install. It is not
        // asked while this screen closes for the language screen, so the answer reaches an open
        // screen with its texts.
        if(solicitarPermisos && !isFinishing()){
            String[] permisos={
                    "android.permission.POST_NOTIFICATIONS"
            };
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                // The runtime request for this permission exists only from Android 13; older
                // versions are not asked.
                requestPermissions(permisos, 80);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("solicitarPermisos", false);
            editor.commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only code 80 from solicitarPermisos is handled. Other codes leave the preferences
        // unchanged.
        if(requestCode==80){
            // An interrupted request gives empty results and counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("LogNotif", "NOTIFICACIONES ACTIVADAS");
                editor.putBoolean("notificaciones", true);
                editor.commit();
            } else {
                Log.d("LogNotif", "NOTIFICACIONES DESACTIVADAS");
                // tvTitulo only anchors the snackbar. The text comes from verificarIdioma and
                // tells the user how to turn notifications back on from the menu.
                Snackbar.make(tvTitulo, msgActivarNotificaciones, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Stores notifications off, so the next cargarNotificaciones call skips
                // scheduling. permisosSolicitados records the refusal.
                editor.putBoolean("notificaciones", false);
                editor.putInt("permisosSolicitados", 1);
                editor.commit();
            }
        }
    }
    /**
     * Reads the stored language. If none is set, it hands over to IdiomaActivity; otherwise it
     * writes the labels, the two featured images and both messages for ESPANOL, INGLES or
     * PORTUGUES. It runs from onCreate and again from onResume, so a language changed on another
     * screen shows on returning here.
     */
    private void verificarIdioma(){
        //verificamos el idioma que se ha seleccionado
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String idioma = prefs.getString("idioma", "");
        ImageView ivCancion = findViewById(R.id.ivCancionRecomendada), ivSonido = findViewById(R.id.ivSonidoRecomendado);
        if(idioma.equals("")){
            //si el idioma es cadena vacia entonces cerramos esta y abrimos la seleccion del idioma
            Intent intent = new Intent(MainActivity.this, IdiomaActivity.class);
            // finish removes this screen from the back stack, so leaving the language screen does
            // not come back to an unlabelled home screen.
            finish();
            startActivity(intent);
        }else{
            //si el idioma tiene una cadena entonces aplicará los textos según corresponda
            switch (idioma){
                // A value other than these three cases leaves the layout's own texts and images,
                // and leaves both messages null.
                case "ESPANOL":
                    tvTitulo.setText("CANCIONES DE CUNA");
                    tvCancionRecomendado.setText("ARRORRO MI NIÑO");
                    tvCancionesPopulares.setText("CANCIONES POPULARES");
                    tvVerTodoCanciones.setText("VER TODO");
                    tvNombreCancion1.setText("Cinco lobitos");
                    tvNombreCancion2.setText("Ave Maria");
                    tvNombreCancion3.setText("Mozart para bebés #3");
                    tvSonidoRecomendado.setText("PAJAROS CANTANDO");
                    tvSonidosPopulares.setText("SONIDOS POPULARES");
                    tvVerTodoSonidos.setText("VER TODO");
                    tvNombreSonido1.setText("Sonido de playa");
                    tvNombreSonido2.setText("Sonido de lluvia");
                    tvNombreSonido3.setText("Sonido de regadera");

                    // Each language has its own featured song and sound artwork, with the suffixes
                    // 1, 2 and 3 in case order.
                    ivCancion.setImageResource(R.drawable.cancionrecomendada1);
                    ivSonido.setImageResource(R.drawable.sonidorecomendado1);

                    msgPremium = "Publicidad eliminada";
                    msgActivarNotificaciones = "Para volver a activar las notificaciones vaya a Menú > Ajustes > Recibir notificaciones";
                    break;
                case "INGLES":
                    tvTitulo.setText("LULLABIES FOR BABIES");
                    tvCancionRecomendado.setText("GO TO SLEEP MY BABY");
                    tvCancionesPopulares.setText("POPULAR SONGS");
                    tvVerTodoCanciones.setText("SEE ALL");
                    tvNombreCancion1.setText("Five little wolves");
                    tvNombreCancion2.setText("Ave Maria");
                    tvNombreCancion3.setText("Mozart for babies #3");
                    tvSonidoRecomendado.setText("BIRDS SINGING");
                    tvSonidosPopulares.setText("POPULAR SOUNDS");
                    tvVerTodoSonidos.setText("SEE ALL");
                    tvNombreSonido1.setText("Beach sound");
                    tvNombreSonido2.setText("Rain sound");
                    tvNombreSonido3.setText("Sprinkler Sound");

                    ivCancion.setImageResource(R.drawable.cancionrecomendada2);
                    ivSonido.setImageResource(R.drawable.sonidorecomendado2);

                    msgPremium = "Advertising removed";
                    msgActivarNotificaciones = "To turn notifications back on, go to Menu > Settings > Receive notifications";
                    break;
                case "PORTUGUES":
                    tvTitulo.setText("CANÇÕES DE ALGODÃO");
                    tvCancionRecomendado.setText("DORME MEU FILHO");
                    tvCancionesPopulares.setText("MUSICAS POPULARES");
                    tvVerTodoCanciones.setText("VER TUDO");
                    tvNombreCancion1.setText("Cinco lobitos");
                    tvNombreCancion2.setText("Ave Maria");
                    tvNombreCancion3.setText("Mozart para bebês #3");
                    tvSonidoRecomendado.setText("PÁSSAROS CANTANDO");
                    tvSonidosPopulares.setText("SONS POPULARES");
                    tvVerTodoSonidos.setText("VER TUDO");
                    tvNombreSonido1.setText("Som de praia");
                    tvNombreSonido2.setText("Som de chuva");
                    tvNombreSonido3.setText("Som do chuveiro");

                    ivCancion.setImageResource(R.drawable.cancionrecomendada3);
                    ivSonido.setImageResource(R.drawable.sonidorecomendado3);

                    msgPremium = "Publicidade removida";
                    msgActivarNotificaciones = "Para reativar as notificações, acesse a Menu > Configurações > Receber notificações";
                    break;
            }
        }
    }


    //ENVIAR CANCION AL REPRODUCTOR segun su numero de Id
    public void enviarCancion(String idCancion, int tipo){
        // Opens the player and counts the tap in the stored clics counter. commit is synchronous,
        // so cargarIntersticial, called next, reads the new count.
        Intent intent = new Intent(MainActivity.this, ReproductorActivity.class);
        intent.putExtra("idCancion", idCancion);
        intent.putExtra("tipo",tipo);
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        int clics = prefs.getInt("clics", 0);
        clics = clics + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("clics", clics);
        editor.commit();
        // The player starts first. The ad check runs afterwards and does not hold back navigation.
        startActivity(intent);
        cargarIntersticial();
    }

    /**
     * Only hides the banner holder and never shows it again; showing is left to the banner's
     * onAdLoaded. Called from onResume and after a purchase is promoted to premium.
     */
    private void comprobarPremium(){
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = prefs.getBoolean("premium", false);
        ContenedorAdView = findViewById(R.id.ContenedorAdView);
        if(premium){
            //si es premium se oculta el ContenedorAdView
            ContenedorAdView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up ads only for non-premium users. It initializes the ads SDK, registers the test
     * device ids, adds an adaptive banner to ContenedorAdView and starts loading the first
     * interstitial. For premium users adView and mInterstitialAd stay null.
     */
    private void cargarAnuncios(){
        //AdMob
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = prefs.getBoolean("premium", false);
        ContenedorAdView = findViewById(R.id.ContenedorAdView);
        if(!premium){
            // The completion listener is empty, and the requests below are sent without waiting
            // for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //para Testing
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList(testDevices))
                    .build();
            // The configuration is set before any request is built, so it applies to both the
            // banner and the interstitial.
            MobileAds.setRequestConfiguration(requestConfiguration);
            //para mostrar los anuncios
            AdRequest adRequest = new AdRequest.Builder().build();

            //BANNER
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.bannerMain));
            ContenedorAdView.addView(adView);
            // The size must be set before loadAd. It is computed from the screen width in dp.
            AdSize adSize = getAdSize();
            // Establecer el tamaño ideal del anuncio
            adView.setAdSize(adSize);
            //mostrar el anuncio
            adView.loadAd(adRequest);
            // The listener is attached after loadAd is called. The holder becomes visible only
            // when a banner arrives.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    ContenedorAdView.setVisibility(View.VISIBLE);
                }
            });

            // INTERSTICIAL
            cargarNuevoInterstitial();
        }
    }

    //obtener el tamaño del anuncio del anuncio
    private AdSize getAdSize() {
        // Determinar el ancho de la pantalla en pixeles
        Display display = getWindowManager().getDefaultDisplay();
        // Adaptive banners take their width in dp, which is pixel width divided by density,
        // truncated. Example: 1080 px at density 2.75 gives 392.7, so 392.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Usando el ancho ideal del anuncio, obtener el tamaño ideal para el anuncio
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //Para cargar un nuevo intersticial
    private void cargarNuevoInterstitial(){
        //para mostrar los anuncios
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial into mInterstitialAd. A failure sets it to null, and
        // cargarIntersticial then skips showing. cargarIntersticial calls this again after each
        // show, since an interstitial is shown only once.
        InterstitialAd.load(this, getString(R.string.intersticial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("adMob", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("adMob", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    //VERIFICAR SI DEBE MOSTRAR EL ANUNCIO
    private void cargarIntersticial(){
        // Shows an interstitial on every third player tap for non-premium users. Trace:
        // enviarCancion raises clics to 1, then 2, with no ad; at 3, clics>2 holds, the counter
        // resets to 0 and the loaded ad, if any, is shown. The counter resets even when no ad is
        // loaded, so that turn passes without an ad and counting starts over.
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        boolean premium = prefs.getBoolean("premium", false);
        int clics = prefs.getInt("clics", 0);
        //verificamos si la version es premium
        if(!premium){
            if(clics>2){
                editor.putInt("clics", 0);
                editor.commit();
                //si no es premium y ha hecho más de 2 clics entonces se mostrará un anuncio
                if(mInterstitialAd!=null){
                    mInterstitialAd.show(this);
                    // A fresh interstitial is requested right after showing, so one can be ready
                    // for the next third tap.
                    cargarNuevoInterstitial();
                }else{
                    Log.d("adMob", "Error al cargar el anuncio");
                }
            }
        }
    }


    private void inicializarCompras(){
        // Promotes a recorded purchase to premium. When compra is true and premium is false, it
        // sets premium, shows msgPremium in a toast and hides the banner holder. Once premium is
        // set this does nothing on later launches, so the toast appears only once.
        SharedPreferences prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = prefs.getBoolean("premium", false);
        boolean compra = prefs.getBoolean("compra", false);
        if(!premium){
            if(compra){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("premium", true);
                editor.commit();
                //mandar mensaje al usuario
                Toast.makeText(this, msgPremium, Toast.LENGTH_SHORT).show();
                //comprobamos si es premium para eliminar la Publicidad
                comprobarPremium();
            }
        }
    }

    //PARA QUE AL PAUSAR EL TELEFONO SE PAUSE LA PUBLICIDAD
    @Override
    public void onPause() {
        super.onPause();
        // adView is null for premium users, hence the null checks here and in onResume and
        // onDestroy.
        if(adView!=null){
            adView.pause();
        }
    }

    // AL REANUDAR LA APLICACION TAMBIEN SE REANUDE LA PUBLICIDAD
    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
        // Re-applies the language texts and hides the banner holder if premium is now set, each
        // time the screen comes back to the foreground.
        verificarIdioma();
        comprobarPremium();
    }
    //PARA CUANDO SE CIERRE LA APLICACION SE DESTRUYA EL BANNER
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView!=null){
            // Releases the banner when the screen is destroyed. A banner exists only if
            // cargarAnuncios created one.
            adView.destroy();
        }
    }
}
