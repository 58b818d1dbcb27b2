import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

/**
 * Background thread that fills a PhotoForm with the downloaded photo or a notice text, then swaps
 * Cancel for Close.
 */
final class PhotoLoader extends Thread
{
  private final PhotoForm photoMenu;


  PhotoLoader(PhotoForm photoMenu)
  {
    this.photoMenu = photoMenu;
  }


  /* Body of the thread */
  @Override
  public final void run()
  {
    // A URL that is null or no longer than 4 characters counts as no photo.
    if (PhotoForm.getImageUrl(photoMenu) == null || PhotoForm.getImageUrl(photoMenu).length() <= 4) {
      if (photoMenu.size() > 0) {
        photoMenu.deleteAll();
      }
      // Case-insensitive match with the logged-in user picks the longer hint on how to upload
      // one's own photo.
      if (PhotoForm.getOwnerName(photoMenu).toLowerCase().compareTo(
              PhotoForm.getMidlet(photoMenu).settings.userName.toLowerCase()) == 0) {

        photoMenu.append("Tidak punya foto atau foto belum direview. " +
                "Supaya punya foto, kirim foto anda " +
                                   "lewat Upload Foto atau kirim lewat MMS ke 9554.");

      } else {
        photoMenu.append("Tidak punya foto.");
      }
    } else {
      try {

        /* Download image data */
        Image image = null;

        /* Try to display image */
        image = PhotoForm.loadImageFrom(photoMenu, PhotoForm.getImageUrl(photoMenu));
        if (image != null) {

          /* Add items */
          if (photoMenu.size() > 0) {
            photoMenu.deleteAll();
          }
          photoMenu.append(new ImageItem
                                    (
                                      null, image,
                                      ImageItem.LAYOUT_CENTER,
                                      null));

          photoMenu.addCommand(PhotoForm.getSaveCommand(photoMenu));

          /* Fail to display image */
        } else {
          if (photoMenu.size() > 0) {
            photoMenu.deleteAll();
          }
          photoMenu.append("Proses gagal.");
        }

        /* Fail */
      } catch (Exception e) {
        if (photoMenu.size() > 0) {
          photoMenu.deleteAll();
        }
        photoMenu.append("Proses gagal.");
      }
    }

    /* Finish */
    photoMenu.removeCommand(PhotoForm.getCancelCommand(photoMenu));
    PhotoForm.markLoaded(photoMenu, (char)2);
    photoMenu.addCommand(PhotoForm.getCloseCommand(photoMenu));
  }
}
