// Replacement for GalleryFinal's ImageLoader (not served by any registry): the app's image loader, whose memory cache the
// picker frees when it closes.
package cn.finalteam.galleryfinal;

public interface ImageLoader {

    void clearMemoryCache();
}
