package fendafen.com.obituariofunerariasantoexpedito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, on Robolectric (the host here), against the MariaDB of strings.xml:
 * the launcher activity, or the one named by -Dactivity, with string extras from -Dextras=k=v,k=v.
 * Lets its loads finish, prints what the screen says and saves it to target/screen-NAME.png.
 * Not a test (the name is outside surefire's defaults): run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String nome = System.getProperty("activity", "");
        if (nome.isEmpty() || nome.startsWith("$")) nome = "menu";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String extras = System.getProperty("extras", "");
        if (!extras.isEmpty() && !extras.startsWith("$")) {
            for (String par : extras.split(",")) {
                String[] kv = par.split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the host plays no sound
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + nome);
        Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
        long fim = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View tela = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + nome + ": " + BaseTest.textos(tela));
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + nome + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN saved to " + png.getAbsolutePath());
    }
}
