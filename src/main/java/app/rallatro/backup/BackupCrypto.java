/*
 * Encrypts and decrypts the app's backup XML with AES/CBC/PKCS5Padding through static state that
 * all methods share: the password, cipher, salt and key. setPassword must run first, because it
 * stores the password and creates the cipher whose block size sets the IV length. encryptFile
 * streams a backup through createEncryptStream, which writes a random IV, and at security level 1
 * also a random 16-byte salt, ahead of the ciphertext. decryptFile reads that header back through
 * createDecryptStream to rebuild the same key. For any level other than 1 the key comes from the
 * password's SHA-256 digest, so both sides must use the same level.
 */
package app.rallatro.backup;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class BackupCrypto 
{
    /**
     * Stays null until setPassword runs; each create*Stream call initializes it again, and the
     * returned stream keeps using this same instance.
     */
    public static Cipher cipher;
    /**
     * Set for each stream at level 1 and read by deriveKeyPbkdf2, so it must be assigned before
     * that derivation runs.
     */
    public static byte[] salt;
    public static String password;
    /**
     * Replaced on every stream creation with the key derived for that stream.
     */
    public static SecretKeySpec secretKey;
    public static final SecureRandom random = new SecureRandom();

    public static File decryptFile(int securityLevel, String fileDir) throws IOException
    {
        // Input and output names are fixed within fileDir: encrypt_rallatro.xml is read and
        // decrypt_rallatro.xml is written.
        File decryptedFile = new File(fileDir + "/decrypt_rallatro.xml");
        File encryptedFile = new File(fileDir + "/encrypt_rallatro.xml");
        FileInputStream fis = null;
        CipherInputStream cis = null;
        FileOutputStream fos = null;

        try 
        {
            if (!encryptedFile.exists()) 
            {
                Log.e("Encryption", "decrypt: file is not found." + encryptedFile.getName());
                return null;
            }

            if (!decryptedFile.exists() && !decryptedFile.createNewFile()) 
            {
                Log.e("Encryption", "decrypt: Failed to create file: " + decryptedFile.getName());
                return null;
            }

            // Opening the stream truncates any earlier decrypted output, so a zero-length
            // encrypted file leaves an empty decrypted file.
            fos = new FileOutputStream(decryptedFile);
            // An empty input skips the cipher completely, which avoids the IV read failing on a
            // 0-byte file.
            if (encryptedFile.length() > 0) 
            {
                fis = new FileInputStream(encryptedFile);
                cis = createDecryptStream(fis, securityLevel);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = cis.read(buffer, 0, buffer.length)) != -1) 
                {
                    fos.write(buffer, 0, bytesRead);
                }
            }
        }
        catch (Exception e) 
        {
            Log.d("Encryption", e.toString());
            // Every failure is wrapped as an IOException, including a NullPointerException from a
            // cipher that setPassword never created.
            throw new IOException(e);
        }
        finally 
        {
            if (cis != null) 
            {
                // Closing the cipher stream also closes the underlying file stream, and closing
                // fis again afterwards has no effect.
                cis.close();
            }
            if (fos != null) 
            {
                fos.close();
            }
            if (fis != null) 
            {
                fis.close();
            }
        }
        return decryptedFile;
    }

    public static CipherInputStream createDecryptStream(FileInputStream fis, int securityLevel) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException 
    {
        int blockSize = cipher.getBlockSize();
        byte[] iv = new byte[blockSize];
        // A short read counts as corruption: with a 16-byte AES block, the file needs at least 16
        // header bytes, or 32 at level 1.
        int bytesRead = fis.read(iv);

        if (bytesRead != blockSize) 
        {
            throw new IOException("Failed to read IV from input stream");
        }

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        if (securityLevel == 1) 
        {
            // The length must match the 16 salt bytes that createEncryptStream writes right after
            // the IV.
            salt = new byte[16];
            bytesRead = fis.read(salt);
            if (bytesRead != salt.length) 
            {
                throw new IOException("Failed to read salt from input stream");
            }
            
            secretKey = deriveKeyPbkdf2();
        } 
        else 
        {
            secretKey = deriveKeySha256();
        }

        // Initialization must come after key derivation, and the stream is positioned just past
        // the header, so only ciphertext gets decrypted.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        return new CipherInputStream(fis, cipher);
    }

    public static File encryptFile(File backupFile, String encryptedPath, int securityLevel) throws IOException
    {
        File encryptedFile = new File(encryptedPath);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        CipherOutputStream cipherOutputStream = null;

        try 
        {
            // The file is created when missing but only opened when the backup has content, so an
            // empty backup leaves an existing encrypted file unchanged.
            if (!encryptedFile.exists() && !encryptedFile.createNewFile()) 
            {
                Log.e("Encryption", "encrypt: Failed to create file: " + encryptedPath);
                return null;
            }

            if (backupFile.length() > 0) 
            {
                inputStream = new FileInputStream(backupFile);
                fileOutputStream = new FileOutputStream(encryptedFile);
                cipherOutputStream = createEncryptStream(fileOutputStream, securityLevel);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) 
                {
                    cipherOutputStream.write(buffer, 0, bytesRead);
                }
            }
        }
        catch (Exception e) 
        {
            Log.d("Encryption", e.toString());
            throw new IOException(e);
        }
        finally 
        {
            if (inputStream != null) 
            {
                inputStream.close();
            }
            if (cipherOutputStream != null) 
            {
                // Closing the cipher stream first writes the final padded block, so closing
                // fileOutputStream before it would lose the end of the ciphertext.
                cipherOutputStream.close();
            }
            if (fileOutputStream != null) 
            {
                fileOutputStream.close();
            }
        }
        return encryptedFile;
    }

    // Writes the IV, then the salt when the PBKDF2 key is used, ahead of the ciphertext
    public static CipherOutputStream createEncryptStream(FileOutputStream fos, int securityLevel) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException 
    {
        byte[] iv = new byte[cipher.getBlockSize()];

        // A fresh random IV is used for every encryption, so the same backup encrypts to different
        // bytes each time.
        random.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        fos.write(iv);

        if (securityLevel == 1) 
        {
            salt = new byte[16];
            random.nextBytes(salt);
            fos.write(salt);

            secretKey = deriveKeyPbkdf2();
        } 
        else 
        {
            secretKey = deriveKeySha256();
        }

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        return new CipherOutputStream(fos, cipher);
    }

    /**
     * PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit length gives a 32-byte AES-256 key from
     * the password and the current salt.
     */
    public static SecretKeySpec deriveKeyPbkdf2() throws NoSuchAlgorithmException, InvalidKeySpecException 
    {
        char[] passwordChars = password.toCharArray();
        
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec pbeKeySpec = new PBEKeySpec(passwordChars, salt, 1000, 256);
        Key key = factory.generateSecret(pbeKeySpec);

        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    public static SecretKeySpec deriveKeySha256() throws UnsupportedEncodingException, NoSuchAlgorithmException 
    {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] passwordBytes = password.getBytes("UTF-8");
        sha.update(passwordBytes);
        byte[] keyBytes = new byte[16];
        // Keeps the first 16 of the 32 digest bytes, which gives an AES-128 key that depends on
        // the password alone.
        System.arraycopy(sha.digest(), 0, keyBytes, 0, 16);

        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Computes the same key as deriveKeySha256, but each create*Stream call replaces secretKey, so
     * this method mainly has to set the password and create the cipher before any other call.
     */
    public static void setPassword(String pw) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException 
    {
        password = pw;
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] passwordBytes = password.getBytes("UTF-8");
        sha.update(passwordBytes);
        byte[] keyBytes = new byte[16];
        System.arraycopy(sha.digest(), 0, keyBytes, 0, 16);
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        secretKey = new SecretKeySpec(keyBytes, "AES");
    }

}
