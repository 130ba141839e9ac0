/*
 * Shows the app's full-screen, portrait-only menu, sets its labels from the language stored in the
 * "settings" preferences, and sends each option to another activity, an external intent or an
 * in-app purchase. onCreate loads fonts and views, starts billing, reads the premium flag and
 * applies the language text before wiring the click listeners. Most options close the menu first
 * and launch their target after a short delay. Billing runs as a chain: inicializarCompras builds
 * the client and connects, a successful setup queries the "premium" product, and that result arms
 * the premium option's click to start the purchase flow. Purchases that reach the listener, or
 * that onResume finds, are acknowledged in handlePurchase. usuarioPremium then stores premium=true
 * and refreshes the badge through comprobarPremium.
 */
package ivr.cancionesdecunaparabebes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.ImmutableList;

import ivr.cancionesdecunaparabebes.recomendadas.AppsRecomendadasActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity {

    /**
     * Every label here except tvPremium gets its text in verificarIdioma. tvNombre's text is also
     * copied onto the share card as its logo line.
     */
    private TextView tvTitulo, tvNombre, tvPremium, tvOpcionSonidos, tvOpcionCanciones, tvOpcionPremium, tvOpcionCalificar, tvOpcionRecomendadas, tvOpcionCompartir, tvOpcionIdioma, tvOpcionSugerencia, tvOpcionProblema, tvOpcionPolitica, tvVersion;
    private Typeface Curve, Oswald, Roboto;
    /**
     * Language-dependent strings, assigned only inside verificarIdioma's three language cases.
     * They stay null if the stored language matches none of them. The share, email and purchase
     * handlers read them later.
     */
    private String txtDescarga, txtCompartir, msgPremium, msgSugerencia, msgReporte1, msgReporte2, msgReporte3;
    private Intent intent;
    /**
     * Shared by the rate and privacy handlers, which each overwrite both fields just before
     * calling startActivity.
     */
    private Uri url;
    /**
     * Drawable resource id of the store badge drawn on the share card; chosen per language in
     * verificarIdioma and 0 until then.
     */
    private int badge;
    private LinearLayout OpcionSonidos, OpcionCanciones, OpcionPremium, OpcionCalificar, OpcionRecomendadas, OpcionCompartir, OpcionIdioma, OpcionSugerencia, OpcionProblema, OpcionPolitica;
    private LinearLayout Separador1, llCerrar;

    private BillingClient billingClient;
    /**
     * The single in-app product id that showProducts queries; the purchase flow is built from the
     * details returned for it.
     */
    public static final String PRODUCT_ID = "premium";
    /**
     * Replaced with a new list on each showProducts call and filled by the asynchronous query. The
     * premium option's click reads its first element.
     */
    List<ProductDetails> productDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Locks the orientation and hides the status bar before any views are bound.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //QUE FUENTES A USAR?
        Curve = Typeface.createFromAsset(getAssets(),  "fuentes/Curve.ttf");
        // Typefaces load from the app's assets folder; the same three objects are reused for the
        // share card fonts.
        Oswald = Typeface.createFromAsset(getAssets(),  "fuentes/Oswald.otf");
        Roboto = Typeface.createFromAsset(getAssets(),  "fuentes/Roboto.ttf");

        tvTitulo = findViewById(R.id.tvTitulo);
        tvNombre = findViewById(R.id.tvNombre);
        tvPremium = findViewById(R.id.tvPremium);
        tvOpcionSonidos = findViewById(R.id.tvOpcionSonidos);
        tvOpcionCanciones = findViewById(R.id.tvOpcionCanciones);
        tvOpcionPremium = findViewById(R.id.tvOpcionPremium);
        tvOpcionCompartir = findViewById(R.id.tvOpcionCompartir);
        tvOpcionCalificar = findViewById(R.id.tvOpcionCalificar);
        tvOpcionRecomendadas = findViewById(R.id.tvOpcionRecomendadas);
        tvOpcionIdioma = findViewById(R.id.tvOpcionIdioma);
        tvOpcionSugerencia = findViewById(R.id.tvOpcionSugerencia);
        tvOpcionProblema = findViewById(R.id.tvOpcionProblema);
        tvOpcionPolitica = findViewById(R.id.tvOpcionPolitica);
        tvVersion = findViewById(R.id.tvVersion);

        tvTitulo.setTypeface(Oswald);
        tvNombre.setTypeface(Curve);
        tvPremium.setTypeface(Roboto);
        tvOpcionSonidos.setTypeface(Roboto);
        tvOpcionCanciones.setTypeface(Roboto);
        tvOpcionPremium.setTypeface(Roboto);
        tvOpcionCompartir.setTypeface(Roboto);
        tvOpcionCalificar.setTypeface(Roboto);
        tvOpcionRecomendadas.setTypeface(Roboto);
        tvOpcionIdioma.setTypeface(Roboto);
        tvOpcionSugerencia.setTypeface(Roboto);
        tvOpcionProblema.setTypeface(Roboto);
        tvOpcionPolitica.setTypeface(Roboto);
        tvVersion.setTypeface(Roboto);

        // The order matters. Billing starts first so the connection can proceed while the UI is
        // set up. comprobarPremium sets the badge from the stored flag. verificarIdioma must come
        // after the findViewById calls above because it writes text into those views. When no
        // language is stored it finishes this activity and opens the language picker, but the rest
        // of onCreate still runs.
        inicializarCompras();
        comprobarPremium();
        verificarIdioma();

        OpcionSonidos = findViewById(R.id.OpcionSonidos);
        OpcionCanciones = findViewById(R.id.OpcionCanciones);
        OpcionIdioma = findViewById(R.id.OpcionIdioma);
        Separador1 = findViewById(R.id.Separador1);

        // A caller can hide menu entries by passing these extras. Only whether each key is present
        // matters: any non-null string value hides the matching option or separator, and the value
        // itself is ignored.
        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            String strSonidos = myBundle.getString("menuSonidos");
            String strCanciones = myBundle.getString("menuCanciones");
            String strIdioma = myBundle.getString("menuIdioma");
            String strSeparador1 = myBundle.getString("separador1");
            if (strSonidos != null)
                OpcionSonidos.setVisibility(View.GONE);
            if (strCanciones != null)
                OpcionCanciones.setVisibility(View.GONE);
            if (strIdioma != null)
                OpcionIdioma.setVisibility(View.GONE);
            if (strSeparador1 != null)
                Separador1.setVisibility(View.GONE);
        }

        llCerrar = findViewById(R.id.llCerrar);
        // The close button uses the same exit as every option: onBackPressed closes the menu, and
        // the top_in/top_out pair replaces the default transition.
        llCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
            }
        });

        OpcionSonidos = findViewById(R.id.OpcionSonidos);
        OpcionSonidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                // The launch is posted 100 ms later on the main thread, after the close has been
                // requested. MenuActivity.this is still used as the Intent context.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarActividad
                        Intent i = new Intent(MenuActivity.this, SonidosActivity.class);
                        startActivity(i);
                    }
                }, 100);
            }
        });

        OpcionCanciones = findViewById(R.id.OpcionCanciones);
        OpcionCanciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarActividad
                        Intent i = new Intent(MenuActivity.this, CancionesActivity.class);
                        startActivity(i);
                    }
                }, 100);
            }
        });

        OpcionCompartir = findViewById(R.id.OpcionCompartir);
        OpcionCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                // Disabled so repeated taps can't start a second capture. It is re-enabled at the
                // end of the delayed runnable, after the catch block, so it comes back even when
                // saving or sharing fails.
                OpcionCompartir.setEnabled(false);

                LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The share card is inflated with no parent. Measuring with UNSPECIFIED gives it
                // its natural size, which later sets the bitmap's dimensions.
                View view = inflater.inflate(R.layout.screenshot_app, null);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Alpha 0 keeps the popup invisible while it is still attached and laid out, so
                // the card can be drawn into a bitmap.
                view.setAlpha(0); //invisible al usuario
                final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // Showing the popup attaches the card to a window so that its layout pass happens;
                // the position only decides where the invisible window sits.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 400);

                ImageView ivBadgeCaptura = view.findViewById(R.id.ivBadgeCaptura);
                TextView tvLogoCaptura = view.findViewById(R.id.tvLogoCaptura);
                TextView tvTextoCaptura = view.findViewById(R.id.tvTextoCaptura);
                tvLogoCaptura.setTypeface(Curve);
                tvTextoCaptura.setTypeface(Roboto);
                tvLogoCaptura.setText(tvNombre.getText().toString());
                tvTextoCaptura.setText(txtDescarga);
                ivBadgeCaptura.setImageResource(badge);

                final RelativeLayout tarjetaCompartir = view.findViewById(R.id.tarjetaCompartir);
                final ImageView ivCaptura = view.findViewById(R.id.ivCaptura);
                // The 500 ms delay gives the popup time to lay out the card and apply its text,
                // fonts and badge before it is drawn.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Uses the card's measured size at ARGB_8888, which is 4 bytes per pixel;
                        // for example a 600×400 card needs 600*400*4 = 960,000 bytes.
                        Bitmap bm = Bitmap.createBitmap(tarjetaCompartir.getMeasuredWidth(), tarjetaCompartir.getMeasuredHeight(), Bitmap.Config.ARGB_8888); //Crear un mapa de bits
                        Canvas canvas = new Canvas(bm); //Varea de dibujo en canvas con el mapa de bits
                        tarjetaCompartir.draw(canvas); //Representar la vista sobre canvas
                        ivCaptura.setImageBitmap(bm);

                        //capturar bitmap
                        Bitmap bitmap = ((BitmapDrawable) ivCaptura.getDrawable()).getBitmap();
                        try {
                            // The file name is fixed, so each share overwrites the previous image
                            // in the app's external cache directory.
                            File imageFile = new File(getApplicationContext().getExternalCacheDir(), File.separator + "screenshot.jpg");
                            FileOutputStream fileOutputStream  = new FileOutputStream(imageFile);
                            // JPEG at quality 100; the stream is flushed and closed before the URI
                            // is built so the receiver reads a complete file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();

                            imageFile.setReadable(true, false);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // getUriForFile throws IllegalArgumentException if the file is outside
                            // the provider's configured paths. The catch below absorbs that, so no
                            // share starts.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.IVR.cancionesdecunaparabebes.provider", imageFile); //La autoridad debe coincidir con la del manifiesto

                            intent.putExtra(Intent.EXTRA_TEXT, txtCompartir);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            // The read grant on the inner intent covers the EXTRA_STREAM URI for
                            // the app the user picks in the chooser.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/jpg");

                            final Intent chooserIntent = Intent.createChooser(intent, "Compartir imagen");
                            // Grants read and write on the image URI to each package returned for
                            // the chooser intent, on top of the flag set on the inner intent.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivity(chooserIntent);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        popupWindow.dismiss();
                        OpcionCompartir.setEnabled(true);
                    }
                }, 500);
            }
        });

        OpcionCalificar = findViewById(R.id.OpcionCalificar);
        OpcionCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarGooglePlay
                        url=Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW,url);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionRecomendadas = findViewById(R.id.OpcionRecomendadas);
        OpcionRecomendadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarActividad
                        Intent i = new Intent(MenuActivity.this, AppsRecomendadasActivity.class);
                        startActivity(i);
                    }
                }, 100);
            }
        });

        OpcionSugerencia = findViewById(R.id.OpcionSugerencia);
        OpcionSugerencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //Correo
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "soporte@correo.example" });
                        i.putExtra(Intent.EXTRA_SUBJECT, msgSugerencia + getResources().getString(R.string.app_name));
                        i.putExtra(Intent.EXTRA_TEXT, "");
                        try {
                            // When no email app is installed, the chooser throws
                            // ActivityNotFoundException; a localized toast is shown instead.
                            startActivity(Intent.createChooser(i, msgReporte2));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MenuActivity.this, msgReporte3, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });

        // OpcionIdioma was already looked up before the extras check, so it is not fetched again
        // here. It opens the settings screen.
        OpcionIdioma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarActividad
                        Intent i = new Intent(MenuActivity.this, AjustesActivity.class);
                        startActivity(i);
                    }
                }, 100);
            }
        });

        OpcionProblema = findViewById(R.id.OpcionProblema);
        OpcionProblema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //Correo
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "soporte@correo.example" });
                        // Same email flow as the suggestion option; only the subject prefix
                        // differs (msgReporte1 instead of msgSugerencia).
                        i.putExtra(Intent.EXTRA_SUBJECT, msgReporte1 + getResources().getString(R.string.app_name));
                        i.putExtra(Intent.EXTRA_TEXT, "");
                        try {
                            startActivity(Intent.createChooser(i, msgReporte2));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MenuActivity.this, msgReporte3, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });

        OpcionPolitica = findViewById(R.id.OpcionPolitica);
        OpcionPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //LanzarNavegador
                        url=Uri.parse("https://privacidad.example/canciones-de-cuna-para-bebés");
                        intent = new Intent(Intent.ACTION_VIEW,url);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

    }

    /**
     * An empty stored value means no language has been chosen yet. The menu then finishes and the
     * language picker starts. Only the exact codes "INGLES", "ESPANOL" and "PORTUGUES" set texts.
     * Any other value leaves the layout's default texts and leaves the string fields null.
     */
    private void verificarIdioma() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        String idioma = settings.getString("idioma", "");
        if(idioma.equals("")){
            Intent i2 = new Intent(this, IdiomaActivity.class);
            this.finish();
            startActivity(i2);
        }else{
            switch (idioma) {
                case "INGLES":
                    tvTitulo.setText("MENU");
                    tvNombre.setText("LULLABIES SONGS" + "\n" + "FOR BABIES");
                    tvOpcionSonidos.setText("Sounds list");
                    tvOpcionCanciones.setText("Songs list");
                    tvOpcionPremium.setText("Remove advertising");
                    tvOpcionCompartir.setText("Share app");
                    tvOpcionCalificar.setText("Rate app");
                    tvOpcionRecomendadas.setText("Recommended apps");
                    tvOpcionIdioma.setText("Settings");
                    tvOpcionSugerencia.setText("Send a suggestion");
                    tvOpcionProblema.setText("Report a problem");
                    tvOpcionPolitica.setText("Privacy Policy");
                    // The version label is hard-coded in each language case, so a version change
                    // has to be made in all three.
                    tvVersion.setText("Lullaby Songs for Babies v1.4.5");
                    txtDescarga = "Download from Google Play:";
                    msgPremium = "Advertising removed";
                    msgSugerencia = "Suggestion for ";
                    msgReporte1 = "Report of error in the app ";
                    msgReporte2 = "Select your mail service...";
                    msgReporte3 = "No mail clients installed!";
                    txtCompartir = "Lullabies Songs for Babies on Google Play: https://goo.gl/gG9Yfb";
                    // Each language has its own badge drawable; it is applied to the share card
                    // when it is built.
                    badge = R.drawable.googleplay2;
                    break;
                case "ESPANOL":
                    tvTitulo.setText("MENÚ");
                    tvNombre.setText("CANCIONES DE CUNA" + "\n" + "PARA BEBÉS");
                    tvOpcionSonidos.setText("Lista de sonidos");
                    tvOpcionCanciones.setText("Lista de canciones");
                    tvOpcionPremium.setText("Eliminar publicidad");
                    tvOpcionCompartir.setText("Compartir aplicación");
                    tvOpcionCalificar.setText("Calificar la aplicación");
                    tvOpcionRecomendadas.setText("Aplicaciones recomendadas");
                    tvOpcionIdioma.setText("Ajustes");
                    tvOpcionSugerencia.setText("Enviar una sugerencia");
                    tvOpcionProblema.setText("Notificar un problema");
                    tvOpcionPolitica.setText("Politica de privacidad");
                    tvVersion.setText("Canciones de Cuna para Bebés v1.4.5");
                    txtDescarga = "Descarga desde Google Play:";
                    msgPremium = "Publicidad eliminada";
                    msgSugerencia = "Sugerencia para ";
                    msgReporte1 = "Reporte de error en la app ";
                    msgReporte2 = "Selecciona tu servicio de correo...";
                    msgReporte3 = "No hay clientes de correo instaladas";
                    txtCompartir = "Canciones de Cuna para Bebés en Google Play: https://goo.gl/gG9Yfb";
                    badge = R.drawable.googleplay;
                    break;
                case "PORTUGUES":
                    tvTitulo.setText("MENU");
                    tvNombre.setText("CANÇÕES DE NINAR" + "\n" + "PARA BEBÊS");
                    tvOpcionSonidos.setText("Lista de sons");
                    tvOpcionCanciones.setText("Lista de cançoes");
                    tvOpcionPremium.setText("Eliminar publicidade");
                    tvOpcionCompartir.setText("Compartilhar aplicativo");
                    tvOpcionCalificar.setText("Calificar aplicativo");
                    tvOpcionRecomendadas.setText("Aplicaciones recomendadas");
                    tvOpcionIdioma.setText("Configurações");
                    tvOpcionSugerencia.setText("Enviar uma sugestão");
                    tvOpcionProblema.setText("Notificar um problema");
                    tvOpcionPolitica.setText("Politica de privacidade");
                    tvVersion.setText("Canções de Ninar para Bebês v1.4.5");
                    txtDescarga = "Baixar do Google Play:";
                    msgPremium = "Publicidade removida";
                    msgSugerencia = "Sugestão para ";
                    msgReporte1 = "Relatório de erro no aplicativo ";
                    msgReporte2 = "Selecione seu serviço de correio...";
                    msgReporte3 = "No mail clients installed!";
                    txtCompartir = "Canções de Ninar para Bebês on Google Play: https://goo.gl/gG9Yfb";
                    badge = R.drawable.googleplay3;
                    break;
            }
        }

    }

    /**
     * Reads the "premium" flag, which defaults to false when unset. A premium user sees "Premium"
     * and the purchase option is hidden; otherwise it shows "Freemium" with the option visible. It
     * runs from onCreate and again on the UI thread after a purchase is acknowledged.
     */
    private void comprobarPremium() {

        boolean userPremium;
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        userPremium = settings.getBoolean("premium", false);

        // Looks the views up again, so the method works whether or not onCreate has already bound
        // them.
        tvPremium = findViewById(R.id.tvPremium);
        OpcionPremium = findViewById(R.id.OpcionPremium);

        if(userPremium){
            tvPremium.setText("Premium");
            OpcionPremium.setVisibility(View.GONE);

        }else{
            tvPremium.setText("Freemium");
            OpcionPremium.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Purchase results from launched flows reach this listener. An OK code with a non-null list
     * sends each purchase to handlePurchase. Any other outcome writes premium=false with commit,
     * which saves synchronously.
     */
    private void inicializarCompras() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefs = settings.edit();

        // enablePendingPurchases lets the library deliver pending purchases. handlePurchase only
        // acknowledges those in the PURCHASED state, so pending ones pass through unchanged.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                    }else{
                        prefs.putBoolean("premium", false);
                        prefs.commit();
                    }
                }).build();
        establishConnection();
    }

    /**
     * Connects the billing client. On a successful setup it queries the product; a non-OK setup
     * result does nothing, so the premium option keeps no click handler. A disconnect calls this
     * method again to reconnect.
     */
    void establishConnection() {

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProducts();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                establishConnection();
            }
        });
    }

    /**
     * Requests details for the one INAPP product. The premium click handler is only set when the
     * asynchronous result arrives, so until then tapping the option does nothing.
     */
    void showProducts() {
        productDetailsList = new ArrayList<>();
        //Limpiar lista
        productDetailsList.clear();
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        OpcionPremium = findViewById(R.id.OpcionPremium);
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, prodDetailsList) -> {
                    // process returned productDetailsList
                    productDetailsList.addAll(prodDetailsList);
                    OpcionPremium.setOnClickListener(view -> {
                        // Only one product is requested, so the first entry is the one sold.
                        launchPurchaseFlow(productDetailsList.get(0));
                    });
                });
    }

    /**
     * Starts the store purchase sheet for the given product. The outcome comes back through the
     * listener set in inicializarCompras, not through this method.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged. Only a successful
     * acknowledgment marks the user premium, so purchases that are already acknowledged don't
     * reach usuarioPremium through here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("inAppPurchase", "Compra exitosa");
                            usuarioPremium();
                        }
                    });

            // These logs run right after the acknowledgment request is sent, so they can appear
            // before its callback.
            Log.d("inAppPurchase", "Purchase Time: " + purchase.getPurchaseTime());
            Log.d("inAppPurchase", "Purchase OrderID: " + purchase.getOrderId());
        }

    }

    /**
     * The snackbar is anchored to tvVersion and shows the localized msgPremium text.
     */
    private void usuarioPremium() {
        Snackbar.make(tvVersion, msgPremium, Snackbar.LENGTH_SHORT)
                .setAction("Action", null)
                .show();

        // The preference write uses commit on a background thread, so the disk write stays off the
        // main thread. After it finishes, comprobarPremium is posted back to the main thread to
        // hide the purchase option.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Establecer si el usuario es premium
                SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor prefs = settings.edit();
                prefs.putBoolean("premium", true);
                prefs.commit();
                //Las vistas solo se tocan desde el hilo principal
                runOnUiThread(() -> comprobarPremium());
            }
        }).start();
    }

    /**
     * The back key closes the menu with the same top_in/top_out animation as the close button,
     * then still passes the event to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            overridePendingTransition(R.anim.top_in, R.anim.top_out);
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * On each resume, owned in-app purchases are queried so that any bought outside the flow
     * started here are still acknowledged. The same PURCHASED and unacknowledged filter is applied
     * before handlePurchase, and it checks again itself.
     */
    @Override
    protected void onResume() {
        super.onResume();

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, list) -> {
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            if ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && !purchase.isAcknowledged()) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                });
    }
    /**
     * Ends the billing connection when the activity is destroyed; the null check skips this if the
     * client was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

}
