/*
 * Shows a tribute message and a name received as the Chave_Mensagem and Chave_Nome string extras.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Obituario_Homenagem_Mensagem extends Activity {

    TextView txtNome, txtMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__homenagem__mensagem);
        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        txtNome = (TextView) findViewById(R.id.txtNome);

        Bundle params = getIntent().getExtras();
        // Without extras both TextViews keep the text from the layout; a missing key alone sets
        // that view to empty.
        if (params != null) {
            String itemMensagem = params.getString("Chave_Mensagem");
            txtMensagem.setText(itemMensagem);
            String itemNome = params.getString("Chave_Nome");
            txtNome.setText(itemNome);
        }
    }
}
