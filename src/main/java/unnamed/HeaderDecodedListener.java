/*
 * Passes each ImageDecoder header callback to MainActivity's static onHeaderDecoded with the
 * decoder, image info and source unchanged.
 */
package unnamed;

import android.graphics.ImageDecoder;

import com.synerio.player.MainActivity;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info,
                                      ImageDecoder.Source source) {
        MainActivity.onHeaderDecoded(decoder, info, source);
    }
}
