/*
 * Shows one tribute passed in through extras and closes itself after a fixed delay. onCreate sets
 * the name and message directly and maps the "Chave_Tipo" value to one of five icon-and-caption
 * pairs. It then schedules finish() on handler, and onDestroy clears that handler so the delayed
 * call never reaches a destroyed instance.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Mostra na TV a homenagem que acabou de chegar e se fecha sozinha, pois a TV fica sem operador.
 */
public class Obituario_TV_HomenagemRecebida extends Activity {

    /**
     * Time on screen in milliseconds, as postDelayed expects: 8000 is 8 seconds.
     */
    static final int TEMPO_NA_TELA = 8000;
    TextView txtNome, txtTipoHomenagem, txtMensagem;
    ImageView ivTipo;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__tv__homenagem_recebida);
        txtNome = (TextView) findViewById(R.id.txtNome);
        txtTipoHomenagem = (TextView) findViewById(R.id.txtTipoHomenagem);
        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        ivTipo = (ImageView) findViewById(R.id.ivTipo);

        Bundle params = getIntent().getExtras();
        if (params != null) {
            // Prefixing "" turns a missing type into the text "null", which matches none of the
            // five names. The icon and caption then keep their layout defaults, as they do for any
            // unknown or differently cased value.
            String tipo = "" + params.getString("Chave_Tipo");
            txtNome.setText(params.getString("Chave_Nome"));
            txtMensagem.setText(params.getString("Chave_Mensagem"));
            if (tipo.equals("Flores")) {
                ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.flores));
                txtTipoHomenagem.setText("Ofereceu uma Flor");
            }
            if (tipo.equals("Vela")) {
                ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.vela));
                txtTipoHomenagem.setText("Acendeu uma Vela");
            }
            if (tipo.equals("Oracao")) {
                ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.oracao));
                txtTipoHomenagem.setText("Enviou uma Oração");
            }
            if (tipo.equals("Presenca")) {
                ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.presenca));
                txtTipoHomenagem.setText("Assinou o livro de Presença");
            }
            if (tipo.equals("Mensagem")) {
                ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.mensagem));
                txtTipoHomenagem.setText("Deixou uma Mensagem");
            }
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, TEMPO_NA_TELA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the scheduled finish, for example
        // when the screen is closed before the 8 seconds are up.
        handler.removeCallbacksAndMessages(null);
    }
}
