/*
 * Registers a new prize draw or edits an existing one. The screen has masked date and time fields,
 * a status spinner, and an image that is picked from the gallery, cropped and uploaded to Firebase
 * Storage; the data is then written to a MySQL table over JDBC. onCreate fills both date fields
 * with today's date. When the launching intent carries a "SHOW" extra, preencheDados copies that
 * record into the form and switches TipoEnvio from "CADASTRO" to "ALTERACAO". Cadastrar reads
 * TipoEnvio to run either EnviarDados, which does an INSERT and then sends a push notification
 * through Notificar, or AtualizarDados, which does an UPDATE by SorteioId. Both tasks read
 * CaminhoImagem, which comes from the loaded record or from the last successful upload.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.DatePicker;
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

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteShowPremios;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class SorteioCadastro extends Activity {
    EditText edtNomePremio;
    EditText edtGanhador;
    EditText edtCidadeGanhador;
    EditText edtDataCadastro;
    EditText edtDataSorteio;
    EditText edtHoraSorteio;
    private ImageView imgPreview;
    private ProgressBar uploadProgress;
    private ImageView verimagem;
    Spinner spnStatus;
    Button cmdEnviar;
    private Context mCon;
    String Status;
    String SorteioId;
    private PonteShowPremios ponteShowPremios;
    /**
     * Request code for the crop reply. It differs from CHOOSE_IMAGE and RESULTALTERACAO so
     * onActivityResult can tell the three replies apart.
     */
    final int PIC_CROP = 2;
    private static final int CHOOSE_IMAGE = 3;
    final int RESULTALTERACAO =10;
    int NumeradorObito;
    String NumeradorObitoString;
    /**
     * Gallery URI of the chosen photo. It is passed to the crop screen and is also what
     * uploadImage sends; while it is null, uploadImage only shows a toast.
     */
    private Uri imgUrl;
    String ArquivoFoto;
    /**
     * Either "CADASTRO" (insert) or "ALTERACAO" (update). Cadastrar uses it to choose the database
     * task.
     */
    String TipoEnvio;
    /**
     * URL of the prize image saved in the CaminhoImagem column. It is replaced by each successful
     * upload and by preencheDados.
     */
    String CaminhoImagem;
    private Uri mImageUri;
    private StorageReference mStorageRef;
    /**
     * Kept so UploadFoto can refuse to start a second upload while this one is still in progress.
     */
    private StorageTask mUploadTask;
    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is being constructed, so the runnables posted by showProgress and
     * dismissProgress run on the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Today's day, month and year, captured in onCreate. mm holds a 1-based month and is used as
     * the initial date of the draw-date picker.
     */
    private Integer dia, mm, yy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteio_cadastro);
        edtNomePremio = (EditText) findViewById(R.id.edtNomePremio);
        edtGanhador = (EditText) findViewById(R.id.edtGanhador);
        edtCidadeGanhador = (EditText) findViewById(R.id.edtCidadeGanhador);
        edtDataCadastro = (EditText) findViewById(R.id.edtDataCadastro);
        edtDataSorteio = (EditText) findViewById(R.id.edtDataSorteio);
        edtHoraSorteio = (EditText) findViewById(R.id.edtHoraSorteio);
        imgPreview = (ImageView) findViewById(R.id.ivFoto);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        verimagem = (ImageView) findViewById(R.id.imagemEnviada);
        cmdEnviar = (Button) findViewById(R.id.cmdEnviar);
        spnStatus = (Spinner) findViewById(R.id.spnStatus);
        mStorageRef = FirebaseStorage.getInstance().getReference("FotosPremios");
        //MASCARA DE DATA:
        SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        // One formatter is shared by both date fields, and each field gets its own watcher, so
        // typing 25122024 shows as 25/12/2024.
        MaskTextWatcher mtwData = new MaskTextWatcher(edtDataCadastro, smfData);
        edtDataCadastro.addTextChangedListener(mtwData);
        MaskTextWatcher mtwDataSor = new MaskTextWatcher(edtDataSorteio, smfData);
        edtDataSorteio.addTextChangedListener(mtwDataSor);

        SimpleMaskFormatter smfHora = new SimpleMaskFormatter("NN:NN");
        MaskTextWatcher mtwHora = new MaskTextWatcher(edtHoraSorteio, smfHora);
        edtHoraSorteio.addTextChangedListener(mtwHora);

        //DATA ATUAL:
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        // Only the registration date stays at today's date. The draw date below is overwritten
        // when a record is loaded.
        edtDataCadastro.setText(formattedDate);

        edtDataSorteio.setText(formattedDate);

        final Calendar calendar = Calendar.getInstance();
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        mm = calendar.get(Calendar.MONTH);
        yy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March (2) becomes 3 here. DataSorteio subtracts 1 again
        // before opening the picker.
        mm = mm + 1;
        if (mm == 13) {
            mm = 1;
        }
        // Set before CarregardadosSorteio because preencheDados may switch it to "ALTERACAO".
        // Swapping the two lines would force every loaded record back into insert mode.
        TipoEnvio = "CADASTRO";
        CarregardadosSorteio();
    }
    /**
     * Button handler that opens the screen for choosing a draw to edit, using RESULTALTERACAO as
     * the request code, and then closes this activity.
     */
    public void Alteracao(View v){
        Intent it = new Intent(this, SorteioCadastro_Alterar.class);
        startActivityForResult(it,RESULTALTERACAO);
        finish();

    }
    /**
     * Posts dialog creation to the main-thread handler. The dialog is stored in mProgressDialog so
     * that dismissProgress can close it later.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(SorteioCadastro.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Overload for string resource ids; it resolves the text and delegates.
     */
    private void showProgress(final int message) {
        showProgress(getString(message));
    }

    /**
     * Must follow a showProgress call. Both post to the same handler queue, so the pending show
     * runs first and mProgressDialog is set by the time the dismiss runs.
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

        // VERIFICA SE RETORNOU COM O VALOR (da tela de alteração; outra volta não desfaz o que foi digitado):
        Bundle params = getIntent().getExtras();
        // For the RESULTALTERACAO reply, the record is re-read from this activity's launch extras,
        // not from data, and the form is refilled.
        if (requestCode == RESULTALTERACAO && params != null && params.containsKey("SHOW")) {
            ponteShowPremios = (PonteShowPremios) params.getSerializable("SHOW");
            preencheDados();
        }

        // A successful gallery pick stores the URI and goes straight into the crop step.
        if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgUrl = data.getData();
            this.performCrop();
        }
        // The crop reply is handled whenever data is present, because resultCode is not checked
        // here.
        if (requestCode == PIC_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                Bitmap selectedBitmap = extras.getParcelable("data");
                Uri pic = data.getData();
                // Shows the URI returned by the crop screen. imgUrl still points to the gallery
                // image, which was also passed as EXTRA_OUTPUT, and that is what uploadImage
                // sends.
                Picasso.with(this).load(pic).into(verimagem);
            }
        }
    }

    /**
     * Requires ponteShowPremios to be set. It copies the record into the fields, keeps SorteioId
     * for the UPDATE's WHERE clause, and switches the button and TipoEnvio to edit mode.
     */
    private void preencheDados() {

        SorteioId = ponteShowPremios.getSorteioId();
        Status = ponteShowPremios.getStatus();
        edtNomePremio.setText(ponteShowPremios.getPremio());
        edtGanhador.setText(ponteShowPremios.getNomeGanhador());
        edtCidadeGanhador.setText(ponteShowPremios.getCidade());
        edtDataSorteio.setText(ponteShowPremios.getDataSorteio());
        edtHoraSorteio.setText(ponteShowPremios.getHoraSorteio());
        // The status is matched without regard to case. A status that is not in the spinner falls
        // back to position 0.
        spnStatus.setSelection(getSpinnerIndex(spnStatus, ponteShowPremios.getStatus()));
        // Keeps the stored image URL, so an update saves the same image unless a new upload
        // replaces CaminhoImagem.
        CaminhoImagem = ponteShowPremios.getCaminhoImagem();

        // ALTERAR O TEXTO DO BOTAO
        cmdEnviar.setText("ATUALIZAR SORTEIO");

        // ALTERAR A VARIAVEL QUE GUARDA O TIPO DO ENVIO
        TipoEnvio = "ALTERACAO";

        Picasso.with(this).load(CaminhoImagem).into(verimagem);

    }

    /**
     * Linear search that returns the first item whose text matches without regard to case. For
     * items [A, b] and text "B" it returns 1. With no match, or a null text
     * (equalsIgnoreCase(null) is false), it returns 0.
     */
    private int getSpinnerIndex(Spinner spinner, String compararTexto) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(compararTexto)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens a chooser over the gallery. The pick comes back to onActivityResult under
     * CHOOSE_IMAGE.
     */
    public void CarregarFoto(View view) {
        Intent t = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(t, "Selecione uma Foto"), CHOOSE_IMAGE);
    }

    /**
     * Asks an external crop activity for a square 340x340 image of imgUrl. Both return-data and
     * EXTRA_OUTPUT are set. If no activity handles the crop action, only a toast is shown, and
     * imgUrl stays set, so the uncropped image can still be uploaded.
     */
    private void performCrop() {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imgUrl, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 340);
            cropIntent.putExtra("outputY", 340);
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Ops - o seu dispositivo não suporta a ação de corte!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Maps the content's MIME type to a file extension through the system table; for example,
     * image/jpeg gives "jpg".
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Button handler. While mUploadTask is still running, it shows a wait message instead of
     * starting another upload.
     */
    public void UploadFoto(View view) {
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(SorteioCadastro.this, "Enviando Foto Aguarde ...", Toast.LENGTH_LONG).show();
        } else {
            uploadImage();
        }
    }

    /**
     * Uploads imgUrl to the FotosPremios folder under a name built from the current time in
     * milliseconds plus the extension, such as <millis>.jpg. The three listeners update the
     * progress bar, report errors, and on success store the download URL.
     */
    private void uploadImage() {
        if (imgUrl != null) {
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(imgUrl));

            mUploadTask = fileReference.putFile(imgUrl)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // Resets the bar half a second after success, so the full bar stays
                            // visible briefly.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadProgress.setProgress(0);
                                }
                            }, 500);
                            Toast.makeText(SorteioCadastro.this, "Foto enviada com sucesso ...", Toast.LENGTH_SHORT).show();

                            final String downloadUrl = taskSnapshot.getDownloadUrl().toString();
                            // Only after this point does a later Cadastrar save the new image. If
                            // the user submits before the upload finishes, the previous
                            // CaminhoImagem value is saved.
                            CaminhoImagem = downloadUrl;
                            Picasso.with(SorteioCadastro.this).load(downloadUrl).into(verimagem);

                        }
                    })

                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(SorteioCadastro.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent; for example, 250 of 1000 bytes gives 25.0,
                            // and the cast makes it 25.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            uploadProgress.setProgress((int) progress);
                        }
                    });
        } else {
            Toast.makeText(this, "Selecione uma foto para enviar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Button handler. The picker always opens on the date captured in onCreate, not on what is in
     * the field. mm - 1 returns the picker to its 0-based month.
     */
    public void DataSorteio(View view) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The listener gets a 0-based month, so 1 is added. Day 5 and month index 2 are
                // formatted as 05/03/<year>, matching the dd/MM/yyyy mask.
                monthOfYear = monthOfYear + 1;
                if (monthOfYear == 13) {
                    monthOfYear = 1;
                }
                String diaString = String.format("%02d", dayOfMonth);
                String mesString = String.format("%02d", monthOfYear);
                edtDataSorteio.setText(diaString + "/" + mesString + "/" + year);
            }
        }, yy, mm - 1, dia).show();
    }

    /**
     * Sends one HTTP POST to the Firebase Cloud Messaging send endpoint, addressed to the
     * notification topic. The body uses the prize name in upper case and the draw date read from
     * the form. Any failure is only logged, and the task returns null.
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
                // The Authorization header value comes entirely from a string resource.
                conn.setRequestProperty("Authorization", getString(R.string.ChaveServidorMensagem));
                conn.setRequestProperty("Content-Type", "application/json");
                JSONObject json = new JSONObject();
                json.put("to", "/topics/" + getString(R.string.Topico_Gupo_Notificacao));
                // NOME DO PREMIO:
                String mensagem = edtNomePremio.getText().toString();
                mensagem = mensagem.toUpperCase();
                // DATA DO SORTEIO:
                String diahora = edtDataSorteio.getText().toString();
                // The sound is named by a file in res/raw and is sent as the notification's sound
                // field.
                String som = "fanfarra_1"; // o som da notificação vai pelo nome do arquivo em res/raw
                JSONObject info = new JSONObject();
                info.put("title", "SHOW DE PRÊMIOS"); //TITULO DA JANELA
                info.put("body", "Sorteio de um(a) " + mensagem + " Dia: " + diahora); // TEXTO EM DESTAQUE
                info.put("sound",som);
                // Channel id from resources, so the notification is shown under the prize-show
                // channel on Android versions that use channels.
                info.put("android_channel_id",getString(R.string.Id_Canal_Notificacao_ShowPremios));
                info.put("icon","logosmall"); //INCONE DA JANELA(ANDROID)
                // Color is sent as a packed ARGB int built from these RGB values.
                info.put("color",Color.rgb(195, 175, 81));
                json.put("notification", info);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(json.toString());
                wr.flush();
                // Opening and closing the input stream makes the request complete. The response
                // body is not read.
                conn.getInputStream().close();
                wr.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.d("Error", "" + e);
            }

            return null;
        }
    }
    /**
     * Runs the UPDATE for the loaded SorteioId with the current field values, showing a progress
     * dialog around the work. The returned message is shown as a toast.
     */
    private class AtualizarDados extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Atualizando dados... Aguarde...");
        }
        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(SorteioCadastro.this, r, Toast.LENGTH_SHORT).show();
            // The screen closes only on success, so after an error the form stays filled and the
            // user can retry.
            if (isSuccess) {

                finish();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Guard that only sets the error message. With a null connection, no statement
                // runs and isSuccess stays false.
                if (con == null) {
                    msg = "Erro de conexao com o servidor";
                } else {
                    PreparedStatement st = con.prepareStatement("UPDATE Sorteio SET Premio=?," +
                            "DataSorteio=?," + "HoraSorteio=?,"+
                            "NomeGanhador=?,"+ "Cidade=?,"+
                            "CaminhoImagem=?,"+ "Status=? WHERE SorteioId = ?");
                    st.setString(1, edtNomePremio.getText().toString());
                    st.setString(2, edtDataSorteio.getText().toString());
                    st.setString(3, edtHoraSorteio.getText().toString());
                    st.setString(4, edtGanhador.getText().toString());
                    st.setString(5, edtCidadeGanhador.getText().toString());
                    // String.valueOf turns a null CaminhoImagem into the text "null" rather than
                    // failing.
                    st.setString(6, String.valueOf(CaminhoImagem));
                    st.setString(7, spnStatus.getSelectedItem().toString());
                    st.setString(8, String.valueOf(SorteioId));
                    st.executeUpdate();
                    msg = "Dados Atualizados com Sucesso!!!";
                    isSuccess = true;
                }
            } catch (ClassNotFoundException e) {
                isSuccess = false;
                msg = "Exceptions Class " + e.getMessage();
            } catch (Exception ex) {
                isSuccess = false;
                msg = "Exceptions rec " + ex.getMessage();
            } finally {
                // Always closes the connection, whatever the outcome. Errors while closing are
                // ignored, so they cannot replace msg.
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            return msg;
        }
    }
    /**
     * Inserts a new draw and, on success, starts Notificar and closes the screen. The two fields
     * below are read when the task is constructed on the main thread, and doInBackground checks
     * them before connecting.
     */
    private class EnviarDados extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;
        String NomePremio = edtNomePremio.getText().toString();
        String DataSorteio = edtDataSorteio.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Sorteio... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(SorteioCadastro.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                // The notification is sent only after a successful insert, and only from this
                // path; edits do not notify.
                Notificar notificar = new Notificar();
                notificar.execute();

                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Validation uses the values captured at construction. Blank (after trimming) prize or
            // date skips the database and returns only the warning.
            if (NomePremio.trim().equals("") || DataSorteio.trim().equals(""))
                msg = "Você deve informa o Premio e a Data do Sorteio!!! ";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        msg = "Erro de conexao com o servidor";
                    } else {
                        PreparedStatement st = con.prepareStatement("INSERT INTO Sorteio (Premio,DataSorteio, HoraSorteio, CaminhoImagem, NomeGanhador, Cidade, Status) " +
                                "values (?,?,?,?,?,?,?)");
                        // The prize name is stored in upper case on insert, while AtualizarDados
                        // stores it as typed.
                        st.setString(1, edtNomePremio.getText().toString().toUpperCase());
                        st.setString(2, edtDataSorteio.getText().toString());
                        st.setString(3, edtHoraSorteio.getText().toString());
                        // Column order differs from AtualizarDados: here CaminhoImagem is
                        // parameter 4, matching the column list of this INSERT.
                        st.setString(4, String.valueOf(CaminhoImagem));
                        st.setString(5, edtGanhador.getText().toString());
                        st.setString(6, edtCidadeGanhador.getText().toString());
                        st.setString(7, spnStatus.getSelectedItem().toString());
                        st.executeUpdate();
                        msg = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    msg = "Exceptions Class " + e.getMessage();
                } catch (SQLException se) {
                    isSuccess = false;
                    msg = "Exceptions Sql " + se.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    msg = "Exceptions rec " + ex.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException e) { }
                }
            }
            return msg;
        }
    }
    /**
     * Button handler. A status of exactly "SELECIONE" blocks the submit. Otherwise TipoEnvio
     * decides between inserting a new draw and updating the loaded one.
     */
    public void Cadastrar(View view) {
        if (spnStatus.getSelectedItem().toString().equals("SELECIONE")) {
            Toast.makeText(this, "Atenção, Selecione o Status do Sorteio", Toast.LENGTH_SHORT).show();
        } else {
            if (TipoEnvio.equals("CADASTRO")) {
                EnviarDados enviarDados = new EnviarDados();
                enviarDados.execute();
            } else {
                AtualizarDados atualizarDados = new AtualizarDados();
                atualizarDados.execute();
            }
        }
    }

    /**
     * Loads a fixed image location into verimagem through Picasso.
     */
    public void carregaimageftp(View v) {
        String img = "ftp://pi@192.168.1.115/home/pi/GANHADOR.png";
        Picasso.with(this).load(img).into(verimagem);
    }

    /**
     * Loads the draw passed as the serializable "SHOW" extra into the form. Without that extra,
     * the screen stays in insert mode with today's dates.
     */
    public void CarregardadosSorteio() {
        // VERIFICA SE RETORNOU COM O VALOR:
        Bundle params = getIntent().getExtras();
        if (params != null && params.containsKey("SHOW")) {
            ponteShowPremios = (PonteShowPremios) params.getSerializable("SHOW");
            preencheDados();
        }
    }
}
