/*
 * Resolves both paths through MainActivity, hands the two files to its static encrypt or decrypt
 * routine, and posts a success or error reply to the MethodResult through runOnUiThread.
 */
package unnamed;

import com.synerio.player.MainActivity;

import java.io.File;

/**
 * Encrypts (kind 0) or decrypts (kind 1) a download inside the app's private folders off the UI
 * thread, and answers true on it.
 */
public final class FileCryptoTask implements Runnable {
    public final MainActivity activity;
    public final String sourcePath;
    public final String targetPath;
    public final MethodResult result;
    public final byte kind;

    public FileCryptoTask(MainActivity activity, String sourcePath, String targetPath,
                          MethodResult result, byte kind) {
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            // Path resolution sits inside the try, so a failure while resolving a path also
            // becomes an error reply.
            File source = activity.resolveAppPrivateFile(sourcePath);
            File target = activity.resolveAppPrivateFile(targetPath);
            // Any kind other than 0 decrypts.
            if (kind == 0) {
                MainActivity.encryptAudioFile(source, target);
            } else {
                MainActivity.decryptAudioFile(source, target);
            }
            activity.runOnUiThread(() -> result.success(Boolean.TRUE));
        } catch (Exception error) {
            // The error code follows the kind; the lambda captures it along with the exception's
            // message, which may be null.
            String code = kind == 0 ? "DOWNLOAD_FILE_ENCRYPT_ERROR" : "DOWNLOAD_FILE_DECRYPT_ERROR";
            activity.runOnUiThread(() -> result.error(code, error.getMessage(), null));
        }
    }
}
