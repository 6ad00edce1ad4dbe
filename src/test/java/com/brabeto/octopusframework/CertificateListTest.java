/*
 * Checks the certificate list download and pinning with the test Phone, whose server signs the
 * list. A certificate is pinned only after a list with a valid signature has been downloaded and
 * cached, and the trust manager refuses a server certificate that no trusted authority signed.
 * Each pinner() call builds a new production client, so it always picks up the certificates cached
 * at that moment.
 */
package com.brabeto.octopusframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.cert.CertUtils;
import com.brabeto.cardoperation.core.http.AlwaysTrustServerTrustManager;
import com.brabeto.cardoperation.core.http.OkHttpEventHandler;
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory;
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor;
import com.brabeto.cardoperation.util.SharedPreferenceHelper;

import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.CertificatePinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PaymentServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class CertificateListTest {

    private Phone phone;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // Shuts down whatever the Phone started so the next test starts fresh.
        phone.close();
    }

    private static Certificate next() throws Exception {
        // Reads the next.crt file that the server's certificate files also provide; it is the
        // certificate the list is expected to pin.
        try (InputStream in = Files.newInputStream(PaymentServer.certFile("next.crt"))) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    private CertificatePinner pinner() {
        SetTimeoutInterceptor timeouts = new SetTimeoutInterceptor(1000, 1000, 1, false);
        return ProductionModeHttpClientFactory.getClient(context, timeouts,
                new OkHttpEventHandler(context, Configs.omnUrl, timeouts, "")).certificatePinner();
    }

    private List<String> cached() {
        return SharedPreferenceHelper.getInstance().getCachedCertsX509(context);
    }

    @Test
    public void signedListIsStoredAndPinnedAndABadSignatureIsRefused() throws Exception {
        Certificate next = next();
        // Before any list has been downloaded, next.crt is not pinned for 127.0.0.1.
        assertThrows(SSLPeerUnverifiedException.class, () -> pinner().check("127.0.0.1", List.of(next)));

        PrivateKey own = phone.server.certListSigningKey;
        // Signing with a newly generated RSA key makes the signature wrong, so the downloaded list
        // must be rejected and nothing cached.
        phone.server.certListSigningKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        CertUtils.downloadCerts(context, Configs.certsConfigUrl, Configs.omnUrl);
        assertTrue(cached() == null || cached().isEmpty());

        // Puts the real key back so the next download verifies and two certificates are cached.
        phone.server.certListSigningKey = own;
        CertUtils.downloadCerts(context, Configs.certsConfigUrl, Configs.omnUrl);
        assertEquals(2, cached().size());
        // This call must now succeed without throwing, because the cached list has been picked up
        // by the new client.
        pinner().check("127.0.0.1", List.of(next));
    }

    @Test
    public void serverCertificateThatNoTrustedAuthoritySignedIsRefused() throws Exception {
        X509Certificate[] chain = {(X509Certificate) next()};
        assertThrows(CertificateException.class, () -> new AlwaysTrustServerTrustManager().checkServerTrusted(chain, "RSA"));
    }
}
