/*
 * Shared base for the Robolectric tests. Before each test it empties the listed tables, resets the
 * Configuracoes row, and records every source MediaPlayer is asked to play. Helpers run SQL
 * directly against the test database, and drive the main looper until AsyncTask results arrive or
 * a condition holds. Others open activities as Android would and find and click views by their
 * text. The rest read toasts, list rows and slider content, answer the image picker with a file,
 * and turn on the manager preference.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Shared ground of the tests: a clean database (the MariaDB of strings.xml) and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

    static final String URL = "jdbc:mysql://127.0.0.1:3306/obituario?useUnicode=true&characterEncoding=UTF-8&useSSL=false";
    /**
     * Configuracoes is left out because it is updated in place instead of emptied.
     */
    static final String[] TABELAS = {"Administradores", "ContadorAcesso", "ObituarioOnLine", "Homenagens", "HomenagensMensagens",
            "Sorteio", "EnquetePerguntas", "EnqueteRespotasPossiveis", "EnqueteRespostas", "Empregos", "ParceirosGrupos",
            "Parceiros", "Visita", "Banners"};

    /** The raw resources that MediaPlayer was asked to play. */
    static final List<String> sons = new ArrayList<>();

    @Before
    public void limparBanco() throws Exception {
        sons.clear();
        // Every data source passed to a MediaPlayer ends up in sons, which is cleared before each
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sons.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo();
        });
        try (Connection c = conexao(); Statement st = c.createStatement()) {
            // TRUNCATE also resets auto-increment counters, so the first row a test inserts gets
            // id 1, which EnqueteTest relies on.
            for (String t : TABELAS) st.executeUpdate("TRUNCATE TABLE " + t);
            st.executeUpdate("UPDATE Configuracoes SET VersaoAtual=6, ShowPremios='SIM', Enquete='NAO', Vendas='NAO', StatusApp='LIBERADO', SenhaGerente=NULL");
        }
    }

    static Connection conexao() throws Exception {
        return DriverManager.getConnection(URL, "obituario", "obituario");
    }

    static void sql(String comando, Object... valores) throws Exception {
        try (Connection c = conexao(); PreparedStatement st = c.prepareStatement(comando)) {
            // JDBC parameters are 1-based, so valores[0] binds to the first placeholder.
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            st.executeUpdate();
        }
    }

    /** The first column of every row of a query. */
    static List<String> consulta(String comando, Object... valores) throws Exception {
        List<String> linhas = new ArrayList<>();
        try (Connection c = conexao(); PreparedStatement st = c.prepareStatement(comando)) {
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            ResultSet rs = st.executeQuery();
            while (rs.next()) linhas.add(rs.getString(1));
        }
        return linhas;
    }

    /** Client connections open on the server, the asking one left out. */
    static int conexoes() throws Exception {
        // The count includes the connection running this query; subtracting 1 leaves the others,
        // for example 4 reported gives 3.
        return Integer.parseInt(consulta("SELECT VARIABLE_VALUE FROM information_schema.GLOBAL_STATUS WHERE VARIABLE_NAME = 'THREADS_CONNECTED'").get(0)) - 1;
    }

    /** Runs the main looper (and so the AsyncTasks' results) until the condition holds. */
    static void esperar(Callable<Boolean> condicao) {
        // Gives up after 20 seconds.
        long fim = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fim) {
            // Running idle executes everything posted to the main looper so far, including
            // onPostExecute callbacks of finished tasks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condicao.call())) return;
                Thread.sleep(50);
            } catch (Exception e) {
                // An exception from the condition fails the test at once instead of being retried.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    /** Waits for the background AsyncTasks queued so far to finish. */
    static void esperarTarefas() {
        shadowOf(Looper.getMainLooper()).idle(); // dialog buttons dispatch their clicks through the looper
        final boolean[] pronto = {false};
        // execute() queues this marker task behind the tasks already queued, so its background
        // part runs after theirs. Its onPostExecute is then posted after their results, so when
        // pronto is set, their results have already run.
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) { return null; }
            protected void onPostExecute(Void v) { pronto[0] = true; }
        }.execute();
        esperar(() -> pronto[0]);
    }

    static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        // setup() takes the activity through creation, start and resume, and the wait then lets
        // any tasks those steps queued finish.
        ActivityController<T> controller = Robolectric.buildActivity(classe, intent).setup();
        esperarTarefas();
        return controller.get();
    }

    /** Holds the background tasks queued from now on until the returned latch is counted down. */
    static CountDownLatch servidorLento() {
        CountDownLatch servidor = new CountDownLatch(1);
        // While this task is blocked on the latch, it occupies the queue, so tasks queued after it
        // cannot start their background work.
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                try {
                    servidor.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return servidor;
    }

    /** Opens the screen with the server answering only once it is up, as on a phone. */
    static <T extends Activity> T abrirComServidorLento(Class<T> classe, Intent intent) {
        CountDownLatch servidor = servidorLento();
        // The activity queues its tasks while the queue is blocked. Counting down then lets them
        // run only after setup has finished.
        ActivityController<T> controller = Robolectric.buildActivity(classe, intent).setup();
        servidor.countDown();
        esperarTarefas();
        return controller.get();
    }

    /** The activity that the given one started last, opened as Android would open it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T proxima(Activity origem, Class<T> classe) {
        // Taking the intent consumes it, so a second call sees the next started activity, if any.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(classe.getName())) {
            fail("expected " + classe.getSimpleName() + " to be started, was " + intent);
        }
        return abrir(classe, intent);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void digitar(Activity a, int id, String valor) {
        ((TextView) a.findViewById(id)).setText(valor);
    }

    static boolean visivel(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of a row of a list, for row i. */
    static String linha(android.widget.AdapterView<?> lista, int i) {
        // A fresh row is built by passing no view to recycle. If the adapter is not a ListAdapter,
        // v is null and the result is an empty string.
        View v = lista.getAdapter() instanceof ListAdapter ? ((ListAdapter) lista.getAdapter()).getView(i, null, lista) : null;
        return textos(v);
    }

    static String textos(View v) {
        // Each TextView's text is followed by "|", in child order: a row with the texts A and B
        // gives "A|B|". Buttons and EditTexts are TextViews, so their texts are included too.
        if (v instanceof TextView) return ((TextView) v).getText().toString() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textos(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Clicks the view that shows this text, as a person would. */
    static void clicar(Activity a, String rotulo) {
        // The search starts at the window's decor view, so it finds any view on screen, and the
        // first match in depth-first order wins.
        View v = procurar(a.getWindow().getDecorView(), rotulo);
        if (v == null) fail("no view shows " + rotulo);
        // performClick runs the click listener synchronously. Any work it hands to a background
        // task still needs esperar or esperarTarefas.
        v.performClick();
    }

    private static View procurar(View v, String rotulo) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(rotulo)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View achado = procurar(g.getChildAt(i), rotulo);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    static String toast() {
        // Returns null when no toast has been shown in the current test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Each slide of a slider: its description, or else its image URL. */
    static List<String> slides(SliderLayout slider) throws Exception {
        // The adapter is read through reflection because the field is private to SliderLayout.
        java.lang.reflect.Field f = SliderLayout.class.getDeclaredField("mSliderAdapter");
        f.setAccessible(true);
        SliderAdapter adapter = (SliderAdapter) f.get(slider);
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            BaseSliderView s = adapter.getSliderView(i);
            lista.add(s.getDescription() != null && !s.getDescription().isEmpty() ? s.getDescription() : s.getUrl());
        }
        return lista;
    }

    /** Picks a photo from the gallery as the screen asks for it (the picker answers with a file). */
    static File escolherFoto(Activity a, String botao) throws Exception {
        // The file lives in the activity's cache directory, and nanoTime keeps its name distinct
        // across calls.
        File foto = new File(a.getCacheDir(), "foto" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A short fixed byte sequence is written so there is a readable file behind the URI.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8});
        }
        clicar(a, botao);
        // The click is expected to start an activity for a result. Its intent is taken back so the
        // result can be matched to that request.
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the file's URI as data, as a gallery picker would.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        return foto;
    }

    static void gerente() {
        // commit writes synchronously, so the flag is set before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("AppGerente", true).commit();
    }
}
