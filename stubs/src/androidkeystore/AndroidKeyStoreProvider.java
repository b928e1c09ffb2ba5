/*
 * Stand-in for the phone's "AndroidKeyStore" security provider (android.security.keystore2), which
 * the Robolectric host lacks: a key store kept in memory, and AES keys and RSA key pairs (with a
 * certificate that carries the public key) generated into it under the alias of their
 * KeyGenParameterSpec. The test host registers it before the app starts.
 */
package androidkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    final Map<String, Key> keys = new ConcurrentHashMap<>();
    final Map<String, Date> created = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Android key store kept in memory");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new AesGenerator();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new RsaGenerator();
            }
        });
    }

    final Map<String, Certificate> certificates = new ConcurrentHashMap<>();

    /** The certificate of a generated key pair: it holds the public key (no X.509 encoding). */
    static class KeyCertificate extends Certificate {
        final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("AndroidKeyStore");
            this.publicKey = publicKey;
        }

        /**
         * getEncoded returns the public key's own encoding and verify only compares keys, with no
         * signature check; Android's key store instead gives a self-signed X.509 certificate with
         * its real encoding.
         */
        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            if (!key.equals(publicKey)) {
                throw new SignatureException("Not this certificate's key");
            }
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }

        @Override
        public String toString() {
            return "KeyCertificate[" + publicKey.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    class Store extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The password and chain are ignored, so no certificate is kept for a key set this
            // way. Android's key store keeps the chain that comes with a private key.
            keys.put(alias, key);
            created.put(alias, new Date());
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Operation not supported because key encoding is unknown");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Android's key store keeps trusted certificate entries; this stub refuses them, so it
            // never reports a certificate entry or a certificate alias.
            throw new KeyStoreException("Certificate entries are not kept");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
            certificates.remove(alias);
            created.remove(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = certificates.get(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return certificates.get(alias);
        }

        /** As on the phone, an entry needs no password. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = keys.get(alias);
            if (key instanceof PrivateKey) {
                return new KeyStore.PrivateKeyEntry((PrivateKey) key, engineGetCertificateChain(alias));
            }
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return created.get(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
    }

    /** A value of the KeyGenParameterSpec, read by name: it is an app-side class. */
    static Object read(AlgorithmParameterSpec params, String getter) throws InvalidAlgorithmParameterException {
        try {
            return params.getClass().getMethod(getter).invoke(params);
        } catch (Exception e) {
            throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required", e);
        }
    }

    /** Takes the alias and key size from the KeyGenParameterSpec. */
    class AesGenerator extends KeyGeneratorSpi {
        String alias;
        int keySize;
        SecureRandom random;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) read(params, "getKeystoreAlias");
            keySize = (Integer) read(params, "getKeySize");
            this.random = random;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is required");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(keySize > 0 ? keySize : 128, random != null ? random : new SecureRandom());
                SecretKey key = generator.generateKey();
                // This is an ordinary software key: getEncoded returns its bytes, and the spec's
                // purposes and block modes are not enforced. Keys from Android's key store give no
                // encoding and are bound to those rules.
                keys.put(alias, key);
                created.put(alias, new Date());
                return key;
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** RSA key pairs of the KeyGenParameterSpec's alias and RSAKeyGenParameterSpec. */
    class RsaGenerator extends KeyPairGeneratorSpi {
        String alias;
        AlgorithmParameterSpec rsa;
        SecureRandom random;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) read(params, "getKeystoreAlias");
            rsa = (AlgorithmParameterSpec) read(params, "getAlgorithmParameterSpec");
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is required");
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                if (rsa != null) {
                    generator.initialize(rsa, random);
                } else {
                    generator.initialize(2048, random);
                }
                KeyPair pair = generator.generateKeyPair();
                // As with AES, the private key here can be exported and has no use restrictions,
                // unlike a key held by Android's key store.
                keys.put(alias, pair.getPrivate());
                certificates.put(alias, new KeyCertificate(pair.getPublic()));
                created.put(alias, new Date());
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
