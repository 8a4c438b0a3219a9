/*
 * Checks that the background sound service loops its player while started and releases the player
 * on destroy.
 */
package fendafen.com.obituariofunerariasantoexpedito.Utilitarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSoundServiceTest {

    @Test
    public void playsInALoopWhileStartedAndReleasesWhenDestroyed() {
        // Gives every data source an empty MediaInfo, so the shadow player can prepare without
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ServiceController<BackgroundSoundService> controller = Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
        BackgroundSoundService servico = controller.get();
        assertTrue(servico.player.isPlaying());
        assertTrue(servico.player.isLooping());
        controller.destroy();
        // END is the state a MediaPlayer reaches after release(), so destroying the service must
        // release its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(servico.player).getState());
    }
}
