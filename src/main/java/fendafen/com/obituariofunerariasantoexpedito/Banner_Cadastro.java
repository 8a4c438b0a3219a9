/*
 * Registers a banner. The user picks an image from the gallery and uploads it to the Banners
 * folder of Firebase Storage. Campaign name, start and end dates, placement and the image's
 * download URL are then inserted as a new row in the MySQL Banners table with status ATIVA. Upload
 * and insert are separate button actions that share CaminhoImagem, so the image must finish
 * uploading before Cadastrar for the row to carry its URL. The insert runs in an AsyncTask while
 * an indeterminate progress dialog is shown through a main-thread Handler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Banner_Cadastro extends Activity {

    /**
     * Read by EnviarDados when a tap creates it. The two date fields carry the NN/NN/NNNN mask set
     * in onCreate.
     */
    EditText edtNomeCampanha, edtDataInicio, edtDataFim;
    Spinner spnLocalVeiculacao;
    private ProgressBar uploadProgress;
    private ImageView verimagem;
    /**
     * Request code that onActivityResult uses to recognise the gallery pick started by
     * CarregarFoto.
     */
    private static final int CHOOSE_IMAGE = 3;
    /**
     * Local content URI of the picked image. It stays null until a pick succeeds, and UploadFoto
     * refuses to upload while it is null.
     */
    private Uri imgUrl;
    /**
     * Download URL of the uploaded image, set only in the upload success callback. A banner saved
     * before any successful upload is inserted with a null path.
     */
    String CaminhoImagem;
    private StorageReference mStorageRef;
    /**
     * Last upload started, kept so UploadFoto can reject a second upload while this one is still
     * running.
     */
    private StorageTask mUploadTask;
    private ProgressDialog mProgressDialog;
    /**
     * Created with the activity on the main thread, so Runnables posted to it run on the UI thread
     * in posting order. This keeps a dismiss from running before its show.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_cadastro);
        edtNomeCampanha = (EditText) findViewById(R.id.edtNomeCampanha);
        edtDataInicio = (EditText) findViewById(R.id.edtDataInicio);
        edtDataFim = (EditText) findViewById(R.id.edtDataFim);
        spnLocalVeiculacao = (Spinner) findViewById(R.id.spnLocalVeiculacao);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        verimagem = (ImageView) findViewById(R.id.imagemEnviada);

        // Every upload from this screen goes under the Banners folder of the default Storage
        // bucket.
        mStorageRef = FirebaseStorage.getInstance().getReference("Banners");

        //MASCARA DE DATA:
        SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        edtDataInicio.addTextChangedListener(new MaskTextWatcher(edtDataInicio, smfData));
        edtDataFim.addTextChangedListener(new MaskTextWatcher(edtDataFim, smfData));
        // Pre-fills the start date with today in the same dd/MM/yyyy shape the mask produces, so
        // the 10-character check in EnviarDados passes without typing.
        edtDataInicio.setText(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
    }

    /**
     * Called from onPreExecute. Posting keeps dialog creation on the UI thread and queued ahead of
     * the matching dismissProgress, which reads the same mProgressDialog field.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(Banner_Cadastro.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * The show Runnable was posted first and runs first, so mProgressDialog already holds the
     * dialog shown for this send.
     */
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
        // Other request codes, cancelled picks and results without a URI are ignored, so a
        // cancelled pick keeps the previous selection.
        if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgUrl = data.getData();
            // Preview only; nothing is sent until UploadFoto.
            Picasso.with(this).load(imgUrl).into(verimagem);
        }
    }

    public void CarregarFoto(View view) {
        // ACTION_PICK on the external images collection returns the chosen image's content URI to
        // onActivityResult under CHOOSE_IMAGE.
        Intent t = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(t, "Selecione uma Imagem"), CHOOSE_IMAGE);
    }

    /**
     * Maps the content resolver's MIME type to an extension, for example image/png gives png. It
     * is used only to name the uploaded object.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    public void UploadFoto(View view) {
        // While mUploadTask is still in progress, a tap only shows a toast, so uploads never
        // overlap.
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(Banner_Cadastro.this, "Enviando Imagem Aguarde ...", Toast.LENGTH_LONG).show();
        } else if (imgUrl != null) {
            // The object name is the current epoch milliseconds plus the extension, such as
            // <millis>.jpg, so uploads made at different milliseconds get different names.
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + "." + getFileExtension(imgUrl));
            mUploadTask = fileReference.putFile(imgUrl)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // Resets the bar filled by onProgress, stores the URL that EnviarDados
                            // will insert, and reloads the preview from the remote copy.
                            uploadProgress.setProgress(0);
                            Toast.makeText(Banner_Cadastro.this, "Imagem enviada com sucesso ...", Toast.LENGTH_SHORT).show();
                            CaminhoImagem = taskSnapshot.getDownloadUrl().toString();
                            Picasso.with(Banner_Cadastro.this).load(CaminhoImagem).into(verimagem);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(Banner_Cadastro.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent, computed in double before the cast: 512 of
                            // 2048 bytes gives 25.
                            uploadProgress.setProgress((int) ((100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount()));
                        }
                    });
        } else {
            Toast.makeText(this, "Selecione uma imagem para enviar", Toast.LENGTH_SHORT).show();
        }
    }

    // dd/MM/yyyy NA TELA, yyyy-MM-dd NO BANCO (Obituario_TV compara assim com a data atual)
    private String converteData(String data) {
        // Builds the result from fixed positions: last four characters as year, characters 3–4 as
        // month, characters 0–1 as day. doInBackground calls it only after checking both dates are
        // exactly 10 characters, which keeps these indexes in range.
        return data.substring(data.length() - 4) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2);
    }

    /**
     * Snapshots the text fields when Cadastrar constructs it on the UI thread, then validates and
     * inserts off the UI thread. onPostExecute reports the returned message and closes the screen
     * only on success.
     */
    private class EnviarDados extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;
        String NomeCampanha = edtNomeCampanha.getText().toString();
        String DataInicio = edtDataInicio.getText().toString();
        String DataFim = edtDataFim.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Banner... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(Banner_Cadastro.this, r, Toast.LENGTH_SHORT).show();
            // On failure the screen stays open with its input, so the user can correct it and send
            // again.
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // A length of 10 means the NN/NN/NNNN mask is fully typed. A partly typed date or a
            // blank name is rejected here, before any connection is opened.
            if (NomeCampanha.trim().equals("") || DataInicio.length() != 10 || DataFim.length() != 10) {
                return "Você deve informar a Campanha, o Início e o Fim!!!";
            }
            try {
                // Loads the MySQL JDBC driver so DriverManager can resolve the URL held in the
                // string resources.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    msg = "Erro de conexao com o servidor";
                } else {
                    // Status is fixed to ATIVA for every new banner. The placement is the
                    // spinner's current text, read here rather than when the task was created.
                    PreparedStatement st = con.prepareStatement("INSERT INTO Banners (NomeCampanha, DataInicio, DataFim, LocalVeiculacao, CaminhoImagem, Status) " +
                            "values (?,?,?,?,?,'ATIVA')");
                    st.setString(1, NomeCampanha.toUpperCase());
                    st.setString(2, converteData(DataInicio));
                    st.setString(3, converteData(DataFim));
                    st.setString(4, spnLocalVeiculacao.getSelectedItem().toString());
                    st.setString(5, CaminhoImagem);
                    st.executeUpdate();
                    con.close();
                    msg = "Dados Enviadas com Sucesso!!!";
                    isSuccess = true;
                }
            } catch (ClassNotFoundException e) {
                // Only driver-loading and SQL errors are caught. Their message is returned and
                // shown as a toast by onPostExecute.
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
