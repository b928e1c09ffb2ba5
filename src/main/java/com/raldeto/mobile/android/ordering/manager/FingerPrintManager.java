/*
 * Keeps one app-wide object that wraps an AES key in the Android key store so that data can be
 * encrypted or decrypted only after a fingerprint is accepted. The constructor opens the key store
 * and the AES key generator, looks up the keyguard and fingerprint services, and creates the key
 * under DEFAULT_KEY_NAME if it is missing and a fingerprint service exists. Callers run
 * initCipher(mode) first, which builds the cipher and stores it in cryptoObject, and then
 * startListening, which authenticates against that object. AuthFingerprintCallback posts success
 * or fail events on the application's event bus, and a success event carries the unlocked cipher.
 * tryEncrypt saves the IV in shared preferences under "fingerPrintIV", initCipher in decrypt mode
 * reads it back, and decrypt then uses cryptoObject's cipher.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.FingerprintFailEvent;
import com.raldeto.mobile.android.ordering.event.network.FingerprintSuccessEvent;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import androidx.core.content.ContextCompat;

public class FingerPrintManager {

    /**
     * Alias of the AES key that getKey reads, the private createKey() generates and initCipher
     * deletes once the key is permanently invalidated.
     */
    static final String DEFAULT_KEY_NAME = "hl_fgp_key";

    private static final String TAG = "FingerPrintManager";
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    /**
     * Created on the first getIntance call; later calls ignore their argument and return this same
     * object.
     */
    private static FingerPrintManager intance;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    CancellationSignal cancellationSignal;
    FingerprintManager.CryptoObject cryptoObject;
    private Cipher defaultCipher;
    private HlMainApplication context;
    private Cipher cipherNotInvalidated;
    /**
     * Holds -1 until initCipher runs, and after that the last mode passed to it.
     */
    int encryptMode = -1;

    public static FingerPrintManager getIntance(HlMainApplication context) {
        if (intance == null) {
            intance = new FingerPrintManager(context);
        }
        return intance;
    }

    /**
     * A missing key store or AES generator is fatal and is rethrown unchecked, because no other
     * method here can work without them.
     */
    private FingerPrintManager(HlMainApplication ctx) {
        context = ctx;
        // Initialize the KeyStore and KeyGenerator
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        keyguardManager = context.getSystemService(KeyguardManager.class);
        fingerprintManager = context.getSystemService(FingerprintManager.class);
        // Without a fingerprint service the constructor stops before getKey, so no key is
        // generated on such devices.
        if(fingerprintManager == null){
            return;
        }


        getKey();

    }

    /**
     * Loads the Android key store and returns the key stored under DEFAULT_KEY_NAME, generating it
     * through createKey() when absent. Each listed key-store failure is logged and gives null, and
     * createKey() also returns null on failure, so callers may receive null.
     */
    private SecretKey getKey() {
        SecretKey secretKey = null;
        try {
            mKeyStore.load(null);
            secretKey = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME, null);
            if(secretKey != null){
                return secretKey;
            }
            else{
                return createKey();
            }
        } catch (IOException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.e("exception",Log.getStackTraceString(e));

        } catch (CertificateException e) {
            Log.e("exception",Log.getStackTraceString(e));

        } catch (UnrecoverableKeyException e) {
            Log.e("exception",Log.getStackTraceString(e));

        } catch (KeyStoreException e) {
            Log.e("exception",Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Unlike the private createKey(), this uses the caller's alias and sets whether enrolling a
     * new fingerprint invalidates the key. Failures are logged and rethrown unchecked.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {

        try {
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);
            builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {

            Log.e("exception",Log.getStackTraceString(exc));
            throw new RuntimeException(exc);
        }

    }



    /**
     * Expects Base64 NO_WRAP ciphertext and runs it through cryptoObject's cipher. That cipher
     * must come from initCipher(Cipher.DECRYPT_MODE), and because the key requires user
     * authentication, a fingerprint must have been accepted for it first. A padding or block-size
     * error gives null.
     */
    public String decrypt(String data){


        byte[] decodedData = Base64.decode(data, Base64.NO_WRAP);
        String encryptedData;
        try {
            // The bytes are turned into text with the platform default charset, the same charset
            // tryEncrypt uses with getBytes.
            encryptedData = new String(cryptoObject.getCipher().doFinal(decodedData));
            return encryptedData;
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Log.e(TAG,"Failed to encrypt the data with the generated key."+e.getMessage());
            return null;
        }


    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * Builds a new "AES/CBC/PKCS7Padding" cipher on each call. In encrypt mode the cipher chooses
     * its own IV. In decrypt mode it must reuse the IV that tryEncrypt saved. Returns true once
     * cryptoObject wraps the new cipher, and false on any failure.
     */
    public boolean initCipher(int mode) {
        SecretKey secretKey = null;
        IvParameterSpec iv = null;
        try {
            mKeyStore.load(null);
            String transformation = KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7;
            defaultCipher = Cipher.getInstance(transformation);
            encryptMode = mode;
            if(mode == Cipher.ENCRYPT_MODE){
                secretKey = getKey();
                defaultCipher.init(mode, secretKey);
            }
            else{
                // Decryption reuses the IV stored when the data was encrypted
                byte[] ivByte = Base64.decode(context.getSharedPreferences().getString("fingerPrintIV", ""), Base64.DEFAULT);
                iv = new IvParameterSpec(ivByte);
                secretKey = getKey();
                defaultCipher.init(mode, secretKey,iv);
            }

            // Replaces the previous crypto object, so startListening and decrypt always work with
            // the cipher from the latest initCipher call.
            cryptoObject = new FingerprintManager.CryptoObject(defaultCipher);
            return true;

        }
        catch (KeyPermanentlyInvalidatedException e){
            try {
                mKeyStore.deleteEntry(DEFAULT_KEY_NAME);
            } catch (KeyStoreException e1) {
                e1.printStackTrace();
            }
            return false;
        }
        catch (InvalidKeyException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (java.security.NoSuchAlgorithmException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (NoSuchPaddingException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (CertificateException e) {
            Log.e("exception",Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("exception",Log.getStackTraceString(e));
        }
        return false;
    }

    public boolean isFingerPrintManagerAvailable(){
        return fingerprintManager != null;
    }

    /**
     * True only when the service exists, the hardware is present and at least one fingerprint is
     * enrolled.
     */
    public boolean isFingerprintAuthAvailable() {
        return (isFingerPrintManagerAvailable() && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints());
    }

    /**
     * Creates a new CancellationSignal on each call, so stopListening cancels only the latest
     * request. Without USE_FINGERPRINT permission it returns without authenticating and posts no
     * event. With a null handler, results arrive on the main looper.
     */
    public void startListening() {
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new AuthFingerprintCallback(), null);
    }


    /**
     * Exceptions are swallowed, so calling this before startListening, while the signal is still
     * null, has no effect.
     */
    public void stopListening() {
        try {
            cancellationSignal.cancel();
            cancellationSignal = null;
        } catch (Exception exc) {
        }
    }

    /**
     * Turns the system's authentication results into bus events that UI code consumes.
     */
    class AuthFingerprintCallback extends FingerprintManager.AuthenticationCallback{

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Passes on the system's error text and code unchanged.
            context.getEventBus().post(new FingerprintFailEvent(errString.toString(), errMsgId));
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Posts the success event 1300 ms later through a Handler on the callback's thread.
            // The event carries the authenticated cipher, which callers hand to tryEncrypt or use
            // to decrypt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.getEventBus().post(new FingerprintSuccessEvent(result.getCryptoObject().getCipher()));
                }
            }, 1300);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that does not match is reported with the string resource and code -1
            // instead of a system error code.
            context.getEventBus().post(new FingerprintFailEvent(context.getString(R.string.error_fingerprint_unrecognized), -1));
        }
    }

    /**
     * Encrypts the text's default-charset bytes with the authenticated cipher and returns them as
     * Base64 NO_WRAP. The IV is then read from defaultCipher and committed under "fingerPrintIV",
     * overwriting the last one, so only the newest ciphertext can be decrypted. A failure gives
     * null.
     */
    public String tryEncrypt(String data, Cipher cipher) {
        String base64 = null;
        try {
            byte[] encrypted = cipher.doFinal(data.getBytes());
            base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            // The IV is stored so the data can be decrypted later
            byte[] iv = defaultCipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
            SharedPreferences sharedPreferences = context.getSharedPreferences();
            String ivString = Base64.encodeToString(iv,Base64.DEFAULT);
            sharedPreferences.edit().putString("fingerPrintIV", ivString).commit();
            return base64;
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Log.e(TAG,"Failed to encrypt the data with the generated key."+e.getMessage());
        } catch (InvalidParameterSpecException e) {
            Log.e(TAG,"Failed to encrypt the data with the generated key."+e.getMessage());

        }
        return null;
    }

    /**
     * Generates the default AES key for CBC with PKCS7 padding that requires user authentication.
     * The invalidation flag keeps the platform default. Any exception gives null.
     */
    private SecretKey createKey() {

        try {

            mKeyGenerator.init(new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            return mKeyGenerator.generateKey();
        } catch (Exception exc) {
            return null;
        }
    }

}
