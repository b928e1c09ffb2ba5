/*
 * Keeps one shared object that, when built, makes sure a 3072-bit RSA key pair exists under
 * KS_ALIAS in the Android key store. If creating it throws, availableKs is cleared. encrypt uses
 * the certificate's public key and decrypt the private key, both with RSA/NONE/PKCS1Padding, and
 * exchange Base64 NO_WRAP text. The preference methods store strings in caller-supplied
 * SharedPreferences. A value is either encrypted whole under its key, or split into 100-character
 * chunks under key_1 to key_n with the count under key_COUNT. When the key store is unavailable,
 * values are written and read as given.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * Clase encargada de salvar las transacturas seguras las cuales estan compuestas por:
 * Signing Key
 * Access Token (AT)
 * Refresh Token (RT)
 * Server Token (ST)
 * Las cuales se guardan mediante un OS keystore.
 *
 */
public class KeystoreManager {

    /**
     * Constantes necesarias para las transacciones seguras.
     */
    public interface SecurityConstants {
        String TYPE_RSA = "RSA";
        String SIGNATURE_SHA256withRSA = "SHA256withRSA";
        String SIGNATURE_SHA512withRSA = "SHA512withRSA";
        String BLOCKING_MODE = "NONE";
        String PADDING_TYPE = "PKCS1Padding";
        /** El String del keystore de android mediante el cual se guarda la firma (ES UNICO AL APP). */
        String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    }

    public static final String PREFERENCE_AT = "PREFERENCE_AT";
    public static final String PREFERENCE_RT = "PREFERENCE_RT";
    public static final String PREFERENCE_ST = "PREFERENCE_ST";
    public static final String PREFERENCE_WT = "PREFERENCE_WT";
    public static final String TAG = "KeyStoreHelper";
    /**
     * The alias that every secure preference method uses for encryption and decryption.
     */
    public static final String KS_ALIAS = "GdoV2ks";
    private static KeystoreManager instance;

    //indica si el keystore esta disponible o se dan error en la invocacion
    boolean availableKs = true;

    /**
     * limite de stringo permitodo por algoritmo.
     */
    public static final int MAX_SIZE = 100;

    /**
     * Any exception while creating keys, including the RuntimeException thrown by createKeysM,
     * switches every preference method to plain storage for the life of this object.
     */
    private KeystoreManager(Context context) {
        try {
            createKeys(context,KS_ALIAS);
        } catch (Exception e) {
            availableKs = false;
        }


    }

    /**
     * Generates the pair only if the alias is absent, so one pair is reused across launches. A
     * lookup error counts as absent and leads to generation.
     */
    private void createKeys(Context context, String ks_alias) {
        if (isSigningKey(ks_alias)) {
            return;
        }

        // Passed through to setUserAuthenticationRequired, so using the key never needs a
        // lock-screen check.
        boolean requireConfirmation = false;
        createKeysM(ks_alias, requireConfirmation);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createKeysJBMR2(Context context, String ks_alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        //Cargamos calendasdario de inicio
        Calendar start = new GregorianCalendar();
        //Cargamos calendario de vencimiento de clave
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 30);

        KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(ks_alias) // Key alias
                .setSubject(new X500Principal("CN=" + ks_alias)) // Cert subject
                .setSerialNumber(BigInteger.valueOf(Math.abs(ks_alias.hashCode()))) // Cert serial number
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(SecurityConstants.TYPE_RSA, SecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        kpg.initialize(keyPairGeneratorSpec);

        KeyPair keyPair = kpg.generateKeyPair();
        String s = keyPair.getPublic().toString();


    }

    /**
     * Generates RSA with exponent F4 (65537), PKCS1 padding and SHA-256, SHA-384 or SHA-512
     * digests, for both encryption and decryption. The boolean goes to
     * setUserAuthenticationRequired. Checked failures are rethrown unchecked so the constructor
     * can catch them.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void createKeysM(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                    SecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);


// Set the alias of the entry in Android KeyStore where the key will appear
// and the constrains (purposes) in the constructor of the Builder


            keyGen.initialize(
                    new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(3072, RSAKeyGenParameterSpec.F4))
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(SecurityConstants.PADDING_TYPE)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                            .setUserAuthenticationRequired(invalidatedByBiometricEnrollment)
                            .build());
            KeyPair keyPair = keyGen.generateKeyPair();
            String s = keyPair.getPublic().toString();
        } catch (NoSuchProviderException | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new cipher on each call. Its padding has to be one that createKeysM authorised for
     * the key, or the key store refuses to initialise it.
     */
    private Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(String.format("%s/%s/%s", SecurityConstants.TYPE_RSA,
                SecurityConstants.BLOCKING_MODE, SecurityConstants.PADDING_TYPE));
    }

