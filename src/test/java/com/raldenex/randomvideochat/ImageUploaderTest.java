/*
 * Robolectric test that uploads real image and text files through ImageUploader to a local
 * DetectorServer and checks the nsfw scores or the error code it returns. setUp starts the server
 * on a free port and points the deepai.base.url system property at it. tearDown stops the server
 * and clears the property, so each test gets its own server.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldenex.randomvideochat.api.ImageUploader;
import com.raldenex.randomvideochat.object.DetectNudityAPIResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import detector.DetectorServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    private HttpServer detector;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Port 0 lets the system choose a free port, which is read back from the server address.
        detector = DetectorServer.start(0);
        System.setProperty("deepai.base.url", "http://127.0.0.1:" + detector.getAddress().getPort());
    }

    @After
    public void tearDown() {
        detector.stop(0);
        System.clearProperty("deepai.base.url");
    }

    /**
     * Builds a 20 by 20 image whose top 18 rows have the given colour and whose last two rows are
     * black, always written as PNG whatever the suffix.
     */
    private File png(int rgb, String suffix) throws Exception {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 20; x++)
                image.setRGB(x, y, y < 18 ? rgb : 0x000000);
        File file = File.createTempFile("photo", suffix);
        ImageIO.write(image, "png", file);
        return file;
    }

    private Response<DetectNudityAPIResponse> upload(File file) throws Exception {
        final Object[] result = new Object[1];
        // The callback stores either the response or the failure in the same slot.
        ImageUploader.getInstance(RuntimeEnvironment.getApplication()).upload(file, new Callback<DetectNudityAPIResponse>() {
            @Override
            public void onResponse(Call<DetectNudityAPIResponse> call, Response<DetectNudityAPIResponse> response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Call<DetectNudityAPIResponse> call, Throwable t) {
                result[0] = t;
            }
        });
        // Retrofit calls back on the main looper, so this idles the looper and sleeps up to 500
        // times, about five seconds in all, until a result arrives.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (Response<DetectNudityAPIResponse>) result[0];
    }

    @Test
    public void uploadScoresSkinHighAndBlueLowAndRefusesANonImage() throws Exception {
        // The image filled mostly with the first colour scores 0.9, and the one with the second
        // colour scores 0.
        float skin = upload(png(0xE0AC8C, ".png")).body().getOutput().getNsfwScore();
        assertEquals(0.9f, skin, 0.001f);
        float blue = upload(png(0x1E50C8, ".png")).body().getOutput().getNsfwScore();
        assertEquals(0f, blue, 0.001f);
        // no known extension, so no MIME type: the image is still sent and scored
        float unnamed = upload(png(0xE0AC8C, ".unknown")).body().getOutput().getNsfwScore();
        assertEquals(0.9f, unnamed, 0.001f);

        // A text file is refused with HTTP 400, which arrives in onResponse as an unsuccessful
        // response rather than in onFailure.
        File text = File.createTempFile("notes", ".txt");
        Files.write(text.toPath(), "not an image".getBytes());
        Response<DetectNudityAPIResponse> refused = upload(text);
        assertFalse(refused.isSuccessful());
        assertEquals(400, refused.code());
    }
}
