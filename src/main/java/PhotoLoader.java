/*
 * A background thread that fills a PhotoForm with either a photo or a status message, using
 * PhotoForm's static accessors for its state. A URL that is null or at most four characters counts
 * as no photo; the message is longer when the owner is the logged-in user. Otherwise the thread
 * loads the image and shows it centered with a save command, or shows a failure text. Every path
 * ends the same way: cancel is swapped for close and markLoaded is called.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

final class PhotoLoader extends Thread
{
  private final PhotoForm photoForm;


  PhotoLoader(PhotoForm photoForm)
  {
    this.photoForm = photoForm;
  }


  /* Body of the thread */
  @Override
  public final void run()
  {
    // The length test treats a short value as absent; e.g. "" or a four-character string gives the
    // no-photo branch without a network load.
    if (PhotoForm.getImageUrl(photoForm) == null || PhotoForm.getImageUrl(photoForm).length() <= 4) {
      // Clearing happens only when items exist, so earlier content is replaced rather than
      // appended to.
      if (photoForm.size() > 0) {
        photoForm.deleteAll();
      }
      // The comparison ignores case, so the owner's own profile gets the longer message on how to
      // supply a photo.
      if (PhotoForm.getOwnerName(photoForm).toLowerCase().compareTo(
              PhotoForm.getMidlet(photoForm).settings.userName.toLowerCase()) == 0) {

        photoForm.append("Tidak punya foto atau foto belum direview. " +
                "Supaya punya foto, kirim foto anda " +
                                   "lewat Upload Foto atau kirim lewat MMS ke 9554.");

      } else {
        photoForm.append("Tidak punya foto.");
      }
    } else {
      try {

        /* Download image data */
        Image image = null;

        /* Try to display image */
        image = PhotoForm.loadImageFrom(photoForm, PhotoForm.getImageUrl(photoForm));
        // A null image gets the same failure text as an exception, and no save command is added.
        if (image != null) {

          /* Add items */
          if (photoForm.size() > 0) {
            photoForm.deleteAll();
          }
          photoForm.append(new ImageItem
                                    (
                                      null, image,
                                      ImageItem.LAYOUT_CENTER,
                                      null));

          // The save command is offered only after an image has actually been appended.
          photoForm.addCommand(PhotoForm.getSaveCommand(photoForm));

          /* Fail to display image */
        } else {
          if (photoForm.size() > 0) {
            photoForm.deleteAll();
          }
          photoForm.append("Proses gagal.");
        }

        /* Fail */
      } catch (Exception e) {
        if (photoForm.size() > 0) {
          photoForm.deleteAll();
        }
        photoForm.append("Proses gagal.");
      }
    }

    /* Finish */
    photoForm.removeCommand(PhotoForm.getCancelCommand(photoForm));
    PhotoForm.markLoaded(photoForm, (char)2);
    photoForm.addCommand(PhotoForm.getCloseCommand(photoForm));
  }
}
