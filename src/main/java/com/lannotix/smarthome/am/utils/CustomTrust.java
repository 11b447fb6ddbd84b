/*
 * Builds an OkHttpClient that checks server certificates only against the certificates read from
 * trustedCertificatesInputStream, and keeps the SSLSocketFactory built along the way. The
 * constructor loads those certificates into an in-memory KeyStore and derives an X509TrustManager
 * from it. It then initializes a TLS SSLContext with that manager and hands the same factory and
 * manager to the OkHttp builder, together with an optional proxy and a logging interceptor. Both
 * results are fixed once construction ends.
 */
package com.lannotix.smarthome.am.utils;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class CustomTrust {
    private final OkHttpClient client;
    private SSLSocketFactory sslSocketFactory;
    /**
     * No proxy and no HTTP logging.
     */
    public CustomTrust(){
        this(null, false);
    }

    public CustomTrust(boolean showlog){
        this(null, showlog);
    }

    /**
     * A null proxy is passed straight to the builder. A GeneralSecurityException from the TLS
     * setup is rethrown unchecked, so callers need no throws clause.
     */
    public CustomTrust(@Nullable Proxy proxy, boolean showlog){
        X509TrustManager trustManager;
        try{
            trustManager = trustManagerForCertificates(trustedCertificatesInputStream());
            SSLContext sslContextFactory = SSLContext.getInstance("TLS");
            // Only trust managers are supplied; the null key managers and null random source fall
            // back to provider defaults.
            sslContextFactory.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContextFactory.getSocketFactory();
        }catch(GeneralSecurityException e){
            throw new RuntimeException(e);
        }
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of every request and response. NONE silences the
        // interceptor while it stays in the chain.
        if(showlog){
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else{
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        //获取自签名证书 OkHttpClient
        client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .proxy(proxy)
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Returns the single client built in the constructor, so all callers share its settings.
     */
    public OkHttpClient getSelfAssignedClient(){
        return client;
    }

    /**
     * Exposes the same factory the client uses, so other socket code can reuse this certificate
     * setup.
     */
    public SSLSocketFactory getSSLSocketFactory(){
        return sslSocketFactory;
    }

    /**
     * Reads every X.509 certificate from the stream and stores each in a fresh in-memory KeyStore.
     * It then lets the default TrustManagerFactory build a manager from that store. An empty
     * certificate set is rejected before any store is created.
     */
    private X509TrustManager trustManagerForCertificates(InputStream in)
            throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        String password = "password"; // Any password will work.
        char[] passwordChars = password.toCharArray();
        KeyStore keyStore = newEmptyKeyStore(passwordChars);
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases only need to be unique: three certificates get "0", "1" and "2".
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, passwordChars);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing from this store makes validation use these entries rather than the
        // platform's default CA set.
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is required, because both SSLContext.init here and the
        // OkHttp builder take that single manager.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    /**
     * Creates a store of the platform's default type, protected by the given password. An
     * IOException from load is treated as impossible and rethrown as an AssertionError.
     */
    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private InputStream trustedCertificatesInputStream(){
        return null;
    }
}
