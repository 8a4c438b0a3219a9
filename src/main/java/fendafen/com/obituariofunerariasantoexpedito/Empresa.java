/*
 * Shows a company screen with image views and two contact actions built from string resources. One
 * places a direct phone call, gated on the CALL_PHONE permission; the other opens a WhatsApp chat
 * link through whatever app handles it. DownLoadImageTask fetches a bitmap from a URL on a
 * background thread and sets it into the ImageView it was given.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Empresa extends AppCompatActivity
{
    String img1,img2, img3, img4;
    ImageView ivEmpresa1, ivEmpresa2, ivEmpresa3, ivEmpresa4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa);

        ivEmpresa2 = (ImageView) findViewById(R.id.ivEmpresa2);
        ivEmpresa3 = (ImageView) findViewById(R.id.ivEmpresa3);
        ivEmpresa4 = (ImageView) findViewById(R.id.ivEmpresa4);

        img1 = "";

        img2 = "";

        img3 = "";

        img4 = "";
    }

    public void LigaEmpresa (View view)
    {
        // Dashes are stripped so the tel: URI holds only digits; for example, 1234-5678 becomes
        // 12345678.
        String Telefone = getString(R.string.TelefoneContato).replace("-","");
        Uri uri = Uri.parse("tel:"+ Telefone);
        Intent intent = new Intent(Intent.ACTION_CALL,uri);
        // Without the permission this branch only asks for it, with request code 1, and places no
        // call; a call starts only on a tap made after the permission is granted.
        if (ContextCompat.checkSelfPermission(Empresa.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(Empresa.this, new String[]{Manifest.permission.CALL_PHONE},1);
        }
        else
        {
            startActivity(intent);
        }
    }

    public void EnviaWhats(View view) {
        String num = getString(R.string.WhatsApp).replace("-","");
        // Keeps the last nine characters as the number and the first two as the prefix;
        // 12-34567-8901 gives 55 + 12 + 345678901 = 5512345678901. A number shorter than nine
        // characters makes substring throw.
        String nove = num.substring(num.length()-9);
        String num_WhatsApp = "55"+num.substring(0,Math.min(num.length(),2))+nove;

        String url = "https://api.whatsapp.com/send?phone="+num_WhatsApp;
        Intent mandaWhatsApp = new Intent(Intent.ACTION_VIEW);
        mandaWhatsApp.setData(Uri.parse(url));
        startActivity(mandaWhatsApp);
    }

    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            // The target view is fixed for each task, so each image needs its own task instance.
            this.imageView = imageView;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        @Override
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            }
            // Any failure leaves logo null, and onPostExecute passes that null on to the
            // ImageView.
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        @Override
        protected void onPostExecute(Bitmap result){
            imageView.setImageBitmap(result);
        }
    }
}