    /**
     * Only the first call's context is used, and availableKs is fixed when the object is built.
     */
    public static KeystoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeystoreManager(context);
        }
        return instance;

    }

    /**
     * Loads a fresh key-store handle on each call. Gives null when the alias is missing, holds no
     * private-key entry, or the lookup throws, and logs the error in that last case.
     */
    private KeyStore.PrivateKeyEntry getPrivateKeyEntry(String ks_alias) {
        try {
            KeyStore ks = KeyStore.getInstance(SecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            ks.load(null);
            KeyStore.Entry entry = ks.getEntry(ks_alias, null);

            if (entry == null)
                return null;

            if (!(entry instanceof KeyStore.PrivateKeyEntry))
                return null;

            return (KeyStore.PrivateKeyEntry) entry;
        } catch (Exception e) {

            Log.e(TAG, e.getMessage(), e);

            return null;
        }
    }

    /**
     * True when the alias exists in the key store. Any error is logged and counts as false.
     */
    private boolean isSigningKey(String ks_alias) {
        try {

            KeyStore ks = KeyStore.getInstance(SecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            ks.load(null);
            return ks.containsAlias(ks_alias);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Gives null for a null alias or a missing entry. Any other failure, such as input that is not
     * Base64 from encrypt, is rethrown unchecked.
     */
    public String decrypt(String ks_alias, String input) {
        if (ks_alias == null)
            return null;

        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(ks_alias);
            if (privateKeyEntry == null)
                return null;

            // Return the Decryption of the value
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] data = cipher.doFinal(Base64.decode(input, Base64.NO_WRAP));
            return new String(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypts the default-charset bytes with the certificate's public key and returns Base64
     * NO_WRAP. Gives null when there is no entry, and rethrows other failures unchecked.
     */
    public String encrypt(String ks_alias, String input) {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(ks_alias);
            if (privateKeyEntry == null)
                return null;

            // Return the Encryption of the value
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
            Cipher cipher = getCipher();
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(input.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When a count is stored, decrypts chunks 1 to n in order and joins them, and a missing chunk
     * gives null. Otherwise it decrypts the whole value stored under the key. Exceptions,
     * including the ones decrypt rethrows, also give null. Without the key store the raw stored
     * string is returned.
     */
    public String getSecurePreference(SharedPreferences sharedPreferences, String keyPreference) {

         // An absent count reads as 0, which selects the whole-value path.
         int chunks = sharedPreferences.getInt(keyPreference + "_COUNT", 0);

        try {

            if (availableKs) {

                if (chunks > 0) {
                    //Si la cadena es mayor a 100 se dividen
                    String retVal = "";
                    for (int i = 0; i < chunks; i++) {
                        String value = sharedPreferences.getString(keyPreference + "_" + (i + 1), null);
                        if (value == null)
                            return null;
                        retVal = retVal + decrypt(KS_ALIAS, value);
                    }
                    return retVal;

                } else {
                    //sino el valor se guardo completo bajo la llave
                    String value = sharedPreferences.getString(keyPreference, null);

                    if (value == null) {
                        return null;
                    }
                    return decrypt(KS_ALIAS, value);
                }


            } else {
                return sharedPreferences.getString(keyPreference, null);
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the encoded certificate of the key pair as Base64 NO_WRAP. Gives null for a null
     * alias, a missing entry, a missing certificate or an encoding error.
     */
    public String getSigningKey(String ks_alias) {
        if (ks_alias == null)
            return null;

        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(ks_alias);
        if (privateKeyEntry == null)
            return null;

        Certificate certificate = privateKeyEntry.getCertificate();
        if (certificate == null)
            return null;

        try {
            return Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    public boolean isAvailableKs() {
        return availableKs;
    }

    /**
     * Removes the whole-value key, then, if a count exists, each chunk key and finally the count,
     * committing each removal on its own. Errors are swallowed.
     */
    public void removePreference(SharedPreferences sharedPreferences, String keyPreference) {

        try {
            sharedPreferences.edit().remove(keyPreference).commit();

            int chunks = sharedPreferences.getInt(keyPreference + "_COUNT", 0);

            if(chunks > 0 ) {
                //elimina partes
                for(int i = 0; i < chunks; i++) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(keyPreference + "_" + (i +1)).commit();
                }
                sharedPreferences.edit().remove(keyPreference + "_COUNT").commit();

            }

        }catch (Exception e){}
    }

    /**
     * A value over MAX_SIZE is cut into chunks that are encrypted separately. Example: 250
     * characters gives 3 chunks, 0-100, 100-200 and 200-250, stored as key_1 to key_3 with
     * key_COUNT = 3. Encryption errors are swallowed, so nothing reports a failed save.
     */
    public void saveSecurePreference(SharedPreferences sharedPreferences, String preferenceKey, String value) {


        if (availableKs) {
            try {
                //los valores mayores a MAX_SIZE se cifran y guardan por partes
                if (value.length() > MAX_SIZE) {
                    // Rounds the division up: 300 characters gives 3 chunks and 301 gives 4.
                    int chunks = (value.length() % MAX_SIZE) > 0
                            ? (value.length() / MAX_SIZE) + 1
                            : (value.length() / MAX_SIZE);
                    for (int i = 0; i < chunks; i++) {
                        String chunk;

                        // The last chunk takes whatever is left up to the end of the string.
                        if ((chunks - 1) == i) {
                            chunk = encrypt(KS_ALIAS, value.substring(i * MAX_SIZE, value.length()));
                        } else {
                            chunk = encrypt(KS_ALIAS, value.substring(i * MAX_SIZE, (i * MAX_SIZE) + MAX_SIZE));
                        }

                        sharedPreferences.edit().putString(preferenceKey + "_" + (i + 1), chunk).commit();
                    }

                    // The count is written last. While it is above 0, getSecurePreference reads
                    // only the chunks and ignores any whole value stored earlier under the plain
                    // key.
                    sharedPreferences.edit().putInt(preferenceKey + "_COUNT", chunks).commit();

                } else {
                    String encryptedValue = encrypt(KS_ALIAS, value);
                    // Removing the count makes reads use this whole value. Chunk entries from an
                    // earlier save stay in place but are no longer read.
                    sharedPreferences.edit().putString(preferenceKey, encryptedValue).remove(preferenceKey + "_COUNT").commit();
                }
            } catch (Exception e) {

            }
        } else {
            // Without the key store, the PREFERENCE_RT key is never written, and every other key
            // is stored as plain text.
            if (!KeystoreManager.PREFERENCE_RT.equals(preferenceKey)) {
                sharedPreferences.edit().putString(preferenceKey, value).commit();
            }
        }

    }
}
