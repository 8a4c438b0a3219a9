/*
 * Runs the main menu screen: it fills a banner slider, shows or hides menu sections from a stored
 * preference and from configuration rows on a MySQL server, and opens other screens from button
 * handlers. Every server call is a private AsyncTask that opens its own JDBC connection with
 * credentials from string resources. Each task stores what it reads in activity fields from
 * doInBackground and acts on them in onPostExecute on the UI thread. onCreate starts SyncData and
 * CarregarBannerPublicidade; SyncData may start VerificaEnquete, which may start
 * VerificaEnqueteRepondida, so the poll check only follows a successful configuration load. Token,
 * LocalAcesso, images and the date fields are shared between the UI thread and these tasks.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as both the click listener and the image-load listener for the slides it builds.
 */
public class menu extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener {


    /**
     * Request code passed to requestPermissions in ObitoNaTV for the storage permission.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 128;
    LinearLayout LLCadastros, LLContaObituario, LLContaConvenios, LLContaShow, llContaEmpresa, llShowPremios,LLContaContatos;
    Handler h;

    /**
     * VersionCode is the installed build, set to 6 in onCreate; VersionCodeAtual is VersaoAtual
     * from Configuracoes, and a larger server value sends the user to the Play Store.
     */
    int VersionCode, VersionCodeAtual;
    /**
     * Receives whatever text was typed in the administrator password dialog, whether or not it
     * matched.
     */
    String NomeAtivacao;

    LinearLayout llObituario;
    LinearLayout llbtosConvenios;
    LinearLayout llPremios;
    LinearLayout llEnquete;

    /**
     * Token is the Firebase instance ID, read once in onCreate and used as this install's key in
     * access counters, administrator registration and poll answers. StatusApp comes from
     * Configuracoes, and "BLOQUEADO" hides the obituary, agreements and prize sections.
     */
    String Token, StatusApp;
    TextView txtContaAcessoObituario, txtContaAcessoConvenios, txtContaAcessoShow, txtContaContato;
    TextView txtVersao;
    /**
     * Values from Configuracoes, null until SyncData succeeds; the Usa* flags switch a feature on
     * only when equal to "SIM". SenhaGerente is what the hidden administrator dialog compares
     * against, so before it loads no typed password matches.
     */
    String UsaShowDePremios, UsaVendas, UsaEnquete, SenhaGerente;
    /**
     * dia, mm (1-based month) and yy hold today's date, and HoraAtual holds the time as HH:mm;
     * onCreate sets them and each counter task recomputes them on its background thread before
     * building its query.
     */
    int dia, mm, yy, nn, HH;
    String HoraAtual;

    /**
     * Name of the section whose access is being counted ("OBITUARIO", "CONVENIOS" or "SHOW DE
     * PREMIOS"); it is set just before ContadorDeAcesso starts and is read by that task when it
     * runs.
     */
    String LocalAcesso;
    /**
     * Banner image paths, first taken from the "Chave_ArrayBanners" extra and then replaced by the
     * paths read from the Banners table; forwarded to the partner and prize screens when not null.
     */
    private String[] images;
    Bundle bundle;

    private SliderLayout slImages;
    /**
     * slide is scratch for the slider view being built and is reassigned for every slide;
     * CaminhoBanner holds the path of the Banners row being read, which AdicionarBanner picks up.
     */
    DefaultSliderView slide;
    String CaminhoBanner;

    /**
     * Tap counters for the hidden gestures: ten taps on one control open the password dialog, and
     * seven taps on it followed by three on another enable registration.
     */
    int Habilitar1 = 0, Habilitar2 = 0;

    /**
     * Poll state: the id and text of the active question, and whether this Token has already
     * answered it ("SIM"/"NAO").
     */
    String JaRespondeuEnquete = "NAO", PerguntaId, Pergunta;

