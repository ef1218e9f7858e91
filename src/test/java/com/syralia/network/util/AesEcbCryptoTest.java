package com.syralia.network.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** Voice messages arrive encrypted and are decrypted with their secret key before playing. */
@RunWith(AndroidJUnit4.class)
public class AesEcbCryptoTest {
    private static final String KEY = "0123456789abcdef";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileEncryptedWithAKeyDecryptsBackToTheOriginal() throws Exception {
        byte[] audio = new byte[3000];
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 7);
        File plain = tmp.newFile("voice.amr");
        Files.write(plain.toPath(), audio);
        File sealed = new File(tmp.getRoot(), "sealed/voice.enc");
        File opened = new File(tmp.getRoot(), "opened/voice.amr");

        AesEcbCrypto.encryptFile(KEY, plain.getPath(), sealed.getPath());
        AesEcbCrypto.decryptFile(KEY, sealed.getPath(), opened.getPath());

        assertNotEquals(audio.length, sealed.length());
        assertArrayEquals(audio, Files.readAllBytes(opened.toPath()));
    }

    @Test
    public void textRoundTripsAndAnEmptyKeyGivesNothing() throws Exception {
        String sealed = AesEcbCrypto.encrypt("{\"imei\":\"x\"}", KEY);
        assertEquals("{\"imei\":\"x\"}", AesEcbCrypto.decrypt(sealed, KEY));
        assertEquals(null, AesEcbCrypto.encrypt("text", ""));
    }
}
