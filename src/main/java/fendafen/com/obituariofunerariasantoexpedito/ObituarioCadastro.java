/*
 * Creates or edits an obituary record in the MySQL ObituarioOnLine table. When launched with an
 * ObtuarioOnline under the OBITO extra, it fills the form and switches TipoEnvio to ALTERACAO, so
 * the send becomes an UPDATE by ObituarioId. Otherwise it inserts a new row with the next
 * Numerador. A photo is picked, cropped to a square when a crop activity exists, and uploaded to
 * Firebase Storage, with its URL kept in CaminhoFoto for the later send. After a successful
 * insert, Notificar posts a topic notification to the FCM send endpoint.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONObject;

public class ObituarioCadastro extends Activity {

    /**
     * EnviarDados reads the name when the task is created and all the others inside
     * doInBackground.
     */
    EditText edtNomeObito, edtConhecidoComo, edtDataObito, edtIdade, edtLocalVelorio, edtLocalVelorioSala,
            edtCidadeSepultamento, edtLocalSepultamento, edtHorarioSepultamento, edtDataSepultamento;
    private ProgressBar uploadProgress;
    private ImageView verimagem;
    Button cmdEnviar;
    /**
     * Set only in edit mode from the passed object, and used as the UPDATE key.
     */
    String ObituarioId;
    private ObtuarioOnline obtuarioOnline;
    /**
     * Request codes that onActivityResult uses to tell the crop result apart from the gallery
     * pick.
     */
    final int PIC_CROP = 2;
    private static final int CHOOSE_IMAGE = 3;
    final int RESULTALTERACAO = 10;
    /**
     * For a new insert, the highest stored Numerador plus one.
     */
    int NumeradorObito;
    private Uri imgUrl;
    /**
     * Either CADASTRO or ALTERACAO. It chooses the SQL statement, the progress and success
     * messages, and whether a notification is sent.
     */
    String TipoEnvio;
    /**
     * In edit mode, the existing photo URL until an upload replaces it. For a new record, null
     * until an upload succeeds.
     */
    String CaminhoFoto;
    private StorageReference mStorageRef;
    private StorageTask mUploadTask;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_cadastro);

        edtNomeObito = (EditText) findViewById(R.id.edtNomeObito);
        edtConhecidoComo = (EditText) findViewById(R.id.edtConhecidoComo);
        edtDataObito = (EditText) findViewById(R.id.edtDataObito);
        edtIdade = (EditText) findViewById(R.id.edtIdade);
        edtLocalVelorio = (EditText) findViewById(R.id.edtLocalVelorio);
        edtLocalVelorioSala = (EditText) findViewById(R.id.edtLocalVelorioSala);
        edtCidadeSepultamento = (EditText) findViewById(R.id.edtCidadeSepultamento);
        edtLocalSepultamento = (EditText) findViewById(R.id.edtLocalSepultamento);
        edtHorarioSepultamento = (EditText) findViewById(R.id.edtHorarioSepultamento);
        edtDataSepultamento = (EditText) findViewById(R.id.edtDataSepultamento);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        verimagem = (ImageView) findViewById(R.id.imagemEnviada);
        cmdEnviar = (Button) findViewById(R.id.cmdEnviar);

        // Photos from this screen go under FotosObituario in the default Storage bucket.
        mStorageRef = FirebaseStorage.getInstance().getReference("FotosObituario");

        //MASCARA DE DATA E HORA:
        SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        edtDataObito.addTextChangedListener(new MaskTextWatcher(edtDataObito, smfData));
        edtDataSepultamento.addTextChangedListener(new MaskTextWatcher(edtDataSepultamento, smfData));
        SimpleMaskFormatter smfHora = new SimpleMaskFormatter("NN:NN");
        edtHorarioSepultamento.addTextChangedListener(new MaskTextWatcher(edtHorarioSepultamento, smfHora));

        // Insert mode is the default; preencheDados switches it when a record to edit arrives.
        TipoEnvio = "CADASTRO";
        // VERIFICA SE VEIO UM OBITO PARA ALTERAR:
        Bundle params = getIntent().getExtras();
        // Without the OBITO key the screen stays in insert mode with an empty form.
        if (params != null && params.containsKey("OBITO")) {
            obtuarioOnline = (ObtuarioOnline) params.getSerializable("OBITO");
            preencheDados();
        }
    }

    public void Alteracao(View v) {
        Intent it = new Intent(this, ObituarioCadastro_Alterar.class);
        startActivityForResult(it, RESULTALTERACAO);
        // This screen finishes right after launching the other one, so it does not stay on the
        // back stack.
        finish();
    }

    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastro.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick stores the URI and goes straight to the crop step. The preview is set
        // only once the crop returns.
        if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgUrl = data.getData();
            this.performCrop();
        }
        // Previews the cropped image when the crop activity returns a URI; otherwise the preview
        // is left as it was.
        if (requestCode == PIC_CROP && data != null && data.getData() != null) {
            Picasso.with(this).load(data.getData()).into(verimagem);
        }
    }

    private void preencheDados() {
        // Keeps the record id for the WHERE clause and the stored photo URL. An update without a
        // new upload therefore keeps the old photo.
        ObituarioId = obtuarioOnline.getId();
        edtNomeObito.setText(obtuarioOnline.getNomeObito());
        edtConhecidoComo.setText(obtuarioOnline.getConhecidocomo());
        edtDataObito.setText(obtuarioOnline.getDataObito());
        edtIdade.setText(obtuarioOnline.getIdade());
        edtLocalVelorio.setText(obtuarioOnline.getVelorioLocal());
        edtLocalVelorioSala.setText(obtuarioOnline.getNumeroSalaVelorio());
        edtCidadeSepultamento.setText(obtuarioOnline.getCidadeSepultamento());
        edtLocalSepultamento.setText(obtuarioOnline.getSepultamentoLocal());
        edtHorarioSepultamento.setText(obtuarioOnline.getHorarioSepultamento());
        edtDataSepultamento.setText(obtuarioOnline.getDataSepultamento());
        CaminhoFoto = obtuarioOnline.getImgUrl();
        // ALTERAR O TEXTO DO BOTAO E O TIPO DO ENVIO
        cmdEnviar.setText("ATUALIZAR OBITUÁRIO");
        TipoEnvio = "ALTERACAO";
        // A record without a photo leaves the preview empty.
        if (CaminhoFoto != null) {
            Picasso.with(this).load(CaminhoFoto).into(verimagem);
        }
    }

    public void CarregarFoto(View view) {
        Intent t = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(t, "Selecione uma Foto"), CHOOSE_IMAGE);
    }

    private void performCrop() {
        try {
            // Asks whichever activity handles this crop action for a 1:1 crop scaled to 340 by 340
            // pixels.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imgUrl, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 340);
            cropIntent.putExtra("outputY", 340);
            cropIntent.putExtra("return-data", true);
            // Asks the crop activity to write its output to imgUrl, the same URI that UploadFoto
            // later sends.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Ops - o seu dispositivo não suporta a ação de corte!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the resolver's MIME type into an extension for the object name, such as image/jpeg to
     * jpg.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    public void UploadFoto(View view) {
        // While the previous upload is running, a tap only shows a toast.
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(ObituarioCadastro.this, "Enviando Foto Aguarde ...", Toast.LENGTH_LONG).show();
        } else if (imgUrl != null) {
            // The object name is the current epoch milliseconds plus the extension.
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + "." + getFileExtension(imgUrl));
            mUploadTask = fileReference.putFile(imgUrl)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            uploadProgress.setProgress(0);
                            Toast.makeText(ObituarioCadastro.this, "Foto enviada com sucesso ...", Toast.LENGTH_SHORT).show();
                            // EnviarDados reads this URL later, so the photo must finish uploading
                            // before the send for the record to carry it.
                            CaminhoFoto = taskSnapshot.getDownloadUrl().toString();
                            Picasso.with(ObituarioCadastro.this).load(CaminhoFoto).into(verimagem);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(ObituarioCadastro.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage computed in double before the cast: 300 of 1200 bytes
                            // gives 25.
                            uploadProgress.setProgress((int) ((100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount()));
                        }
                    });
        } else {
            Toast.makeText(this, "Selecione uma foto para enviar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one JSON POST to FCM addressed to the topic named in the string resources. The
     * notification body is the name field in upper case, and any error is only logged.
     */
    public class Notificar extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL("https://fcm.googleapis.com/fcm/send");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", "" + getString(R.string.ChaveServidorMensagem));
                conn.setRequestProperty("Content-Type", "application/json");
                JSONObject json = new JSONObject();
                // A /topics/ address delivers to every device subscribed to that topic rather than
                // to a single token.
                json.put("to", "/topics/" + getString(R.string.Topico_Gupo_Notificacao));
                JSONObject info = new JSONObject();
                info.put("title", "NOTA DE FALECIMENTO");
                info.put("body", edtNomeObito.getText().toString().toUpperCase());
                info.put("sound", "chamada");
                info.put("android_channel_id", "" + getString(R.string.Id_Canal_Notificacao_Obituario));
                info.put("icon", "logosmall");
                // Color.rgb packs the three values with full alpha into one int, 0xFFC3AF51.
                info.put("color", Color.rgb(195, 175, 81));
                json.put("notification", info);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(json.toString());
                wr.flush();
                // Opening the input stream completes the request. An HTTP error status makes it
                // throw, which lands in the catch below.
                conn.getInputStream().close();
                wr.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.d("Error", "" + e);
            }
            return null;
        }
    }

    private class EnviarDados extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;
        /**
         * Captured on the UI thread when the task is created.
         */
        String NomeObito = edtNomeObito.getText().toString();

        @Override
        protected void onPreExecute() {
            // TipoEnvio picks the wording, so it must be settled before Cadastrar runs.
            showProgress(TipoEnvio.equals("CADASTRO") ? "Enviando Obituário... Aguarde..." : "Atualizando dados... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(ObituarioCadastro.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                // Only a successful new record triggers the notification; an update closes with
                // just the toast.
                if (TipoEnvio.equals("CADASTRO")) {
                    new Notificar().execute();
                }
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the name is required; every other field may be empty.
            if (NomeObito.trim().equals("")) {
                msg = "Você deve informar o nome do falecido!!!";
                return msg;
            }
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    msg = "Erro de conexao com o servidor";
                } else {
                    PreparedStatement st;
                    if (TipoEnvio.equals("CADASTRO")) {
                        // MAX yields one row, and first() moves onto it. With 41 as the highest
                        // value the new record gets 42. On an empty table MAX is NULL, getInt
                        // returns 0, and the first record gets 1.
                        ResultSet rs = con.createStatement().executeQuery("SELECT MAX(Numerador) AS Ultimo FROM ObituarioOnLine");
                        rs.first();
                        NumeradorObito = rs.getInt("Ultimo") + 1;
                        st = con.prepareStatement("INSERT INTO ObituarioOnLine (NomeObito, ConhecidoComo, DataObito, Idade, LocalVelorio, LocalVelorioSala, " +
                                "CidadeSepultamento, LocalSepultamento, HorarioSepultamento, DataSepultamento, CaminhoFoto, Numerador) values (?,?,?,?,?,?,?,?,?,?,?,?)");
                        // Parameter 12 holds Numerador as an int here but the record id for WHERE
                        // in the update.
                        st.setInt(12, NumeradorObito);
                    } else {
                        st = con.prepareStatement("UPDATE ObituarioOnLine SET NomeObito=?, ConhecidoComo=?, DataObito=?, Idade=?, LocalVelorio=?, LocalVelorioSala=?, " +
                                "CidadeSepultamento=?, LocalSepultamento=?, HorarioSepultamento=?, DataSepultamento=?, CaminhoFoto=? WHERE ObituarioId=?");
                        st.setString(12, ObituarioId);
                    }
                    // Parameters 1 to 11 are set after the statement is chosen, because both
                    // statements list these eleven columns in the same order. Any column change
                    // must keep both lists aligned.
                    st.setString(1, NomeObito.toUpperCase());
                    st.setString(2, edtConhecidoComo.getText().toString());
                    st.setString(3, edtDataObito.getText().toString());
                    st.setString(4, edtIdade.getText().toString());
                    st.setString(5, edtLocalVelorio.getText().toString());
                    st.setString(6, edtLocalVelorioSala.getText().toString());
                    st.setString(7, edtCidadeSepultamento.getText().toString());
                    st.setString(8, edtLocalSepultamento.getText().toString());
                    st.setString(9, edtHorarioSepultamento.getText().toString());
                    st.setString(10, edtDataSepultamento.getText().toString());
                    // May be null for a new record when no photo was uploaded.
                    st.setString(11, CaminhoFoto);
                    st.executeUpdate();
                    con.close();
                    msg = TipoEnvio.equals("CADASTRO") ? "Dados Enviadas com Sucesso!!!" : "Dados Atualizados com Sucesso!!!";
                    isSuccess = true;
                }
            } catch (ClassNotFoundException e) {
                // Only driver and SQL failures are caught; their text reaches the user through the
                // toast in onPostExecute.
                isSuccess = false;
                msg = "Exceptions Class " + e.getMessage();
            } catch (SQLException se) {
                isSuccess = false;
                msg = "Exceptions Sql " + se.getMessage();
            }
            return msg;
        }
    }

    public void Cadastrar(View view) {
        // A new task is built on each tap, since an AsyncTask instance can run only once.
        new EnviarDados().execute();
    }
}