    /**
     * Number of visit requests with status AGUARDANDO, set by ContadorDeContatosARealizar and used
     * to reveal LLContaContatos.
     */
    int cContatos=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        LLCadastros = (LinearLayout) findViewById(R.id.LLCadastros);
        LLContaObituario = (LinearLayout) findViewById(R.id.LLContaObituario);
        LLContaConvenios = (LinearLayout) findViewById(R.id.LLContaConvenios);
        LLContaShow = (LinearLayout) findViewById(R.id.LLContaShow);
        llContaEmpresa = (LinearLayout) findViewById(R.id.llContaEmpresa);
        llShowPremios = (LinearLayout) findViewById(R.id.llShowPremios);
        txtContaAcessoObituario = (TextView) findViewById(R.id.txtContaObituario);
        txtContaAcessoConvenios = (TextView) findViewById(R.id.txtContaConvenios);
        txtContaAcessoShow = (TextView) findViewById(R.id.txtContaShow);
        txtContaContato= (TextView) findViewById(R.id.txtContaContato);

        llObituario = (LinearLayout) findViewById(R.id.llObituario);
        llbtosConvenios = (LinearLayout) findViewById(R.id.llbtosConvenios);
        llPremios = (LinearLayout) findViewById(R.id.llPremios);
        llEnquete = (LinearLayout) findViewById(R.id.llEnquete);
        LLContaContatos = (LinearLayout) findViewById(R.id.LLContaContatos);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu.this);
        // AppGerente is written by VerificadorDePermissoes after a successful registration. When
        // it is set, the manager areas are shown and the two counting tasks start; otherwise only
        // LLCadastros is hidden and the other containers keep their layout visibility.
        if (!prefs.getBoolean("AppGerente", false)) {
            LLCadastros.setVisibility(View.GONE);
        } else {
            LLCadastros.setVisibility(View.VISIBLE);
            LLContaObituario.setVisibility(View.VISIBLE);
            LLContaConvenios.setVisibility(View.VISIBLE);
            LLContaShow.setVisibility(View.VISIBLE);
            llContaEmpresa.setVisibility(View.VISIBLE);
            new ContadorDeAcessoGERENTE().execute();
            new ContadorDeContatosARealizar().execute();
        }


        // Build number of this app; SyncData compares it with VersaoAtual, and ContadorDeAcesso
        // writes it to the Versao column.
        VersionCode = 6;

        Token = FirebaseInstanceId.getInstance().getToken();


        // Calendar.MONTH is zero-based, so March reads 2 and the addition below makes it 3, the
        // form used in the d/m/yyyy strings built later.
        Calendar c = Calendar.getInstance();
        dia = c.get(Calendar.DATE);
        mm = c.get(Calendar.MONTH);
        yy = c.get(Calendar.YEAR);
        mm = mm + 1;
        if (mm == 13) {
            mm = 1;
        }
        Calendar now = Calendar.getInstance();
        // 24-hour clock: a quarter past two in the afternoon gives "14:15".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        HoraAtual = formatter.format(now.getTime());


        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        slImages.setDuration(3000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // Slides described "Contato" are the ones given the click listener, and onSliderClick
        // recognises them by that description.
        slide = new DefaultSliderView(this);
        slide.description("Contato");
        slide.image(R.drawable.banner);
        slide.setOnSliderClickListener(this);
        slide.setOnImageLoadListener(this);
        slImages.addSlider(slide);

        bundle = getIntent().getExtras();
        // Paths passed by the previous screen are shown after the local banner, with empty
        // descriptions and no click listener, until the server list arrives.
        if (bundle != null) {
            images = bundle.getStringArray("Chave_ArrayBanners");
            for (int x = 0; x < images.length; x++) {
                slide = new DefaultSliderView(this);
                slide.description("");
                slide.image(images[x]);
                slide.setOnImageLoadListener(this);
                slImages.addSlider(slide);
            }
        }

        // On Android 3.0 and later, AsyncTask.execute queues tasks on one shared serial executor,
        // so these run one at a time after any counter tasks started above.
        new SyncData().execute();
        new CarregarBannerPublicidade().execute();




    }


    /**
     * The description check keeps banners from the server and the extras, which carry an empty
     * description, from opening the visit request.
     */
    public void onSliderClick(BaseSliderView slider) {
        Log.i("LOG", " onSliderClick(");
        if (slider.getDescription().equals("Contato")) {
            Intent it = new Intent(menu.this, VisitaSolicitacao.class);
            startActivity(it);
        }
    }

    /**
     * Image-load callbacks: the start of a load is only logged, and its end, including load
     * errors, is ignored.
     */
    public void onStart(BaseSliderView target) {
        Log.i("LOG", " onStart(");
    }

    public void onEnd(boolean isError, BaseSliderView target) {

    }


    /**
     * Button handlers take a View so they can be bound from layout onClick attributes; most of
     * them simply start the target activity.
     */
    public void CadastroObituario(View view) {
        Intent it = new Intent(menu.this, ObituarioCadastro.class);
        startActivity(it);
    }

    /**
     * The access is counted in the background and the listing opens without waiting for it; a
     * failure while counting is only printed.
     */
    public void Listagemn(View view) {

        LocalAcesso = "OBITUARIO";
        new ContadorDeAcesso().execute();

        Intent it = new Intent(menu.this, ObituarioListagem.class);
        startActivity(it);
    }

    /**
     * Passes the current banner list on so the next screen can show it; without a list, that
     * screen opens with no extras.
     */
    public void Parceiros(View view) {

        LocalAcesso = "CONVENIOS";
        new ContadorDeAcesso().execute();

        if (images != null) {
            Intent it = new Intent(menu.this, Parceiros_Grupos.class);
            Bundle args = new Bundle();
            args.putStringArray("Chave_ArrayBanners", images);
            it.putExtras(args);
            startActivity(it);

        } else {
            Intent it = new Intent(menu.this, Parceiros_Grupos.class);
            startActivity(it);
        }

    }

    public void Empresa(View view) {
        Intent it = new Intent(menu.this, Empresa.class);
        startActivity(it);
    }

    public void Parceiros_Cadastros(View view) {
        Intent it = new Intent(menu.this, Parceiros_Cadastro.class);
        startActivity(it);
    }

    /**
     * A new player is created on every tap and releases itself when playback completes, so
     * overlapping taps play overlapping audio.
     */
    public void tomarmp3Mensagem(View view) {
        MediaPlayer mp3 = MediaPlayer.create(this, R.raw.notafalecimento);
        mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { mp.release(); }
        });
        mp3.start();
    }

    public void CadastroMensagem(View view) {

        Intent it = new Intent(menu.this, Homenagens_Mensagem_Cadastro.class);
        startActivity(it);

    }


    public void VagasEmprego(View view) {
        Intent it = new Intent(menu.this, Emprego_Lista.class);
        startActivity(it);
    }


    public void ShowdePremios(View view) {
        LocalAcesso = "SHOW DE PREMIOS";
        new ContadorDeAcesso().execute();

        if (images != null) {
            Intent it = new Intent(menu.this, SorteioListagem.class);
            Bundle args = new Bundle();
            args.putStringArray("Chave_ArrayBanners", images);
            it.putExtras(args);
            startActivity(it);

        } else {
            Intent it = new Intent(menu.this, SorteioListagem.class);
            startActivity(it);
        }
    }


    public void BannerPublicidade(View view) {
        Intent it = new Intent(menu.this, Banner_Cadastro.class);
        startActivity(it);
    }


    public void CadastroShowdePremios(View view) {
        Intent it = new Intent(menu.this, SorteioCadastro.class);
        startActivity(it);
    }

    public void SolicitarVisita(View view) {
        Intent it = new Intent(menu.this, VisitaSolicitacao.class);
        startActivity(it);
    }

    public void VisitaListagem(View view) {
        Intent it = new Intent(menu.this, VisitaListagem.class);
        startActivity(it);
    }

    public void EnqueteCadastro(View view) {
        Intent it = new Intent(menu.this, Enquete_Cadastro.class);
        startActivity(it);
    }


    public void ObitoNaTV(View view) {
        // Without write access to external storage, the permission is requested and the screen is
        // not opened, so the user must tap again once it is granted. Both branches make the same
        // request; the rationale branch just returns first.
        if (ContextCompat.checkSelfPermission(menu.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(menu.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(menu.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE);
                return;
            }

            ActivityCompat.requestPermissions(menu.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_CODE);
        } else {
                Intent it = new Intent(menu.this, ObituarioCadastro_Alterar.class);
                Bundle args = new Bundle();
                args.putString("Chave_Tipo", "TV");
                it.putExtras(args);
                startActivity(it);

        }
    }


    /**
     * The counter grows on every tap and is not reset in this class, so the password dialog
     * appears only on exactly the tenth tap of this activity instance. Later taps show nothing
     * until the activity is recreated.
     */
    public void HabilitarCadastroo1(View view) {

        Habilitar1++;
        if (Habilitar1 == 10) {

            AlertDialog.Builder builder = new AlertDialog.Builder(menu.this);
            builder.setTitle("Informe a senha para Ativação de Administrador!");

            // Set up the input
            final EditText input = new EditText(menu.this);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    NomeAtivacao = input.getText().toString();
                    // SenhaGerente is null until SyncData has finished, and String.equals(null) is
                    // false, so an early attempt is reported as an invalid password.
                    if (input.getText().toString().equals(SenhaGerente)) {
                        new VerificadorDePermissoes().execute();
                    } else {
                        Toast.makeText(menu.this, "Senha Inválida !!!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        }

    }


    /**
     * Counts only while the first counter stands at exactly 7, so the gesture is seven taps on the
     * first control, then three here. Past the third tap this counter keeps growing, so the
     * message shows once. The flag written is AppCadastro, while onCreate decides visibility from
     * AppGerente.
     */
    public void HabilitarCadastro2(View view) {

        if (Habilitar1 == 7) {
            Habilitar2++;
            if (Habilitar2 == 3) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(menu.this).edit();
                editor.putBoolean("AppCadastro", true);
                editor.commit();

                Toast.makeText(menu.this, "Cadastro Habilitado com Sucesso", Toast.LENGTH_SHORT).show();
                LLCadastros.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Registers this install as an administrator by inserting its Token with status LIBERADO into
     * Administradores. AppGerente is stored only after that insert succeeds, so the manager areas
     * appear on later launches; in this session only LLCadastros is revealed.
     */
    private class VerificadorDePermissoes extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {
                // Loading the driver class registers it with DriverManager so that the JDBC URL
                // from the string resources can be opened.
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {


                    PreparedStatement pStatusUser = connection.prepareStatement("INSERT INTO Administradores (Token, Status) values ('" + Token + "','LIBERADO')");
                    pStatusUser.executeUpdate();

                    success = true;
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            // msg stays null on success and holds the stack trace on failure; onPostExecute relies
            // on success, not on the returned text.
            return msg;
        }

        protected void onPostExecute(String s) {
            if (success) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(menu.this).edit();
                editor.putBoolean("AppGerente", true);
                editor.commit();
                LLCadastros.setVisibility(View.VISIBLE);


            }
        }
    }


    public void AbrirPlayStore() {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // The details page URL is built from the running package name, and ACTION_VIEW lets the
        // system choose the store app or a browser.
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        playStoreIntent.setData(Uri.parse(playStoreUrl));
        startActivity(playStoreIntent);
    }




    private class SyncData extends AsyncTask<String, String, String> { // loads the app configuration from the server
        String msg;
        boolean success = false;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    Statement stmt = connection.createStatement();
                    // Every row is visited and each one overwrites the fields, so with several
                    // rows the last one wins. With an empty table, first() finds no row, reading a
                    // column throws, and the catch marks the load as failed.
                    ResultSet rs = stmt.executeQuery("SELECT * FROM Configuracoes");
                    if (rs != null) {
                        rs.first();

                        do {
                            VersionCodeAtual = rs.getInt("VersaoAtual");
                            UsaShowDePremios = rs.getString("ShowPremios");
                            UsaEnquete = rs.getString("Enquete");
                            UsaVendas = rs.getString("Vendas");
                            SenhaGerente = rs.getString("SenhaGerente");
                            StatusApp= rs.getString("StatusApp");

                        } while (rs.next());
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();

                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {
            // Nothing changes on failure: sections keep their layout visibility, and the poll and
            // version checks are skipped.
            if (success) {


                // Any value other than "SIM" hides both prize areas.
                if (UsaShowDePremios.equals("SIM")) {
                    llShowPremios.setVisibility(View.VISIBLE);
                    llPremios.setVisibility(View.VISIBLE);
                } else {
                    llShowPremios.setVisibility(View.GONE);
                    llPremios.setVisibility(View.GONE);
                }


                // The poll check starts only here, after the configuration has loaded with Enquete
                // set to "SIM".
                if (UsaEnquete.equals("SIM")) {

                    llEnquete.setVisibility(View.VISIBLE);
                    new VerificaEnquete().execute();

                } else {
                    llEnquete.setVisibility(View.GONE);
                }

                // Applied after the flags, so a blocked app hides llShowPremios even when prizes
                // are enabled; llPremios and the poll keep what the flags set.
                if(StatusApp.equals("BLOQUEADO")) {
                    llShowPremios.setVisibility(View.GONE);
                    llObituario.setVisibility(View.GONE);
                    llbtosConvenios.setVisibility(View.GONE);
                }

                try {
                    // With VersaoAtual 7 against VersionCode 6, a toast appears and the store
                    // opens over this menu. The check repeats every time the menu is created.
                    if (VersionCodeAtual > VersionCode) {
                        Toast.makeText(menu.this, "Voccê deve atualizar o App...", Toast.LENGTH_SHORT).show();
                        AbrirPlayStore();
                    }
                } catch (Exception e) {
                }

            }
        }
    }


    /**
     * Counts visit requests still waiting for contact; it is started only when AppGerente is set.
     */
    private class ContadorDeContatosARealizar extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {

                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    Statement stmt = connection.createStatement();
                    // COUNT without GROUP BY returns exactly one row even when no visit matches,
                    // so first() positions on it and a count of 0 is read normally.
                    ResultSet rs = stmt.executeQuery("SELECT Count(VisitaId) AS ContarVisita FROM Visita WHERE Status='AGUARDANDO'");
                    rs.first();
                    if (rs != null) {
                        cContatos = rs.getInt("ContarVisita");
                        // The count text is posted to the UI thread from here, while the container
                        // is revealed later in onPostExecute, and only when the count is above
                        // zero.
                        mostraContagem(txtContaContato, rs.getString("ContarVisita"));
                        success = true;
                    } else {
                        success = false;
                    }
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {

            if (success) {
                if (cContatos > 0) {
                    LLContaContatos.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Shows today's access totals per section in the manager counters.
     */
    private class ContadorDeAcessoGERENTE extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {

                Calendar c = Calendar.getInstance();
                dia = c.get(Calendar.DATE);
                mm = c.get(Calendar.MONTH);
                yy = c.get(Calendar.YEAR);
                mm = mm + 1;
                if (mm == 13) {
                    mm = 1;
                }
                Calendar now = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                HoraAtual = formatter.format(now.getTime());


                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {
                    // The date string has no zero padding: day 5 of month 3 becomes "5/3/"
                    // followed by the year, the same format ContadorDeAcesso writes to DataAcesso.
                    String data = dia + "/" + mm + "/" + yy;
                    // ContadorDeAcesso keeps one row per Token and Local and rewrites its date on
                    // each visit. Each count is therefore the number of rows carrying today's date
                    // for that section, one per install, not the number of visits.
                    String query = "SELECT Local, Count(idContadorAcesso) AS ContarDeAcesso FROM ContadorAcesso WHERE DataAcesso='" + data + "' GROUP BY ContadorAcesso.Local;";


                    Statement stmt = connection.createStatement();
                    ResultSet rs = stmt.executeQuery(query);


                    if (rs != null) {
                        while (rs.next()) {

                            // Rows for any other Local are skipped, and a section with no rows
                            // today keeps the text its TextView already had.
                            if (rs.getString("Local").equals("OBITUARIO")) {
                                mostraContagem(txtContaAcessoObituario, rs.getString("ContarDeAcesso"));
                            }

                            if (rs.getString("Local").equals("SHOW DE PREMIOS")) {
                                mostraContagem(txtContaAcessoShow, rs.getString("ContarDeAcesso"));
                            }
                            if (rs.getString("Local").equals("CONVENIOS")) {
                                mostraContagem(txtContaAcessoConvenios, rs.getString("ContarDeAcesso"));
                            }


                        }
                        success = true;
                    } else {
                        success = false;
                    }
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {


            if (success) {

            }
        }
    }


    /**
     * Records one access to the section named in LocalAcesso for this Token.
     */
    private class ContadorDeAcesso extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {

                Calendar c = Calendar.getInstance();
                dia = c.get(Calendar.DATE);
                mm = c.get(Calendar.MONTH);
                yy = c.get(Calendar.YEAR);
                mm = mm + 1;
                if (mm == 13) {
                    mm = 1;
                }
                Calendar now = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                HoraAtual = formatter.format(now.getTime());


                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    // There is one row per Token and Local. An existing row has its Contador
                    // raised by one and its date, time and version rewritten; otherwise a new row
                    // is inserted with only Token and Local.
                    String query = "SELECT * FROM ContadorAcesso Where Token='" + Token + "' AND Local='" + LocalAcesso + "'";
                    Statement stmt = connection.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    String data = dia + "/" + mm + "/" + yy;
                    if (rs != null) {
                        if (rs.next()) {
                            // A stored Contador of 4 is written back as 5.
                            int Tot = rs.getInt("Contador");
                            Tot = Tot + 1;
                            PreparedStatement pContador = connection.prepareStatement("UPDATE ContadorAcesso SET DataAcesso='" + data + "', HoraAcesso='" + HoraAtual + "', Versao='" + VersionCode + "', Contador='" + Tot + "' Where Token='" + Token + "' AND Local='" + LocalAcesso + "'");
                            pContador.executeUpdate();
                        } else {
                            PreparedStatement pContador = connection.prepareStatement("INSERT INTO ContadorAcesso (Token, Local) values ('" + Token + "','" + LocalAcesso + "')");
                            pContador.executeUpdate();
                        }
                        success = true;
                    } else {
                        success = false;
                    }


                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {

            if (success) {

            }
        }
    }


    /**
     * Looks up an active poll whose end date has not passed and records whether one exists.
     */
    private class VerificaEnquete extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;
        String TemEnqueAtiva = "NAO";

        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    // Formatted as yyyy-MM-dd for the DataFim comparison; Locale.ENGLISH keeps the
                    // digits ASCII whatever the device locale.
                    String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    String query = "SELECT * FROM EnquetePerguntas Where Status = 'ATIVA' AND DataFim>='" + dateString + "'";
                    Statement stmt = connection.createStatement();

                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        // Only the first returned row is used when several polls match. With no
                        // matching row, reading a column throws, TemEnqueAtiva stays "NAO", and
                        // the chain stops.
                        rs.first();
                        PerguntaId = rs.getString("PerguntaId");
                        Pergunta = rs.getString("Pergunta");
                        TemEnqueAtiva = "SIM";
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {

            // The answered check runs only when a poll was found, so PerguntaId is already set
            // when that task builds its query.
            if (TemEnqueAtiva.equals("SIM")) {
                new VerificaEnqueteRepondida().execute();
            }
        }
    }


    /**
     * Decides whether the active poll is shown to this install.
     */
    private class VerificaEnqueteRepondida extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;


        protected void onPreExecute() {

        }

        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    // Counts earlier answers by this Token to the question found by
                    // VerificaEnquete.
                    String query = "SELECT Count(Id) AS ContarResposta FROM EnqueteRespostas Where PerguntaId='" + PerguntaId + "' AND Token='" + Token + "'";
                    Statement stmt = connection.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    rs.first();
                    if (rs.getInt("ContarResposta") > 0) {
                        JaRespondeuEnquete = "SIM";
                    } else {
                        JaRespondeuEnquete = "NAO";
                    }
                    success = true;

                    stmt.close();
                    rs.close();
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();


                success = false;
            }
            return msg;
        }

        protected void onPostExecute(String s) {


            // Whenever the stored answer count for this Token is zero, the question screen opens
            // over the menu, so it reappears each time the menu is created under that condition.
            if (success && JaRespondeuEnquete.equals("NAO")) {

                Intent it = new Intent(menu.this, Enquete_Perguntar.class);
                Bundle args = new Bundle();
                args.putString("Chave_PerguntaId", PerguntaId);
                args.putString("Chave_Pergunta", Pergunta);

                it.putExtras(args);
                startActivity(it);
            }
            if (success) {


            }
        }
    }


    /**
     * Loads banner paths from the Banners table into the slider.
     */
    private class CarregarBannerPublicidade extends AsyncTask<String, String, String> {
        String msg;
        boolean success = false;

        protected void onPreExecute() {

            // onPreExecute runs on the UI thread before doInBackground, so the slider settings
            // change before any server banner is added.
            slImages.setPresetTransformer(SliderLayout.Transformer.RotateUp);
            slImages.setDuration(3000);
            slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        }

        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (connection == null) {
                    success = false;
                } else {

                    Statement stmt = connection.createStatement();
                    ResultSet rs = stmt.executeQuery("SELECT * FROM Banners");
                    if (rs != null) {
                        ArrayList<String> caminhos = new ArrayList<>();
                        while (rs.next()) {
                            // Each row is added to the slider as soon as it is read, and the 100
                            // ms sleep spaces out these UI posts while the loop continues.
                            CaminhoBanner = rs.getString("CaminhoImagem");
                            caminhos.add(CaminhoBanner);
                            AdicionarBanner();
                            Thread.sleep(100);
                        }
                        // images now holds every path from the table and replaces what came in the
                        // extras; the partner and prize handlers read it when forwarding banners.
                        images = caminhos.toArray(new String[0]);
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                }
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();

                success = false;
            }
            return msg;
        }

        /**
         * A second "Contato" slide is appended after the server banners, so the contact banner
         * appears at both the start and the end of the rotation.
         */
        protected void onPostExecute(String s) {
            if (success) {
                try {

                    slide = new DefaultSliderView(menu.this);
                    slide.description("Contato");
                    slide.image(R.drawable.banner);
                    slide.setOnSliderClickListener(menu.this);
                    slide.setOnImageLoadListener(menu.this);
                    slImages.addSlider(slide);

                } catch (Exception ex) {
                }
            }
        }
    }

    // As contagens chegam nas tarefas em segundo plano; só a thread da tela pode mudar o TextView
    private void mostraContagem(final TextView campo, final String valor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                campo.setText(valor);
            }
        });
    }

    /**
     * Copies CaminhoBanner into a final local before posting, because the loader thread overwrites
     * the field with the next row; each Runnable keeps the path of its own row. These slides get
     * an empty description and no click listener.
     */
    public void AdicionarBanner() {
        final String caminho = CaminhoBanner;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slide = new DefaultSliderView(menu.this);
                slide.description("");
                slide.image(caminho);
                slImages.addSlider(slide);
            }
        });
    }

}
